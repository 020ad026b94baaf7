/*
 * Builds the effect tab from a BgChangeEffectModule. A horizontal category row sits above the base
 * grid, and the grid's adapter is swapped for the module's overlay adapter. loadData hands the
 * module to a LoadDataCallback and asks CallMSDF to check its cache, using the auto-filter API,
 * parameter, cache folder and cache time from BackgroundChangerPresenter. The shared disposable is
 * cleared when the view is destroyed.
 */
package g3.module.backgroundchanger.reskin.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.dustscratchfilter.remote.CallMSDF
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.reskin.module.BgChangeEffectModule
import g3.module.backgroundchanger.reskin.module.LoadDataCallback
import g3.module.backgroundchanger.ui.BackgroundChangerPresenter

import io.reactivex.disposables.CompositeDisposable

/**
 * The filter overlays of autofilter.json: a row of categories over the chosen category's
 * overlays.
 */
class BgChangeEffectTabFragment : BgChangeTabFragment() {
    private val disposable = CompositeDisposable()
    private var module: BgChangeEffectModule? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The module must exist before super.onViewCreated, because the base method calls
        // loadData, which returns early while module is still null.
        module = BgChangeEffectModule(requireActivity())
        view.findViewById<RecyclerView>(R.id.recyclerViewTabTitle)?.apply {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = module?.titleAdapter
        }
        super.onViewCreated(view, savedInstanceState)
        // This runs after super, so the module's overlay adapter replaces the thumbAdapter that
        // super put on the grid; the grid keeps the base two-column layout manager.
        view.findViewById<RecyclerView>(R.id.recyclerViewTab)?.adapter = module?.stickerAdapter
    }

    override fun loadData() {
        val module = module ?: return
        CallMSDF(
            BackgroundChangerPresenter.AUTO_FILTER_BASE_API, BackgroundChangerPresenter.AUTO_FILTER_PARAMETER,
            BackgroundChangerPresenter.AUTO_FILTER_CACHE_FOLDER, BackgroundChangerPresenter.AUTO_FILTER_FOLDER_CACHE_TIME,
            requireContext(), disposable, LoadDataCallback(requireContext(), module)
        ).checkCache()
    }

    /**
     * Overlay taps are handled by the module's stickerAdapter, which replaced thumbAdapter on the
     * grid, so this hook is never reached from the grid.
     */
    override fun onItemClick(position: Int) {}

    override fun onDestroyView() {
        super.onDestroyView()
        disposable.clear()
    }

    companion object {
        fun newInstance(name: String) = BgChangeEffectTabFragment().withName(name)
    }
}
