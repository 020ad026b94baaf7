/*
 * Reports the collage layout tapped, by its index in the list.
 */
package g3.example.interfaces;

public interface OnListLayout {
    void OnItemLayoutClick(int index);
}
