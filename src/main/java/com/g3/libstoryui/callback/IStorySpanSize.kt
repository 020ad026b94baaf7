package com.g3.libstoryui.callback

/**
 * A template grid that may hold ad rows: the spans of a row and the ad slots.
 */
interface IStorySpanSize {
    fun getSpanSize(position: Int): Int
    fun getItemData(position: Int): Any
    fun getAbstractItemCount(): Int
    fun hasAddAds(): Boolean
    fun addAdsTodAdapter(totalItemCount: Int, numberItemVisible: Int)
}
