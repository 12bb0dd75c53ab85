/*
 * Supplies a two-page pager. Page 0 shows today's dues fragment, titled from R.string.Today, and
 * page 1 shows all dues, titled from R.string.all. getCount fixes the count at 2, so the pager
 * asks only for positions 0 and 1.
 */
package com.taldeno.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taldeno.R;
import com.taldeno.fragment.ShowAllDuesFragment;
import com.taldeno.fragment.ShowTodayDueFragment;

public class DuesPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept only to resolve the page titles from string resources.
     */
    Context context;

    //adapter constructor
    public DuesPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    // getting fragment according to position
    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call; any position other than 0 or 1 yields null.
        if (position == 0) {
            return new ShowTodayDueFragment();
        } else if (position == 1) {
            return new ShowAllDuesFragment();
        }
        return null;
    }

    // setting fragment title according to their position
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.Today);
        } else if (position == 1) {
            return context.getString(R.string.all);
        }
        return null;
    }

    // getting count of fragments
    @Override
    public int getCount() {
        return 2;
    }
}
