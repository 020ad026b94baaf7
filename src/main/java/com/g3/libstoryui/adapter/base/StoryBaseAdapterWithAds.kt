package com.g3.libstoryui.adapter.base

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * A grid adapter whose rows may include ad slots. Subclasses create and bind their rows through
 * the onAbstract* methods.
 */
abstract class StoryBaseAdapterWithAds : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun onAbstractCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onAbstractBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun onAbstractBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        onAbstractCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onAbstractBindViewHolder(holder, position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) =
        onAbstractBindViewHolder(holder, position, payloads)

    /**
     * The row of the index-th template, before any ad row is counted.
     */
    fun calculateNumberIndexAds(index: Int): Int = index
}
