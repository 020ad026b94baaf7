/*
 * Base activity for the story home screen that wires ads, a billing helper and the entry point to
 * the template list. onCreate initializes Hawk storage, calls the setUpListener hook, runs the
 * parent's onCreate and only then creates the PurchaseHelper, so purchase calls made earlier find
 * it null. Ad layouts and visibility are forwarded to the StoryViewManager instance obtained for
 * this activity. A restore goes from onRestorePurchaseClick through a connectivity check to
 * getAllItemPurchase, which asks the helper for in-app purchases whose results arrive on the
 * listener. onDestroy ends the billing connection and clears ads from the manager.
 */
package g3.modulestory.activity.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.g3.libstoryui.activity.StorySettingActivity
import com.g3.libstoryui.manager.StoryViewManager
import com.g3.libstoryui.network.StoryNetworkUtils
import com.orhanobut.hawk.Hawk

import g3.inapppurchase.helper.PurchaseHelper
import g3.modulestory.R
import g3.modulestory.activity.ui.StoryModuleListTemplateActivity
import g3.modulestory.callback.IStoryFrameVideoAdsCallBack
import g3.modulestory.utils.StoryConstant

/**
 * Customize in project create event and frame
 * */
@SuppressLint("MissingSuperCall")
open class StoryHomeActivity : StorySettingActivity() {

    companion object {
        const val TAG: String = "StoryHomeActivity: "
    }

    /**
     * Stays null until onCreate reaches its last step; its connection is ended in onDestroy.
     */
    private var purchaseHelper: PurchaseHelper? = null

    /**
     * ads setting in fragment template list
     * */
    open fun setLayoutAdsListTemplate(layoutAds: View,layoutLoadingAds: View) {
        StoryViewManager.getInstance(this).setLayoutAdsListTemplate(layoutAds,layoutLoadingAds)
    }

    /**
     * ads setting in fragment template detail
     * */
    open fun setLayoutAdsNativeSmallistTemplate(layout:View){
        StoryViewManager.getInstance(this).setLayoutAdsNativeSmallistTemplate(layout)
    }

    /**
     * ads setting in fragment template detail
     * */
    open fun setLayoutAdsBottomTemplate(layout:View,layoutLoadingAds: View){
        // layoutLoadingAds is accepted but not forwarded; only layout reaches the manager.
        StoryViewManager.getInstance(this).setLayoutAdsBottomTemplate(layout)
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // init Hawk
        // data saved
        Hawk.init(this)
            .build()

        // Runs before super.onCreate, so a subclass override executes before the parent's setup
        // and before purchaseHelper exists.
        setUpListener()

        super.onCreate(savedInstanceState)

        //purchase helper
        purchaseHelper = PurchaseHelper(this, getPurchaseHelperListener())
    }

    open fun setUpListener() {

    }

    /**
     * set ads show or hide
     * */
    fun setShowAds(isShow: Boolean) {
        StoryViewManager.getInstance(this@StoryHomeActivity).setShowAdsStory(isShow)
    }

    /**
     * hook for subclasses to hide ads for VIP users
     * */
    open fun checkVipAndHideAllAds() {

    }

    fun onRestorePurchaseClick() {
        if (StoryNetworkUtils.isOnline(this)) {
            getAllItemPurchase()
        } else {
            showToast(getString(R.string.story_no_internet))
        }
    }

    fun getAllItemPurchase() {
        // The unavailable message covers two cases: the helper was never created because onCreate
        // has not finished, or its billing service is not connected.
        if (purchaseHelper == null || !purchaseHelper!!.isServiceConnected()) {
            showToast(getString(R.string.txt_storyframes_service_purchase_not_available))
        } else {
            Log.d("TTT: ", "getAllItemPurchase")

            // Requests only SkuType.INAPP purchases, not subscriptions; the outcome is delivered
            // to the listener built in getPurchaseHelperListener rather than returned here.
            purchaseHelper!!.getPurchasedItems(BillingClient.SkuType.INAPP)
        }
    }

    /**
     * Every callback in this listener is a no-op, so connection, SKU and purchase results have no
     * effect in this class.
     */
    fun getPurchaseHelperListener(): PurchaseHelper.PurchaseHelperListener {
        return object : PurchaseHelper.PurchaseHelperListener {
            override fun onServiceConnected(resultCode: Int) {

            }

            override fun onSkuQueryResponse(skuDetails: MutableList<SkuDetails>) {

            }

            override fun onPurchasesUpdated(
                billingResult: BillingResult,
                purchases: MutableList<Purchase>
            ) {

            }

            override fun onPurchasehistoryResponse(purchasedItems: MutableList<Purchase>?) {

            }

        }
    }

    /**
     * Stores the purchase under one fixed Hawk key, so each save replaces the earlier item. The
     * success toast follows the try block and is shown in both outcomes.
     */
    private fun savePurchaseItem(purchaseItem: Purchase) {
        try {
            runOnUiThread {
                Hawk.put(
                    "KEY_PURCHASE_ITEM",
                    purchaseItem
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error: ${e.message}")
        }

        showToast(getString(R.string.txt_storyframes_restore_purchase_success))
    }

    open fun setCallBackWatchVideo(callBack: IStoryFrameVideoAdsCallBack){

    }

    protected open fun setCallBackWatchAds(){

    }

    /**
     * create story
     * */
    open fun clickButtonCreateStory(view: View) {
        //show list template
        val intent = Intent(this@StoryHomeActivity, StoryModuleListTemplateActivity::class.java)

        // The result comes back under STORY_PHOTO_LIST_TEMP_CODE_REQUEST; this class defines no
        // onActivityResult, so any handling lies with the parent or subclasses.
        startActivityForResult(intent, StoryConstant.STORY_PHOTO_LIST_TEMP_CODE_REQUEST)
    }

    fun showToast(msg: String) {
        Toast.makeText(this@StoryHomeActivity, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Null here when onCreate never created the helper.
        if (purchaseHelper != null) {
            purchaseHelper!!.endConnection()
        }
        StoryViewManager.getInstance(this).clearAds()
    }
}
