/*
 * Supplies the two job fair tabs, the newest list and the user's collection. Each tab gets a "url"
 * argument built from the menu entity's URL, with the collect tab's URL passed through
 * Utils.replase with "collect".
 */
package com.valmefen.jobexpress.page.window.jobfair;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.util.Utils;

public class JobfairFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The length of this array is the tab count, and its order must match the cases in getItem.
     */
    String[] titles = new String[]{"最新", "我的收藏"};

    private JobfairFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public JobfairFragmentPagerAdapter(FragmentManager fm, BaseDataConfigMenuEntity menuEntity) {
        super(fm);
        this.menuEntity = menuEntity;
    }

    BaseDataConfigMenuEntity menuEntity;

    @Override
    public Fragment getItem(int position) {
        // 新建一个Fragment来展示ViewPager item的内容，并传递参数
        Fragment frag = null;
        Bundle args = new Bundle();
        // Tab 0 sends the menu URL unchanged and tab 1 sends the replaced one.
        String url = menuEntity.getUrl();

        switch (position) {
            case 0:
                frag = new NewestJobfairFragment();
                break;
            case 1:
                frag = new CollectJobfairFragment();
                url = Utils.replase(url, "collect");
                break;
            default:
                break;
        }

        // getCount returns 2, so the pager asks only for positions 0 and 1; any other position
        // would leave frag null.
        frag.setArguments(args);
        args.putString("url", url);

        return frag;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
