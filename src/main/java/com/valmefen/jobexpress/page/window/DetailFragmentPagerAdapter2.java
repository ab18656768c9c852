/*
 * Builds one detail fragment per list item, where each item decides its own page, so mixed kinds
 * can share one list. An item is read as a message, favourite or calendar entry to obtain an id
 * type, an id and, for messages only, a URL. The id type is then matched against the Template id
 * types to choose the fragment. Lecture, inquiry and news items open a web page whose URL carries
 * the user's access token. Page creation and removal work as in the template-driven adapter.
 */
package com.valmefen.jobexpress.page.window;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.entity.BaseEntity;
import com.valmefen.jobexpress.entity.CalendarEntity;
import com.valmefen.jobexpress.entity.CollectEntity;
import com.valmefen.jobexpress.entity.MsgEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.page.global.WebFragment;
import com.valmefen.jobexpress.page.window.campus.CampusDetailFragment;
import com.valmefen.jobexpress.page.window.guide.AriticleFragment;
import com.valmefen.jobexpress.page.window.job.JobDetailFragment;
import com.valmefen.jobexpress.page.window.jobfair.JobfairDetailFragment;
import com.valmefen.jobexpress.page.window.teachin.TeachinDetailFragment;
import com.valmefen.jobexpress.util.Utils;

import java.util.List;

public class DetailFragmentPagerAdapter2 extends FragmentPagerAdapter{
	private List<? extends BaseEntity> items;
	private FragmentManager fm;
	private DetailFragmentPagerAdapter2(FragmentManager fm) {
		super(fm);
	}
	public DetailFragmentPagerAdapter2(FragmentManager fm,  List<? extends BaseEntity> items) {
		super(fm);
		
		this.items = items;
		this.fm = fm;
	}
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	@Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((Fragment)object).getView();
    }
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment f = (Fragment)object;
		container.removeView(f.getView());
		fm.beginTransaction().remove(f).commit();
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		Bundle args = new Bundle();
		// Stay null unless the item matches one of the three classes below; only a message
		// supplies a URL.
		String idType = null;
		String id = null;
		String url = null;
		if(items.get(position) instanceof MsgEntity){
			MsgEntity msgEntity = (MsgEntity) items.get(position);
			idType = msgEntity.getFrom_idtype();
			id = msgEntity.getFrom_id();
			url = msgEntity.getUrl();
		}else if(items.get(position) instanceof CollectEntity){
			CollectEntity collectEntity = (CollectEntity) items.get(position);
			idType = collectEntity.getId_type();
			id = collectEntity.getId();
		}else if(items.get(position) instanceof CalendarEntity){
			CalendarEntity calendarEntity = (CalendarEntity) items.get(position);
			idType = calendarEntity.getId_type();
			id = calendarEntity.getId();
		}
		// The id goes into the arguments for every kind of page, including web pages.
		args.putString("id", id);
		// Each item must be one of the three classes with a non-null id type, since equals is
		// called on idType.
		if(idType.equals(Template.JOB.getIdType())){
			fragment = new JobDetailFragment();
		}else if(idType.equals(Template.CAMPUS.getIdType())){
			fragment = new CampusDetailFragment();
		}else if(idType.equals(Template.TEACHIN.getIdType())){
			fragment = new TeachinDetailFragment();
		}else if(idType.equals(Template.JOBFAIR.getIdType())){
			fragment = new JobfairDetailFragment();
		}else if(idType.equals(Template.GUIDE.getIdType())){
			fragment = new AriticleFragment();
			// Guide pages get the title as a string resource id, while web pages below get it as
			// text.
			args.putInt("title", R.string.tab_job_help_detail);
			args.putString("url", "api4/guide/view");
		}else if(idType.equals(Template.LECTURE.getIdType()) || idType.equals(Template.INQUIRYS.getIdType()) || idType.equals(Template.NEWS.getIdType())){
			fragment = new WebFragment();
			args.putString("title", Template.LECTURE.getDesc());
			if(url == null){// 收藏、日程的条目没有地址：用详情页的网页地址
				// The nested choice maps the id type back to a Template: a news id type gives
				// NEWS, a lecture id type gives LECTURE, and an inquiry id type gives INQUIRYS.
				url = Utils.getDetailUrl(id, idType.equals(Template.LECTURE.getIdType()) ? Template.LECTURE
						: idType.equals(Template.NEWS.getIdType()) ? Template.NEWS : Template.INQUIRYS);
			}
			// The token is read when the page is built and appended with "?", so the URL is
			// expected to carry no query of its own.
			args.putString("url", url+"?access_token="+PreferenceUser.getInstace().getAccessToken(MApplication.getInstace()));
		}
		fragment.setArguments(args);
		return fragment;
	}
	
}
