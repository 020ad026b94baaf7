/*
 * Shows a fixed palette in one grid: six single colours first, then three gradients. A tap maps
 * the grid position back to its group and index. It then opens the matching detail screen with the
 * item and that group only, so paging stays within the singles or within the gradients.
 */
package g3.module.backgroundchanger.reskin.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable

import g3.module.backgroundchanger.reskin.dialog.BGChangeColorGradientDetailActivity
import g3.module.backgroundchanger.reskin.dialog.BGChangeColorSingleDetailActivity
import g3.module.backgroundchanger.reskin.model.BgChangeColorModel
import g3.module.backgroundchanger.reskin.model.ColorItemModel
import g3.module.backgroundchanger.reskin.utils.BgChangeUtils

/**
 * Colour backgrounds: single colours, then two-colour gradients. A tap opens the single or the
 * gradient screen with its group.
 */
class BgChangeColorTabFragment : BgChangeTabFragment() {
    /**
     * Each single colour is a ColorItemModel whose four colour arguments all hold the same value,
     * tagged SINGLE_COLOR.
     */
    private val singles = arrayListOf(Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW)
        .map { ColorItemModel(it, it, it, it, GradientDrawable.Orientation.TOP_BOTTOM, "SINGLE_COLOR") }
    /**
     * Each pair gives the start and end colours. The third and fourth arguments repeat the start
     * colour.
     */
    private val gradients = listOf(Color.RED to Color.BLUE, Color.YELLOW to Color.MAGENTA, Color.CYAN to Color.GREEN)
        .map { ColorItemModel(it.first, it.second, it.first, it.first, GradientDrawable.Orientation.TOP_BOTTOM, "GRADIENT_COLOR") }

    override fun loadData() {
        // Singles are drawn as flat ColorDrawables of hueColor, and gradients by BgChangeUtils
        // from start to end. This order, singles then gradients, must match the mapping in
        // onItemClick.
        thumbAdapter.setData(singles.map { ColorDrawable(it.hueColor) } +
                gradients.map { BgChangeUtils.getGradientColor(it.startColor, it.endColor, it.gradientOrientation) })
    }

    /**
     * Example: with 6 singles, position 7 is not a single. Its index is 1, so the gradient screen
     * opens on YELLOW to MAGENTA with the three gradients as its list.
     */
    override fun onItemClick(position: Int) {
        val single = position < singles.size
        val group = if (single) singles else gradients
        val index = if (single) position else position - singles.size
        val screen = if (single) BGChangeColorSingleDetailActivity::class.java else BGChangeColorGradientDetailActivity::class.java
        // BGChangeColorBaseActivity reads POSITION as mCurrentPosition. The index is within the
        // group, so back and next are bounded by the group's size.
        startDetail(Intent(requireContext(), screen)
            .putExtra("POSITION", index)
            .putExtra("DATA", group[index])
            .putExtra("LIST_DATA", BgChangeColorModel(group.toMutableList())))
    }

    companion object {
        fun newInstance(name: String) = BgChangeColorTabFragment().withName(name)
    }
}
