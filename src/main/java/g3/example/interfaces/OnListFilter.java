/*
 * Filter list callbacks: a filter tapped by position, or the new-filter entry.
 */
package g3.example.interfaces;

public interface OnListFilter {
    void OnItemFilterClick(int pos);

    void OnFilterNewClick();
}
