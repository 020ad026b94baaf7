/*
 * Wires the three buttons of activity_rate_open to the listener set by setOnRateListener. Because
 * each call is a safe call, taps do nothing until the subclass sets a listener. Send feedback
 * passes the trimmed text of edtFeedback, which may be empty.
 */
package g3.module.libopentapp.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import g3.module.libopentapp.R

/**
 * Rate screen: rate, or send feedback, or leave. The subclass decides where each goes through
 * setOnRateListener; sending feedback also leaves the screen.
 */
open class RateOpenActivity : AppCompatActivity() {
    private var onOpenRateListener: OnOpenRateListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_open)
        findViewById<TextView>(R.id.txtRateApp).setOnClickListener {
            onOpenRateListener?.onRate()
        }
        findViewById<TextView>(R.id.txtSendFeedback).setOnClickListener {
            // onFeedback runs before onFinish, so the listener receives the text before the screen
            // is left.
            onOpenRateListener?.onFeedback(findViewById<EditText>(R.id.edtFeedback).text.toString().trim())
            onOpenRateListener?.onFinish()
        }
        findViewById<TextView>(R.id.txtLaterRate).setOnClickListener {
            onOpenRateListener?.onFinish()
        }
    }

    fun setOnRateListener(listener: OnOpenRateListener) {
        onOpenRateListener = listener
    }
}
