/*
 * Builds one view-pager page per indicator entry. The entry's type picks a people list or a
 * timeline page, and each page gets its entry and the sign-in type as arguments. Page count and
 * titles come from the same list, so the list must be supplied through the public constructor
 * before the pager asks for pages.
 */
package com.valmefen.jobexpress.page.window.signin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valmefen.jobexpress.entity.other.IndicatorEntity;

import java.util.List;

public class PeopleFragmentPagerAdapter extends FragmentPagerAdapter {


    private List<IndicatorEntity> indicatorEnties;
    private int type;

    public PeopleFragmentPagerAdapter(FragmentManager fm, List<IndicatorEntity> indicatorEnities, int type) {
        super(fm);
        this.indicatorEnties = indicatorEnities;
        this.type = type;
    }

    private PeopleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Type 0 selects the list page, and any other value gets a timeline page.
        if (indicatorEnties.get(position).getType() == 0) {
            fragment = new PeopleListFragment();
        } else {
            fragment = new TimeLineFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", indicatorEnties.get(position));
        bundle.putInt("signin_type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getCount() {
        return indicatorEnties.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return indicatorEnties.get(position).getTitle();


    }
}
