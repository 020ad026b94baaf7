/*
 * Settings page that turns two pairs of image views into two-choice toggles, one pair being PNG
 * and JPG. Tapping either view of a pair shows the selected drawable on it and the unselected
 * drawable on its partner. The choice is kept only in those drawables and nowhere else, so it
 * resets to the layout's defaults whenever the view is inflated again.
 */
package g3.module.homesquareblur.ui.tutorial.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import g3.module.homesquareblur.R

class SettingFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_setting, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    /**
     * Listeners are attached here because the views exist only after onCreateView has returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each handler sets both drawables of its pair, so exactly one view per pair shows the
        // selected state after any tap, whatever was shown before.
        view.findViewById<ImageView>(R.id.imgPng).setOnClickListener {
            view.findViewById<ImageView>(R.id.imgJpg).setImageResource(R.drawable.custom_image_unselect)
            view.findViewById<ImageView>(R.id.imgPng).setImageResource(R.drawable.custom_image_select)
        }
        view.findViewById<ImageView>(R.id.imgJpg).setOnClickListener {
            view.findViewById<ImageView>(R.id.imgJpg).setImageResource(R.drawable.custom_image_select)
            view.findViewById<ImageView>(R.id.imgPng).setImageResource(R.drawable.custom_image_unselect)
        }

        // The second pair works the same way, independently of the format pair.
        view.findViewById<ImageView>(R.id.imgHight).setOnClickListener {
            view.findViewById<ImageView>(R.id.imgHight).setImageResource(R.drawable.custom_image_select)
            view.findViewById<ImageView>(R.id.imgCapacity).setImageResource(R.drawable.custom_image_unselect)
        }
        view.findViewById<ImageView>(R.id.imgCapacity).setOnClickListener {
            view.findViewById<ImageView>(R.id.imgCapacity).setImageResource(R.drawable.custom_image_select)
            view.findViewById<ImageView>(R.id.imgHight).setImageResource(R.drawable.custom_image_unselect)
        }

    }

    companion object {
        var titleHint: String = "BipEditor"
        /**
         * titleHint lives in the companion, so it is shared by all instances; each newInstance
         * call replaces the default or any earlier value.
         */
        fun newInstance(textHint: String): SettingFragment {
            val mFragment = SettingFragment()
            titleHint = textHint
            return mFragment
        }
    }
}
