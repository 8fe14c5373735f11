/*
 * Supplies the main ViewPager with fragments from the activity's mainFragments list and takes the
 * page count from tabCount, so the list must hold at least tabCount entries. Returning
 * POSITION_NONE makes notifyDataSetChanged treat every page as changed and rebuild it, so changes
 * to those fields show up.
 */
package com.jaltalio.market.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

final class PrimaryPagerAdapter extends FragmentPagerAdapter {
    final AppCenterActivity activity;

    public PrimaryPagerAdapter(AppCenterActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public final Fragment getItem(int position) {
        return activity.mainFragments.get(position);
    }

    @Override
    public final int getCount() {
        return activity.tabCount;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
