/*
 * Turns server-side module identifiers into Android intents and starts the matching screens.
 * getStartActivityIntent maps a detail template to a detail page and returns the intent for the
 * caller to start. startActivity maps a bottom-menu entity's value to a list page or a web page
 * and starts it itself. The two startDetailActivity methods open DetailActivity over a list of
 * entities, positioned at an index. Module strings are compared against Template type values, and
 * an identifier that matches no branch opens nothing.
 */
package com.valmefen.jobexpress.util;

import android.content.Context;
import android.content.Intent;

import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.BaseEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.page.global.WebActivity;
import com.valmefen.jobexpress.page.mine.tessera.TesseraListActivity;
import com.valmefen.jobexpress.page.study.course.video.CourseListActivity;
import com.valmefen.jobexpress.page.window.DetailActivity;
import com.valmefen.jobexpress.page.window.campus.CampusDetailActivity;
import com.valmefen.jobexpress.page.window.campus.CampusListActivity;
import com.valmefen.jobexpress.page.window.guide.AriticleDetailActivity;
import com.valmefen.jobexpress.page.window.guide.JobGuideActivity;
import com.valmefen.jobexpress.page.window.job.JobDetailActivity;
import com.valmefen.jobexpress.page.window.job.JobListActivity;
import com.valmefen.jobexpress.page.window.jobfair.JobFairDetailActivity;
import com.valmefen.jobexpress.page.window.jobfair.JobfairListActivity;
import com.valmefen.jobexpress.page.window.message.MsgListActivity;
import com.valmefen.jobexpress.page.window.recommend.JobRecommendActivity;
import com.valmefen.jobexpress.page.window.search.JobSearchActivity;
import com.valmefen.jobexpress.page.window.sharkitoff.SharkItOffActivity;
import com.valmefen.jobexpress.page.window.teachin.TeachinDetailActivity;
import com.valmefen.jobexpress.page.window.teachin.TeachinListActivity;

import java.util.ArrayList;

public final class GotoUtil {
	/**
	 * 根据模块分类，获取要打开的activity的intent对象
	 * 
	 * @param url
	 *            get详情的地址
	 * @param template
	 *            模块分类
	 * @return return null if not data
	 */
	public static Intent getStartActivityIntent(Context context, String url,
			String template) {

		// template must not be null, because equals is called on it. A template that matches no
		// branch leaves intent null, and null is returned.
		Intent intent = null;
		if (template.equals(Template.JOB.getType())) {
			// job
			intent = new Intent(context, JobDetailActivity.class);
			intent.putExtra("url", url);

		} else if (template.equals(Template.CAMPUS.getType())) {

			// campus
			intent = new Intent(context, CampusDetailActivity.class);
			intent.putExtra("url", url);
		} else if (template.equals(Template.TEACHIN.getType())) {
			// teachin
			intent = new Intent(context, TeachinDetailActivity.class);
			intent.putExtra("url", url);
		} else if (template.equals(Template.JOBFAIR.getType())) {
			// jobfair
			intent = new Intent(context, JobFairDetailActivity.class);
			intent.putExtra("url", url);
		} else if (template.equals(Template.GUIDE.getType())
				|| template.equals(Template.ARITICLE.getType())) {
			// guide
			intent = new Intent(context, AriticleDetailActivity.class);
			// Guide and article templates ignore the url argument and always pass this fixed path.
			intent.putExtra("url", "api4/guide/view");
		} else if (template.equals(Template.WEB.getType())
				|| template.equals(Template.INQUIRYS.getType())
				|| template.equals(Template.NEWS.getType())
				|| template.equals(Template.LECTURE.getType())) {
			// webactivity
			intent = new Intent(context, WebActivity.class);
			// Every web-style template gets the INQUIRYS description as its title, whichever of
			// the four matched.
			intent.putExtra("title", Template.INQUIRYS.getDesc());
			intent.putExtra("url", url);
		}
		return intent;
	}

	/**
	 * 执行底部的导航功能的对应地址，如果是服务器直接给的地址使用WebActivity打开
	 */
	public static void startActivity(Context context,
			BaseDataConfigMenuEntity entity) {
		// value is passed as the argument of each equals check, so a null value matches none of
		// the branches and nothing is started.
		String value = entity.getValue();
		Intent intent = new Intent();
		if (Template.WEB.getType().equals(value)) {
			intent.setClass(context, WebActivity.class);
			/**
			 * 在url的参数后面加上access_token
			 */
			intent.putExtra(
					"url",
					entity.getUrl()
							+ "?access_token="
							+ PreferenceUser.getInstace()
									.getAccessToken(context) + "&utype="
							+ PreferenceUser.getInstace().getUserType(context));
			// The menu entry's name becomes the web page title.
			intent.putExtra("title", entity.getName());
		} else if (Template.COURSE.getType().equals(value)) {
			intent.setClass(context, CourseListActivity.class);
			// Each branch other than the web one passes the whole menu entity under the key
			// "entity".
			intent.putExtra("entity", entity);
		} else if (Template.JOB.getType().equals(value)) {
			intent.setClass(context, JobListActivity.class);
			intent.putExtra("entity", entity);
		} else if (Template.JOBSEARCH.getType().equals(value)) {
			intent.setClass(context, JobSearchActivity.class);
			intent.putExtra("entity", entity);

		} else if (Template.CAMPUS.getType().equals(value)) {
			intent.setClass(context, CampusListActivity.class);
			intent.putExtra("entity", entity);

		} else if (Template.TEACHIN.getType().equals(value)) {
			intent.setClass(context, TeachinListActivity.class);
			intent.putExtra("entity", entity);

		} else if (Template.JOBFAIR.getType().equals(value)) {
			intent.setClass(context, JobfairListActivity.class);
			intent.putExtra("entity", entity);
		} else if (Template.MSG.getType().equals(value)) {
			intent.setClass(context, MsgListActivity.class);
			intent.putExtra("entity", entity);
		} else if (Template.TESSERA.getType().equals(value)) {
			intent.setClass(context, TesseraListActivity.class);
			intent.putExtra("entity", entity);
		} else if (Template.GUIDE.getType().equals(value)) {
			intent.setClass(context, JobGuideActivity.class);
			intent.putExtra("entity", entity);
		} else if(Template.RECOMMEND.getType().equals(value)) {
			intent.setClass(context, JobRecommendActivity.class);
			intent.putExtra("entity", entity);
		} else if (Template.SHAKE.getType().equals(value)) {
			intent.setClass(context, SharkItOffActivity.class);
			intent.putExtra("entity", entity);
		}
		if (intent.getComponent() != null) {// 不认识的模块不打开
			context.startActivity(intent);
		}
	}

	/**
	 * Hands DetailActivity the template, a position index within lists, and the list itself. The
	 * elements travel as Parcelables in an array-list extra.
	 */
	public static void startDetailActivity(Context context, String template,
			int index, ArrayList<? extends BaseEntity> lists) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("template", template);
		intent.putExtra("index", index);
		intent.putParcelableArrayListExtra("list", lists);
		context.startActivity(intent);

	}
	
	/**
	 * Works like startDetailActivity, but sends the type TYPE_VAL_MUILT instead of a template
	 * string.
	 */
	public static void startDetailActivity2(Context context,int index,
			ArrayList<? extends BaseEntity> lists) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("type", DetailActivity.TYPE_VAL_MUILT);
		intent.putParcelableArrayListExtra("list", lists);
		context.startActivity(intent);
	}
}
