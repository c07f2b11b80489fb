/*
 * Serves fragments and page titles to a FragmentPagerAdapter from two private lists, looked up by
 * the same position.
 */
package com.melrenia.des.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * This class is used to provides the {@link androidx.viewpager.widget.ViewPager} adapter.
 */
open class BaseViewPagerAdapter protected constructor(fm: FragmentManager) :
    FragmentPagerAdapter(fm) {
    private var fragments: MutableList<Fragment>? = mutableListOf()
    private var titles: MutableList<String>? = null
    /**
     * The count follows the fragments list alone, so titles needs an entry for each position whose
     * title is requested.
     */
    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles!![position]
    }
}
