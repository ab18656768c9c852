/*
 * Pager adapter that creates one ImageViewFragment per image URL, passing the URL and its position
 * as the "url" and "index" arguments; the page count follows the size of the list it was given.
 */
package com.valmefen.jobexpress.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fragment Adapter
 */
public class ZytViewPageFragmentAdapter extends FragmentPagerAdapter {

    ArrayList<String> imgUrls;

    public ZytViewPageFragmentAdapter(FragmentManager fm, ArrayList<String> imgUrls)
    {
        this(fm);
        this.imgUrls = imgUrls;
    }

    private ZytViewPageFragmentAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        // FragmentPagerAdapter calls this only when no fragment for the position exists yet.
        Fragment fragment = new ImageViewFragment();
        Bundle args = new Bundle();
        args.putString("url", imgUrls.get(position));
        args.putInt("index", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount()
    {
        return imgUrls.size();
    }

}
