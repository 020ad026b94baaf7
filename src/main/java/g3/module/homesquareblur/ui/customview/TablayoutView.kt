/*
 * A TabLayout that builds one tab per title string from the tab_layout_item layout and restyles
 * each tab's text and background view as the selection moves. Every constructor runs init, which
 * registers a single selection listener. setTitle then creates the tabs, so the listener already
 * exists when TabLayout selects the first added tab and gives it the selected styling.
 */
package g3.module.homesquareblur.ui.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import g3.module.homesquareblur.R

class TablayoutView : TabLayout {
    /**
     * Holds the list last passed to setTitle; init starts it as an empty list.
     */
    private var titles: List<String>? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        titles = ArrayList()
        // Both handlers look up views by id inside the tab's custom view, so a tab whose custom
        // view is null is left untouched.
        this.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                if (tab?.customView != null) {
                    val name: TextView = tab.customView!!
                        .findViewById<View>(R.id.tab_layout_text) as TextView
                    val viewBg: LinearLayout =
                        tab.customView!!.findViewById<View>(R.id.llViewBg) as LinearLayout
                    // Bold is applied on top of the current typeface, while the unselect handler
                    // rebuilds the typeface as NORMAL to drop the bold.
                    name.setTypeface(name.typeface, Typeface.BOLD)
                    name.setTextColor(resources.getColor(R.color.holo_689BED))
                    viewBg.visibility = VISIBLE
                }
            }

            override fun onTabUnselected(tab: Tab?) {
                if (tab?.customView != null) {
                    val name: TextView = tab.customView!!
                        .findViewById<View>(R.id.tab_layout_text) as TextView
                    val viewBg: LinearLayout =
                        tab.customView!!.findViewById<View>(R.id.llViewBg) as LinearLayout
                    name.setTypeface(Typeface.create(name.typeface, Typeface.NORMAL))
                    name.setTextColor(resources.getColor(R.color.holo_red_light))
                    viewBg.visibility = GONE
                }
            }

            override fun onTabReselected(tab: Tab?) {}
        })
    }

    /**
     * Tabs are appended after any already present and nothing is removed, so calling this twice
     * repeats the titles. A null list throws at the !! below.
     */
    fun setTitle(titles: ArrayList<String>?) {
        this.titles = titles
        for (title in this.titles!!) {
            val tab: Tab = newTab()
            tab.setCustomView(R.layout.tab_layout_item)

            if (tab.customView != null) {
                val name: TextView =
                    tab.customView!!.findViewById<View>(R.id.tab_layout_text) as TextView
                name.text = title
            }
            addTab(tab)
        }
    }
}
