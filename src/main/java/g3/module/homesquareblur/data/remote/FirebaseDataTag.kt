/*
 * Reads the "SetGetTag" node of the Firebase Realtime Database into one flat list of DataLanguage
 * key/title pairs. getDataTag registers a listener, and every data change runs fetchData.
 * fetchData walks the children "0", "1", and so on, appending each child's "name" entries through
 * getListLanguage.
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

class FirebaseDataTag (private val context: Context) {

    private val database = Firebase.database
    private val myRef = database.getReference("SetGetTag")
    private val listSearch = ArrayList<DataSearch>()
    var listLanguageTag = ArrayList<DataLanguage>()

    fun getDataTag(
        onFetchSuccess: (ArrayList<DataLanguage>) -> Unit,
        onFetchError: () -> Unit
    ) {
        FirebaseApp.initializeApp(context)

        // Fires with the current data and on each later change, and each getDataTag call adds
        // another listener.
        myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                onFetchSuccess.invoke(fetchData(dataSnapshot))
            }

            override fun onCancelled(error: DatabaseError) {
                onFetchError.invoke()
            }
        })
    }

    internal fun fetchData(dataSnapshot: DataSnapshot): ArrayList<DataLanguage> {
        // Each fetch makes a new list, so lists returned earlier keep their contents; it must be
        // reset here because getListLanguage appends to this field.
        listLanguageTag = ArrayList()
        // Names from all children go into one list in index order, so two children with 2 and 3
        // names give 5 items.
        for (i in 0 until dataSnapshot.childrenCount) {
            val listTag: DataSnapshot = dataSnapshot.child(i.toString())
            val name = listTag.child("name")
            getListLanguage(name)
        }
        return listLanguageTag
    }

    private fun getListLanguage(name: DataSnapshot) {
        for (k in 0 until name.childrenCount) {
            val data = name.child(k.toString())
            // A missing key or title becomes the text "null" through toString.
            val key = data.child("key").value
            val language = data.child("title").value
            listLanguageTag.add(DataLanguage(key.toString(), language.toString()))
        }
    }

}
