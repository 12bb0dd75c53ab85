/*
 * Pages through a caller-supplied list of fragments in list order, with the page count equal to
 * the list size. The context parameter is accepted but not stored.
 */
package com.taldeno.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class IntroductionPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;

    public IntroductionPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    // getting fragment according to position
    @Override
    public Fragment getItem(int position) {
        // Returns the fragment instance already in the list instead of creating one, so the
        // position must lie between 0 and size minus 1.
        return fragments.get(position);
    }

    // getting count of fragments
    @Override
    public int getCount() {
        return fragments.size();
    }
}
