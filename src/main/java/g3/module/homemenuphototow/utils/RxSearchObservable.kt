/*
 * Filters a list of FeatureData as the user types into an EditText. The match is done on
 * accent-stripped text against each item's keys. searchText copies the given list into listFeature
 * and attaches a TextWatcher. Each text change reports through onCloseImage whether the field is
 * empty, then rebuilds listSearch on an io thread and delivers a copy of it to onSuccess on the
 * main thread. Blank text yields the whole list; otherwise each item whose keys contain the query
 * is added once.
 */
package g3.module.homemenuphototow.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import g3.module.homesquareblur.data.entities.FeatureData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class RxSearchObservable(private val context: Context, val onChangeTextSearch: OnChangeTextSearch) {

    interface OnChangeTextSearch {
        fun onSuccess(listSearch: ArrayList<FeatureData>)
        fun onCloseImage(isClose: Boolean)
    }

    private val listSearch = ArrayList<FeatureData>()
    private val listFeature = ArrayList<FeatureData>()

    @SuppressLint("CheckResult")
    fun searchText(edtSearch: EditText, list: ArrayList<FeatureData>) {

        // Clearing first means a repeat call replaces the source list, though each call also
        // attaches one more watcher to the field.
        listFeature.clear()
        listFeature.addAll(list)

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(text: CharSequence?, i: Int, i1: Int, i2: Int) {

                // The flag uses the untrimmed length, so "  " reports false here even though the
                // trimmed search below returns every item.
                if (text!!.isEmpty()) {
                    onChangeTextSearch.onCloseImage(true)
                } else {
                    onChangeTextSearch.onCloseImage(false)
                }

                val observable = Observable.fromCallable {
                  // The lock stops two overlapping background searches from interleaving their
                  // clear-and-fill of listSearch.
                  synchronized(listSearch) {

                    listSearch.clear()
                    val textSearch = text.toString().trim()
                    if (textSearch.isEmpty()) {
                        try {
                            listSearch.addAll(listFeature)
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            System.out.print(e)
                        }
                    } else {
                        // The query is accent-stripped so it compares like-for-like with keys
                        // stripped the same way in requestSearch.
                        requestSearch(UtilView.deAccent(textSearch).toString())
                    }

                    // The callback receives a copy of listSearch, not the shared list itself.
                    ArrayList(listSearch)
                  }

                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                // Each keystroke builds and subscribes its own observable, and each one delivers
                // its own copy.
                observable.subscribe { list: ArrayList<FeatureData> ->
                    onChangeTextSearch.onSuccess(list)
                }

            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    /**
     * Runs inside the caller's lock and appends to the listSearch it already cleared. With keys
     * ["Blur","Blur Sq"] and query "blur", the item is added once, with nameSearch "Blur", its
     * first matching key.
     */
    private fun requestSearch(query: String) {
        val size = listFeature.size
        for (i in 0 until size) {
            val listKey = listFeature[i].listKey
            val sizeKey = listKey.size
            for (j in 0 until sizeKey) {
                val keyName = UtilView.deAccent(listKey[j])!!
                if (keyName.contains(query, ignoreCase = true) || keyName.uppercase(Locale.getDefault()).contains(query.uppercase(Locale.getDefault()))) {
                    if (!checkExit(listFeature[i])) {
                        // This writes to the shared item in listFeature, so the value stays on it
                        // for later searches.
                        listFeature[i].nameSearch = keyName
                        listSearch.add(listFeature[i])
                    }
                }
            }

        }
    }

    // Returns true when the item is already among the search results.
    private fun checkExit(item: FeatureData): Boolean {
        // Items are compared with ==, so duplicate detection follows FeatureData's equals.
        if (listSearch.isEmpty()) {
            return false
        } else {
            try {
                var i=0
                while (i< listSearch.size){
                    if (item == listSearch[i]) {
                        return true
                    }
                    i++
                }
            } catch (ex: IndexOutOfBoundsException) {
                return false
            }
        }
        return false
    }

}
