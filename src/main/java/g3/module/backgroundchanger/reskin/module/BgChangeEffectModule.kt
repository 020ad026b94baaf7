package g3.module.backgroundchanger.reskin.module

import android.app.Activity
import android.content.Intent

import g3.dustscratchfilter.entities.DataSuccess
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.adapter.BgChangeThumbAdapter
import g3.module.backgroundchanger.reskin.dialog.BGChangeEffectDetailActivity

/**
 * The effect tab's content: the filter categories (titleAdapter, one row per category) and the
 * overlays of the chosen one (stickerAdapter). A tapped overlay opens the effect screen under
 * request 1000.
 */
class BgChangeEffectModule(private val activity: Activity) {
    var listCateStaticWallpaper: ArrayList<DataSuccess> = ArrayList()
    private var selected = 0

    val titleAdapter: BgChangeEffectTitleAdapter? = BgChangeEffectTitleAdapter { position ->
        selected = position
        addItemSticker(listCateStaticWallpaper)
    }

    val stickerAdapter = BgChangeThumbAdapter { position ->
        val dataSuccess = listCateStaticWallpaper.getOrNull(selected) ?: return@BgChangeThumbAdapter
        activity.startActivityForResult(Intent(activity, BGChangeEffectDetailActivity::class.java)
            .putExtra(BGChangeEffectDetailActivity.TYPE, BGChangeType.TYPE_OVERLAY.ordinal)
            .putExtra(BGChangeEffectDetailActivity.POSITION, position)
            .putExtra(BGChangeEffectDetailActivity.DATA_URL, dataSuccess.array_url[position])
            .putExtra(BGChangeEffectDetailActivity.DATA_SUCCESS, dataSuccess), 1000)
    }

    /**
     * Shows the overlays of the chosen category of list.
     */
    fun addItemSticker(list: ArrayList<DataSuccess>) {
        val dataSuccess = list.getOrNull(selected) ?: return
        stickerAdapter.setData(dataSuccess.array_url.map { it.link_icon })
    }
}

/**
 * The category row: each category's first overlay and its name.
 */
class BgChangeEffectTitleAdapter(onItemClick: (Int) -> Unit) : BgChangeThumbAdapter(onItemClick) {
    fun setData(list: ArrayList<DataSuccess>) {
        setData(list.map { it.array_url.firstOrNull()?.link_icon }, list.map { it.name_en })
    }
}
