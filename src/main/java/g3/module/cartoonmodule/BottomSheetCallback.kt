package g3.module.cartoonmodule

import g3.module.cartoonmodule.dialog.BottomSheetFragment

/**
 * The answer to the leave sheet of the cartoon screen: save saves the mix and returns it, "no"
 * leaves without a result.
 */
class BottomSheetCallback(
    private val bottomSheetFragment: BottomSheetFragment,
    private val activity: CartoonActivity
) : BottomSheetFragment.BottomSheetListener {
    override fun onBackSaveImage(isSave: Boolean) {
        bottomSheetFragment.dismiss()
        if (isSave) {
            ShowSaveCallback(activity).invoke()
        } else {
            activity.finish()
        }
    }
}
