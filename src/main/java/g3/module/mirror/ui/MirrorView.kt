package g3.module.mirror.ui

/** What the mirror presenter asks of its screen. */
interface MirrorView {
    fun showLoading()
    fun hideLoading()
}
