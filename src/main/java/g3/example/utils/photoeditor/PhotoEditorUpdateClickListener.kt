/*
 * Holds a fixed set of option views, labels, icons and tabs. On every click it forwards all of
 * them, plus the update object and the clicked view, to PhotoEditorUpdate.onPhotoEditorClick.
 */
package g3.example.utils.photoeditor

import android.view.View
import android.widget.ImageView
import android.widget.TextView

class PhotoEditorUpdateClickListener (val update: PhotoEditorUpdate, val optionOneRoot: View, val optionOneBadge:View, val optionOneLabel: TextView, val optionOneIcon: ImageView, val optionTwoRoot: View, val optionTwoLabel: TextView, val optionTwoIcon: ImageView, val optionThreeRoot: View, val optionThreeLabel: TextView, val optionThreeIcon: ImageView, val optionFourRoot: View, val optionFourLabel: TextView, val optionFourIcon: ImageView, val optionFiveRoot: View, val optionFiveLabel: TextView, val optionFiveIcon: ImageView, val tabOne: View, val tabTwo: View, val tabThree: View, val tabFour: View ):View.OnClickListener{
    override fun onClick(view: View?) {
        // Arguments keep the constructor's order with the clicked view last. That view is nullable
        // as onClick declares it, so the callee must accept a null view.
        PhotoEditorUpdate.onPhotoEditorClick(update, optionOneRoot, optionOneBadge, optionOneLabel, optionOneIcon, optionTwoRoot, optionTwoLabel, optionTwoIcon, optionThreeRoot, optionThreeLabel, optionThreeIcon, optionFourRoot, optionFourLabel, optionFourIcon, optionFiveRoot, optionFiveLabel, optionFiveIcon, tabOne, tabTwo, tabThree, tabFour, view)
    }

}
