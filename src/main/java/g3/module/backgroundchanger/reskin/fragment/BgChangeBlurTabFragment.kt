package g3.module.backgroundchanger.reskin.fragment

import android.content.Intent

import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.dialog.BGChangeBlurDetailActivity

/**
 * The blur strengths the presenter lists (made on first use); the detail screen blurs the photo at
 * the one tapped.
 */
class BgChangeBlurTabFragment : BgChangeTabFragment() {
    override fun loadData() {
        if (presenter.listBlur.isEmpty()) presenter.loadData(requireContext(), null)
        val list = presenter.listBlur
        thumbAdapter.setData(list.map { presenter.bitmapOriginScale }, list.map { it.name })
    }

    override fun onItemClick(position: Int) {
        startDetail(Intent(requireContext(), BGChangeBlurDetailActivity::class.java)
            .putExtra(BGChangeBlurDetailActivity.TYPE, BGChangeType.TYPE_BLUR.ordinal)
            .putExtra(BGChangeBlurDetailActivity.POSITION, position))
    }

    companion object {
        fun newInstance(name: String) = BgChangeBlurTabFragment().withName(name)
    }
}
