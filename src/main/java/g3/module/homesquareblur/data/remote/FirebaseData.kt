/*
 * Reads the "Search" node of the Firebase Realtime Database into DataSearch entries and writes
 * single "number" values back. getDataFeature registers a listener, and every data change runs
 * fetchData. fetchData walks the children keyed "0", "1", and so on. For each child it fills fresh
 * listLanguage and listKeyData lists, and getListKeySearch then builds the entry into the shared
 * listSearch. pushDataFeature writes separately from this read path.
 */
package g3.module.homesquareblur.data.remote

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import g3.module.homesquareblur.data.entities.DataLanguage
import g3.module.homesquareblur.data.entities.DataSearch
import g3.module.homesquareblur.data.entities.FeatureData

class FirebaseData(private val context: Context) {

    private val database = Firebase.database
    private val myRef = database.getReference("Search")
    private val listSearch = ArrayList<DataSearch>()
    var listKeyData = ArrayList<String>()
    var listLanguage = ArrayList<DataLanguage>()

    fun getDataFeature(
        onFetchSuccess: (ArrayList<DataSearch>) -> Unit,
        onFetchError: () -> Unit
    ) {
        FirebaseApp.initializeApp(context)

        // Value listeners fire with the current data and again on every later change, so
        // onFetchSuccess can run many times, and each call to getDataFeature adds one more
        // listener.
        myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                onFetchSuccess.invoke(fetchData(dataSnapshot))
            }

            override fun onCancelled(error: DatabaseError) {
                onFetchError.invoke()
            }
        })
    }

    internal fun fetchData(dataSnapshot: DataSnapshot): ArrayList<DataSearch> {
        // The same listSearch instance is cleared and returned on every fetch, so a list handed
        // out earlier changes its contents on the next change.
        listSearch.clear()
        // Children are read by the index strings "0" up to childrenCount-1.
        for (i in 0 until dataSnapshot.childrenCount) {
            val dataSearch: DataSnapshot = dataSnapshot.child(i.toString())
            val id = dataSearch.child("id").value.toString()
            val title = dataSearch.child("title").value.toString()
            val number = dataSearch.child("number").value.toString()
            val listKey = dataSearch.child("listKey")
            val name = dataSearch.child("name")
            // Fresh lists per entry keep each DataSearch from sharing lists with the others;
            // languages are filled first because getListKeySearch captures both lists when it
            // builds the entry.
            listKeyData = ArrayList()
            listLanguage = ArrayList()
            getListLanguage(name)
            getListKeySearch(listKey, dataSearch, id, title, number)

        }
        return listSearch
    }

    private fun getListKeySearch(
        listKey: DataSnapshot,
        value: DataSnapshot,
        id: String,
        title: String,
        number: String
    ) {
        // The entry is added only at the last key, so a child with an empty listKey produces no
        // DataSearch; with three keys it is added at j == 2, holding all three.
        for (j in 0 until listKey.childrenCount) {
            val searchKey = listKey.child(j.toString())

            listKeyData.add(searchKey.value.toString())
            if (j == listKey.childrenCount - 1) {
                // The child key, id and number must all parse as integers.
                listSearch.add(
                    DataSearch(
                        value.key!!.toInt(),
                        id.toInt(),
                        title,
                        number.toInt(),
                        listKeyData,
                        listLanguage
                    )
                )
            }
        }
    }

    private fun getListLanguage(name: DataSnapshot) {
        for (k in 0 until name.childrenCount) {
            val data = name.child(k.toString())
            val key = data.child("key").value
            val language = data.child("title").value
            listLanguage.add(DataLanguage(key.toString(), language.toString()))
        }
    }

    fun pushDataFeature(item: FeatureData, number: Int) {
        // Overwrites only the number field under the child named by keyFirebase; any listener on
        // "Search" then receives the change.
        myRef.child(item.keyFirebase.toString()).child("number").setValue(number)
    }

}
