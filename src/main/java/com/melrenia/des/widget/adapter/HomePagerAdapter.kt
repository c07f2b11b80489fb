package com.melrenia.des.widget.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melrenia.des.common.model.HomeTabBean

/**
 * Pages of the main screen, one per tab, in list order. Only the page in view is resumed; the
 * others stay started.
 */
class HomePagerAdapter(fragmentManager: FragmentManager, private val listTab: List<HomeTabBean>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // A tab without a fragment gets an empty page rather than a crash.
        return listTab[position].fragment ?: Fragment()
    }

    override fun getCount(): Int = listTab.size

    override fun getPageTitle(position: Int): CharSequence? = listTab[position].name
}
