package com.g3.libstoryui.utils

/** Callbacks of the VIP paywall dialog. */
interface IntroVipDialogListener {
    fun onBeforePrice()
    fun onAfterPrice()
    fun onSaleChange()
    fun onCloseClick()
    fun onBuyClick()
    fun onPolicy()
}
