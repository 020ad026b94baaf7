package g3.module.cartoonmodule

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the cartoon screens: the subclass names its layout, which is set before the subclass's
 * onCreate goes on.
 */
abstract class CartoonBaseActivity : AppCompatActivity() {
    abstract fun getLayoutResourceId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResourceId())
    }
}
