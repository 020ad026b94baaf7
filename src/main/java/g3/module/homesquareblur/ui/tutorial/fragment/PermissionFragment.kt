/*
 * Fragment that only inflates the permission layout. Its factory stores the given title in a
 * companion field rather than in the fragment's arguments.
 */
package g3.module.homesquareblur.ui.tutorial.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import g3.module.homesquareblur.R

class PermissionFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_permission, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    companion object {
        var mAppName: String = ""
        /**
         * mAppName is shared by every instance, so the last newInstance call overwrites it for all
         * of them.
         */
        fun newInstance(titleApp: String): PermissionFragment {
            val mFragment = PermissionFragment()
            mAppName = titleApp
            return mFragment
        }
    }
}
