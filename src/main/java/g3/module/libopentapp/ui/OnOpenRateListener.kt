package g3.module.libopentapp.ui

interface OnOpenRateListener {
    fun onRate()

    fun onFeedback(message: String)

    // the user left the rate screen without rating
    fun onFinish()
}
