/*
 * Fills a horizontal RecyclerView with filter thumbnails and maps taps on them to GPU filters.
 * createFilterView loads the local filter configs first, then binds the adapter to listFilter,
 * then starts loading the remote image entries. The adapter holds the same list instance, so later
 * in-place updates appear after notifyDataSetChanged. A tapped item is matched to a config by
 * name, and the matching filter and its position go to filterClick.
 */
package g3.module.exposure.ui.view.filter

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.lib.doubleexposure.data.entities.BgImage
import g3.module.exposure.adapter.FilterOverAdapter
import g3.module.exposure.data.filter.ConfigFilter
import g3.module.exposure.data.filter.FilterData
import g3.module.exposure.data.filter.FilterOverData
import io.reactivex.disposables.CompositeDisposable
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class FilterView(private val context: Context, private val filterClick: (GPUImageFilter, Int) -> Unit) {
    private var adapterFilter: FilterOverAdapter? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private var listFilter = ArrayList<BgImage>()
    private val listFilterConfig = ArrayList<FilterData>()


    fun createFilterView(rcFilter: RecyclerView) {
        addFilter()
        createAdapter(rcFilter)
        loadDataJSon()
    }

    private fun addFilter() {
        listFilterConfig.clear()
        // Taps on position 0 read the first entry of this list, so it must not be empty when they
        // happen.
        listFilterConfig.addAll(ConfigFilter(context).dataFilter)
    }

    private fun loadDataJSon() {
        FilterOverData("https://firebasestorage.googleapis.com/v0/b/photo-storage.example/", context, compositeDisposable) {
            (context as Activity).runOnUiThread {
                listFilter.clear()
                for (i in 0 until it.size) {
                    listFilter.addAll(it[i].listImage)
                    adapterFilter?.notifyDataSetChanged()
                    // Only after the last group has been appended does it scan the whole list, and
                    // every entry named Grayscale is passed to checkBgPosition.
                    if (i == it.size - 1) {
                        for (j in 0 until listFilter.size) {
                            if ("Grayscale" == listFilter[j].name) {
                                adapterFilter?.checkBgPosition(j)
                            }
                        }
                    }
                }
            }
        }.checkCache()
    }

    private fun createAdapter(rcFilter: RecyclerView) {
        adapterFilter = FilterOverAdapter(listFilter) { position, item ->
            Log.d("setUpViewFilter", "p=" + item.name + ",,,po=" + position)
            adapterFilter?.checkBgPosition(position)

            // Position 0 skips name matching and always uses the first config. Other positions
            // call filterClick once for each config whose name equals the item's name, and not at
            // all when none matches.
            if (position != 0) {
                adapterFilter?.checkBgPosition(position)
                for (i in 0 until listFilterConfig.size) {
                    if (item.name == listFilterConfig[i].name) {
                        filterClick(listFilterConfig[i].filter, position)
                    }
                }
            } else {
                filterClick(listFilterConfig[0].filter, position)
            }
        }

        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.HORIZONTAL
        rcFilter.layoutManager = manager
        rcFilter.adapter = adapterFilter
    }
}
