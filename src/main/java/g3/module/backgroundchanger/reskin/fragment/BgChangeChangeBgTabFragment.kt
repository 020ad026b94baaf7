/*
 * Loads the background list through HorizontalFactory, which checks its cache first. Every
 * folder's images are flattened into one grid, and that list is also given to the presenter as
 * listBackground. A tap opens the background detail screen with only the images whose name equals
 * the tapped one's, plus the tapped image's index in that sublist.
 */
package g3.module.backgroundchanger.reskin.fragment

import android.app.Activity
import android.content.Intent

import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.dialog.BGChangeBackgroundDetailActivity
import g3.module.backgroundchanger.ui.BackgroundChangerPresenter
import g3.module.list.data.entities.BgImageHorizontal
import g3.module.list.data.remote.repository.HorizontalFactory

import io.reactivex.disposables.CompositeDisposable

/**
 * The server backgrounds of background.json, all folders in one grid; the detail screen pages
 * through the tapped image's folder.
 */
class BgChangeChangeBgTabFragment : BgChangeTabFragment() {
    private val disposable = CompositeDisposable()
    private val images = ArrayList<BgImageHorizontal>()

    override fun loadData() {
        HorizontalFactory(
            BackgroundChangerPresenter.urlApiListBackground, BackgroundChangerPresenter.parameterApiListBackground,
            BackgroundChangerPresenter.cacheApiFolderListBackground, BackgroundChangerPresenter.folderCacheTimeListBackground,
            requireContext(), disposable
        ) { folders ->
            (context as? Activity)?.runOnUiThread {
                // Clearing first means a repeated callback replaces the grid instead of doubling
                // it.
                images.clear()
                folders.forEach { images.addAll(it.listImage) }
                presenter.listBackground = images
                thumbAdapter.setData(images.map { it.uriThumb })
            }
        }.checkCache()
    }

    override fun onItemClick(position: Int) {
        val item = images[position]
        // Example: images 0 to 4 are named A, A, B, A, B, and position 3 is tapped. folder is then
        // images 0, 1 and 3, and POSITION is 2. indexOf compares with equals, so among equal items
        // the first match wins.
        val folder = ArrayList(images.filter { it.name == item.name })
        startDetail(Intent(requireContext(), BGChangeBackgroundDetailActivity::class.java)
            .putExtra(BGChangeBackgroundDetailActivity.TYPE, BGChangeType.TYPE_BACKGROUND.ordinal)
            .putExtra(BGChangeBackgroundDetailActivity.POSITION, folder.indexOf(item))
            .putExtra(BGChangeBackgroundDetailActivity.DATA, item)
            .putExtra(BGChangeBackgroundDetailActivity.LIST_DATA, folder))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes whatever HorizontalFactory added to this container, so its work ends with the
        // view.
        disposable.clear()
    }

    companion object {
        fun newInstance(name: String) = BgChangeChangeBgTabFragment().withName(name)
    }
}
