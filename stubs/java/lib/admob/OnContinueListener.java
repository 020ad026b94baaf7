// Stand-in for the maker's AdMob wrapper: the callback an ad calls when the app may go on.
package lib.admob;

public interface OnContinueListener {
    void onContinue();
}
