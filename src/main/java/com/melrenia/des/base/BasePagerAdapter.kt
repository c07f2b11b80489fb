/*
 * Supplies ViewPager pages by inflating one layout per position and letting the initView callback
 * fill each one. The inflated view is also the page key, so isViewFromObject compares by identity
 * and destroyItem removes that same view.
 */
package com.melrenia.des.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Provides the adapter for pages.
 */
class BasePagerAdapter(
    private val items: List<Any>,
    private val layoutRes: Int,
    private val initView: (View, Int, PagerAdapter) -> Unit
): PagerAdapter() {
    var primaryView: View? = null
        private set
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    override fun getCount(): Int = items.size
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val v = LayoutInflater.from(container.context).inflate(layoutRes, container, false)
        // Stores the position on the view, so code that only holds the view can read back its
        // index.
        v.tag = position
        initView(v, position, this)
        container.addView(v)
        return v
    }
    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // The cast holds because instantiateItem returns the inflated View as the item.
        primaryView = item as View
    }
    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and re-create every page instead of keeping
     * existing views.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE
    override fun isViewFromObject(view: View, item: Any) = view === item
}
