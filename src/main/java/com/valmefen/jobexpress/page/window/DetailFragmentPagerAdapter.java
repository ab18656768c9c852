/*
 * Builds one detail fragment per list item, choosing the fragment class from a template string
 * fixed at construction and passing the item's identifier under "id". getItemPosition returns
 * POSITION_NONE, so a data-set change makes the pager drop and re-request every page. destroyItem
 * removes each fragment through its own transaction instead of only detaching it, so a page
 * scrolled back into range is rebuilt by getItem.
 */
package com.valmefen.jobexpress.page.window;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.jobexpress.entity.BaseEntity;
import com.valmefen.jobexpress.entity.CampusEntity;
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.entity.JobGuideListEntity;
import com.valmefen.jobexpress.entity.JobfairEntity;
import com.valmefen.jobexpress.entity.TeachinEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.page.global.WebFragment;
import com.valmefen.jobexpress.page.window.campus.CampusDetailFragment;
import com.valmefen.jobexpress.page.window.guide.AriticleFragment;
import com.valmefen.jobexpress.page.window.job.JobDetailFragment;
import com.valmefen.jobexpress.page.window.jobfair.JobfairDetailFragment;
import com.valmefen.jobexpress.page.window.teachin.TeachinDetailFragment;

import java.util.List;

public class DetailFragmentPagerAdapter extends FragmentPagerAdapter{
	private List<? extends BaseEntity> items;
	private String template;
	/**
	 * Kept so destroyItem can commit fragment removals on the same manager the base adapter uses.
	 */
	private FragmentManager fm;
	private DetailFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	public DetailFragmentPagerAdapter(FragmentManager fm, String template, List<? extends BaseEntity> items) {
		super(fm);
		this.template = template;
		this.items = items;
		this.fm = fm;
	}
	@Override
	public int getCount() {
		// A null list gives an empty pager rather than an exception.
		return items==null?0:items.size();
	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	@Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view only when that view is the fragment's current root view.
        return view == ((Fragment)object).getView();
    }
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment f = (Fragment)object;
		container.removeView(f.getView());
		// Removing the fragment means the base adapter cannot find it again by tag, so getItem
		// creates a fresh one later.
		fm.beginTransaction().remove(f).commit();
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		Bundle args = new Bundle();
		// template must be non-null because equals is called on it, and it is matched against each
		// Template type in turn.
		if(template.equals(Template.JOB.getType())){
			fragment = new JobDetailFragment();
			// Each branch casts the item to the entity class of its template, so the list must
			// hold only that class or a ClassCastException follows.
			args.putString("id",((JobEntity)items.get(position)).getId());
		}else if(template.equals(Template.CAMPUS.getType())){
			fragment = new CampusDetailFragment();
			// Campus items supply their id through getPid and job fair items through getZid, not
			// getId.
			args.putString("id",((CampusEntity)items.get(position)).getPid());			
		}else if(template.equals(Template.TEACHIN.getType())){
			fragment = new TeachinDetailFragment();
			args.putString("id",((TeachinEntity)items.get(position)).getId());			
		}else if(template.equals(Template.JOBFAIR.getType())){
			fragment = new JobfairDetailFragment();
			args.putString("id",((JobfairEntity)items.get(position)).getZid());			
		}else if(template.equals(Template.GUIDE.getType())){
			fragment = new AriticleFragment();
			// The guide id is turned into a string, and the page also gets a relative API path
			// under "url".
			args.putString("id", String.valueOf(((JobGuideListEntity)items.get(position)).getId()));
			args.putString("url", "api4/guide/view");
		}else if(template.equals(Template.WEB.getType())){
			// The web page receives an empty arguments bundle.
			fragment = new WebFragment();
		}
		fragment.setArguments(args);
		return fragment;
	}
	
}
