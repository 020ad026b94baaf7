/*
 * An empty AppCompatActivity base for this package's screens to extend.
 */
package g3.module.cameraglitch.ui.activity

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
