/*
 * Base class for the home's tabs. It inflates one shared layout, puts a two-column grid with
 * thumbAdapter on recyclerViewTab, and then calls loadData so each subclass can fill the grid.
 * thumbAdapter forwards taps to onItemClick. startDetail launches from the hosting activity, so a
 * result comes back to the activity, not to this fragment.
 */
package g3.module.backgroundchanger.reskin.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.adapter.BgChangeThumbAdapter

/**
 * A tab of the reskinned home: a grid of one kind of background, previewed on the photo. A tap
 * opens that kind's detail screen under request 1000, whose result the home passes back.
 */
abstract class BgChangeTabFragment : Fragment() {
    protected val thumbAdapter = BgChangeThumbAdapter { position -> onItemClick(position) }

    /**
     * This is a getter, so the singleton is looked up on every access; it needs the fragment to be
     * attached because of requireContext.
     */
    protected val presenter: BackgroundChangerPresenterV2
        get() = BackgroundChangerPresenterV2.getInstance(requireContext())

    protected abstract fun loadData()

    protected abstract fun onItemClick(position: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bgchange_fragment_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recyclerViewTab)?.apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = thumbAdapter
        }
        // loadData runs last, after the grid has its adapter; a subclass that needs its own state
        // in loadData must set it before calling super.
        loadData()
    }

    protected fun startDetail(intent: Intent) {
        requireActivity().startActivityForResult(intent, 1000)
    }

    companion object {
        const val ARG_NAME = "ARG_NAME"

        /**
         * Returns the same fragment with its arguments replaced by a new bundle that holds only
         * the name under ARG_NAME.
         */
        fun <F : Fragment> F.withName(name: String): F = apply {
            arguments = Bundle().apply { putString(ARG_NAME, name) }
        }
    }
}
