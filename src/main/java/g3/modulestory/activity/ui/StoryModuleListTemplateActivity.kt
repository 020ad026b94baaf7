package g3.modulestory.activity.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.g3.libstoryui.adapter.StoryChooseTemplateAdapter
import com.g3.libstoryui.callback.IStoryHomeContentListener
import com.g3.libstoryui.network.DataPhotoObject
import com.g3.libstoryui.network.PhotoObject
import com.g3.libstoryui.utils.TemplateStoryCacheData

import g3.modulestory.R
import g3.modulestory.utils.StoryConstant

/**
 * The story templates from the server, one tab per category and a grid of the chosen category's
 * templates. A template opens the story editor; the editor's result (the saved story's path in
 * MSTORY_PATH_SUCCESS) becomes this screen's result.
 */
open class StoryModuleListTemplateActivity : AppCompatActivity(), IStoryHomeContentListener {
    private lateinit var adapter: StoryChooseTemplateAdapter
    private val listCategoryView = ArrayList<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.story_activity_list_template)

        findViewById<View>(R.id.story_list_template_btn_back).setOnClickListener { onBackPressed() }

        adapter = StoryChooseTemplateAdapter(this)
        adapter.setCallBackHome(this)
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = adapter.getSpanSize(position)
        }
        val rvTemplate = findViewById<RecyclerView>(R.id.story_list_template_rv)
        rvTemplate.layoutManager = layoutManager
        rvTemplate.adapter = adapter

        loadTemplate()
    }

    private fun loadTemplate() {
        findViewById<View>(R.id.story_list_template_loading).visibility = View.VISIBLE
        findViewById<View>(R.id.story_list_template_tv_error).visibility = View.GONE
        TemplateStoryCacheData.loadTemplate({
            findViewById<View>(R.id.story_list_template_loading).visibility = View.GONE
            showCategories(it.listPhoto!!)
        }, {
            findViewById<View>(R.id.story_list_template_loading).visibility = View.GONE
            findViewById<View>(R.id.story_list_template_tv_error).visibility = View.VISIBLE
        })
    }

    private fun showCategories(listPhoto: List<PhotoObject>) {
        val layoutCategory = findViewById<LinearLayout>(R.id.story_list_template_layout_category)
        layoutCategory.removeAllViews()
        listCategoryView.clear()
        listPhoto.forEachIndexed { index, photoObject ->
            val tv = layoutInflater.inflate(R.layout.story_item_category, layoutCategory, false) as TextView
            tv.text = photoObject.folderName
            tv.setOnClickListener { selectCategory(listPhoto, index) }
            layoutCategory.addView(tv)
            listCategoryView.add(tv)
        }
        if (listPhoto.isNotEmpty()) selectCategory(listPhoto, 0)
    }

    private fun selectCategory(listPhoto: List<PhotoObject>, index: Int) {
        listCategoryView.forEachIndexed { i, tv -> tv.isSelected = i == index }
        val photoObject = listPhoto[index]
        adapter.setData(photoObject.listDataPhoto ?: listOf(), photoObject.folderName ?: "", photoObject, false)
    }

    override fun onSelect(position: Int, dataPhotoObject: DataPhotoObject, photoObject: PhotoObject, unlock: () -> Unit) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == StoryConstant.REQUEST_CODE_STORY && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
