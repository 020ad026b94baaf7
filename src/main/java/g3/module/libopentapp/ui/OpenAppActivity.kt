package g3.module.libopentapp.ui

import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk

import g3.module.libopentapp.R
import g3.module.libopentapp.config.ConfigOpenApp
import g3.module.libopentapp.data.PermissionApp

import kotlinx.android.synthetic.main.activity_opent_app.*

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

/**
 * Hosts a full-screen flow of panels stacked on top of each other and moved sideways by the screen
 * width: policy, then permission, then ads, then settings. It also saves the chosen file extension
 * and mode to Hawk storage.
 */
class OpenAppActivity : AppCompatActivity() {
    /**
     * Must be assigned before the policy link or the save button is tapped; reading a lateinit
     * property before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var onOpenAppListener: OnOpenAppListener
    private var isAdsSetting = false
    /**
     * Screen width in pixels, set in resizeItemView. Panel positions use it as an offset: +sizeX
     * parks a panel off the right edge, 0 shows it, and -sizeX parks it off the left edge.
     */
    private var sizeX = 0
    private var permissionApp: PermissionApp? = null
    /**
     * Chosen file extension. Starts at ".jpg", is replaced by the stored value in getType, changes
     * when a format button is tapped and is persisted only in saveFolder.
     */
    private var typeSave: String = ".jpg"
    /**
     * Holds "FORMAT_DE" or "FOMAT_HD", matching the capacity and high buttons; getType compares
     * against these exact strings.
     */
    private var typeHide: String = "FORMAT_DE"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opent_app)
        // Storage must be initialised here, before getType reads the saved choices and before
        // saveFolder can write them.
        Hawk.init(this).build()
        checkGif()
        initPermission()
        // Sets sizeX, so it has to run before any slide; while sizeX is 0 every panel animation
        // would move by 0 pixels.
        resizeItemView()
        setConfig()
        regexInputEditText(edtNameFolder)
        listener()
        showButton()
        // Runs after the field defaults are set, so stored choices override them and the selection
        // images match what was last saved.
        getType()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the navigation bar is hidden again after returning; sticky
        // mode lets a swipe show it only briefly.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * Moves panels instantly with no animation: policy, permission and ads all go to -sizeX, off
     * the left edge, while viewSetting keeps its current position. It depends on sizeX already
     * being set in onCreate.
     */
    fun showAdsSetting(isAds: Boolean) {
        isAdsSetting = isAds
        viewPolicy.translationX = -sizeX.toFloat()
        viewPermission.translationX = -sizeX.toFloat()
        viewAds.translationX = -sizeX.toFloat()
    }

    private fun checkGif() {
        // The GIF option becomes visible only when the config enables it; otherwise it keeps the
        // visibility it had when inflated.
        if (ConfigOpenApp.gif) {
            btnGif.visibility = View.VISIBLE
        }
    }

    private fun showButton() {
        // After one second, the button row rises from 150dp below and the close icon drops from
        // 100dp above, each over 300 ms; dp() makes these values density-independent.
        Handler().postDelayed({
            ViewAnimator.animate(llButtonWell)
                .translationY(150f, 0f).dp().duration(300).start()
            ViewAnimator.animate(imgClose)
                .translationY(-100f, 0f).dp().duration(300).start()
        }, 1000)
    }

    private fun initPermission() {
        // Both callbacks do the same thing, moving from the permission panel to the ads panel, so
        // the flow continues whichever callback PermissionApp calls.
        permissionApp =
            PermissionApp(this, {
                showViewPermission(viewAds, viewPermission)
            }, {
                showViewPermission(viewAds, viewPermission)
            })
    }

    private fun setConfig() {
        // Color.parseColor throws IllegalArgumentException if the config string can't be parsed,
        // for example "#FF0000" works but "red1" does not. Confirm buttons use colorConfirm and
        // cancel buttons use colorClose.
        txtIAgree.setBackgroundColor(Color.parseColor(ConfigOpenApp.colorConfirm))
        txtSaveFolder.setBackgroundColor(Color.parseColor(ConfigOpenApp.colorConfirm))
        txtContinueAds.setBackgroundColor(Color.parseColor(ConfigOpenApp.colorConfirm))
        txtIAccPermission.setBackgroundColor(Color.parseColor(ConfigOpenApp.colorConfirm))
        txtCancelPolicy.setBackgroundColor(Color.parseColor(ConfigOpenApp.colorClose))
        txtCancelSaveFolder.setBackgroundColor(Color.parseColor(ConfigOpenApp.colorClose))
        txtCancelPermission.setBackgroundColor(Color.parseColor(ConfigOpenApp.colorClose))

        txtAppName.text = ConfigOpenApp.nameApp
        txtTitlePermission.text = ConfigOpenApp.titlePermission
        txtTitleWell.text = ConfigOpenApp.titlePolicy
    }

    /**
     * Fixes the starting layout. The policy panel stays at 0 and is visible; the other three are
     * shifted right. On a 1080-px-wide screen, for example, they sit at x=1080.
     */
    private fun resizeItemView() {
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        sizeX = point.x
        viewPermission.translationX = sizeX.toFloat()
        viewAds.translationX = sizeX.toFloat()
        viewSetting.translationX = sizeX.toFloat()
    }

    /**
     * Wires the flow: agreeing slides policy out and permission in, and cancelling policy closes
     * the activity. Close, cancel and the permission callbacks all lead to the ads panel, and
     * continuing or closing ads leads to the settings panel.
     */
    private fun listener() {
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(txtIAgree, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                showViewPermission(viewPermission, viewPolicy)
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(txtCancelPolicy, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                finish()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(imgClosePermission, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                showDialogPermission()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(txtCancelPermission, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                showDialogPermission()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(txtIAccPermission, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                requestPermission()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(txtPolicy, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                onOpenAppListener.onPolicy()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(imgClose, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                finish()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(txtContinueAds, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                showViewPermission(viewSetting, viewAds)
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(txtContinueAds, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                showViewPermission(viewSetting, viewAds)
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(imgCloseAds, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                showViewPermission(viewSetting, viewAds)
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(txtSaveFolder, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                saveFolder()
            }
        })
        // The format buttons act as a single choice: the tapped image gets the selected drawable
        // and the other two get the unselected one. typeSave changes in memory only until
        // saveFolder runs.
        btnJpg.setOnClickListener {
            setUpdateImageView(
                imgJpg,
                imgPng,
                imgGif,
                R.drawable.custom_image_select,
                R.drawable.custom_image_unselect,
                R.drawable.custom_image_unselect
            )
            typeSave = ".jpg"
        }
        btnPng.setOnClickListener {
            setUpdateImageView(
                imgPng,
                imgJpg,
                imgGif,
                R.drawable.custom_image_select,
                R.drawable.custom_image_unselect,
                R.drawable.custom_image_unselect
            )
            typeSave = ".png"
        }
        btnGif.setOnClickListener {
            setUpdateImageView(
                imgGif,
                imgPng,
                imgJpg,
                R.drawable.custom_image_select,
                R.drawable.custom_image_unselect,
                R.drawable.custom_image_unselect
            )
            typeSave = ".gif"
        }
        // High and capacity form a two-way choice, so the third image slot is passed as null.
        btnHight.setOnClickListener {
            typeHide = "FOMAT_HD"
            setUpdateImageView(
                imgHight,
                imgCapacity,
                null,
                R.drawable.custom_image_select,
                R.drawable.custom_image_unselect,
                R.drawable.custom_image_unselect
            )
        }
        btnCapacity.setOnClickListener {
            typeHide = "FORMAT_DE"
            setUpdateImageView(
                imgCapacity,
                imgHight,
                null,
                R.drawable.custom_image_select,
                R.drawable.custom_image_unselect,
                R.drawable.custom_image_unselect
            )
        }
    }

    /**
     * Sends the trimmed folder name and the extension to the listener, so "  My Pics " becomes "My
     * Pics". Only the extension and mode are written to storage; the folder name is not saved
     * here.
     */
    private fun saveFolder() {
        onOpenAppListener.onSaveClick(edtNameFolder.text.toString().trim(), typeSave)
        Hawk.put("FOLDER_TYPE", typeSave)
        Hawk.put("FOLDER_HIDE", typeHide)
    }

    private fun getType() {
        // On first launch the keys are absent and the defaults ".jpg" and "FORMAT_DE" are
        // returned, the same values the fields start with.
        typeSave = Hawk.get("FOLDER_TYPE", ".jpg")
        typeHide = Hawk.get("FOLDER_HIDE", "FORMAT_DE")
        // A stored value that matches none of the three cases leaves all three images as inflated.
        when (typeSave) {
            ".jpg" -> setUpdateImageView(
                imgJpg,
                imgPng,
                imgGif,
                R.drawable.custom_image_select,
                R.drawable.custom_image_unselect,
                R.drawable.custom_image_unselect
            )
            ".png" -> setUpdateImageView(
                imgPng,
                imgJpg,
                imgGif,
                R.drawable.custom_image_select,
                R.drawable.custom_image_unselect,
                R.drawable.custom_image_unselect
            )
            ".gif" -> setUpdateImageView(
                imgGif,
                imgPng,
                imgJpg,
                R.drawable.custom_image_select,
                R.drawable.custom_image_unselect,
                R.drawable.custom_image_unselect
            )
        }
        when (typeHide) {
            "FOMAT_HD" -> setUpdateImageView(
                imgHight,
                imgCapacity,
                null,
                R.drawable.custom_image_select,
                R.drawable.custom_image_unselect,
                R.drawable.custom_image_unselect
            )
            "FORMAT_DE" -> setUpdateImageView(
                imgCapacity,
                imgHight,
                null,
                R.drawable.custom_image_select,
                R.drawable.custom_image_unselect,
                R.drawable.custom_image_unselect
            )
        }
    }

    /**
     * The first view gets resSelect, the second resUnSelect1, and the third resUnSelect2 only when
     * it is non-null. Glide loads the drawables into the views asynchronously.
     */
    private fun setUpdateImageView(
        viewSelect: ImageView,
        viewUnSelectOne: ImageView,
        viewUnSelectTow: ImageView?,
        resSelect: Int,
        resUnSelect1: Int,
        resUnSelect2: Int
    ) {
        Glide.with(this).load(resSelect).into(viewSelect)
        Glide.with(this).load(resUnSelect1).into(viewUnSelectOne)
        viewUnSelectTow?.let { Glide.with(this).load(resUnSelect2).into(it) }
    }

    /**
     * Despite its name, this shows no dialog: it makes the same move as the permission callbacks,
     * bringing in the ads panel and sliding the permission panel out.
     */
    private fun showDialogPermission() {
        showViewPermission(viewAds, viewPermission)
    }

    // Slides viewStart in from the right while viewEnd slides out to the left
    private fun showViewPermission(viewStart: View, viewEnd: View) {
        // The from-values are fixed, so viewStart always jumps to +sizeX before sliding, whatever
        // its current position, and viewEnd always starts from 0.
        ViewAnimator.animate(viewStart).translationX(sizeX.toFloat(), 0f)
            .duration(300).start()
        ViewAnimator.animate(viewEnd).translationX(0f, -sizeX.toFloat())
            .duration(300).start()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to PermissionApp along with this activity; PermissionApp then calls
        // one of the two callbacks set up in initPermission.
        permissionApp?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    fun requestPermission() {
        // Does nothing if called before initPermission has created permissionApp in onCreate.
        permissionApp?.requestPermission(this)
    }

    // Strips characters not allowed in folder names and limits the length
    private fun regexInputEditText(editText: EditText) {
        val editTextFilters = editText.filters
        val newFilters: MutableList<InputFilter> = ArrayList()
        // Existing filters are copied first so they still apply, and the new filters run after
        // them.
        newFilters.addAll(listOf(*editTextFilters))
        val filterName =
            InputFilter { source, _, _, _, _, _ -> source.toString().replace("[\\\\/:*?\"<>|¿¡$]".toRegex(), "") }
        newFilters.add(filterName)
        // Added after the name filter, so the 52-character limit counts the text after characters
        // are stripped.
        val maxSizeFilter = InputFilter.LengthFilter(52)
        newFilters.add(maxSizeFilter)
        editText.filters = newFilters.toTypedArray()
    }
}
