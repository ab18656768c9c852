/*
 * Renders each JobEntity as a list row showing name, city, company and date, reusing rows through
 * a holder kept in the view tag. The name is gray when CacheOperation has the job recorded as
 * viewed, as the list screens and the detail page record it, and black otherwise.
 */
package com.valmefen.jobexpress.page.window.job;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.enums.Template;

import java.util.List;

public class JobListAdatper extends MBaseAdatper<JobEntity> {

	public JobListAdatper(Context context, List<JobEntity> entities) {
		super(context, entities);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		JobListHolder holder;
		if (view != null) {
			// A recycled row already carries its holder, so the four lookups run only when a row
			// is first inflated.
			holder = (JobListHolder) view.getTag();
		} else {
			holder = new JobListHolder();

			view = inflater.inflate(R.layout.layout_job_list_item, null);
			holder.tvJobName = (TextView) view.findViewById(R.id.tv_job_name);
			holder.tvJobCity = (TextView) view.findViewById(R.id.tv_job_city);
			holder.tvJobCompanyName = (TextView) view.findViewById(R.id.tv_job_company_name);
			holder.tvJobDateline = (TextView) view.findViewById(R.id.tv_job_dateline);
			view.setTag(holder);
		}
		JobEntity jobEntity = entities.get(i);
		// 已浏览过的职位名显示为灰色
		if (CacheOperation.getInstace().getCacheItem(jobEntity.getId(), Template.JOB.getType())) {
			holder.tvJobName.setTextColor(mColorGray);
		} else {
			holder.tvJobName.setTextColor(mColorBlack);
		}

		holder.tvJobName.setText(jobEntity.getJob_name());
		// The city is an object whose name is shown, unlike the plain strings of the other fields.
		holder.tvJobCity.setText(jobEntity.getCity().getName());
		holder.tvJobCompanyName.setText(jobEntity.getCompany_name());
		holder.tvJobDateline.setText(jobEntity.getDateline());

		return view;
	}

	private class JobListHolder {
		TextView tvJobName;
		TextView tvJobCity;
		TextView tvJobCompanyName;
		TextView tvJobDateline;
	}
}
