/*
 * Binds each teach-in entry to a list row showing company, college, time and city. Recycled row
 * views are reused through a holder kept in the view's tag. The company name is drawn gray when
 * the entry's id is in the viewed cache and black otherwise.
 */
package com.valmefen.jobexpress.page.window.teachin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.TeachinEntity;
import com.valmefen.jobexpress.enums.Template;

import java.util.List;

public class TeachinListAdapter extends MBaseAdatper<TeachinEntity> {

	public TeachinListAdapter(Context context, List<TeachinEntity> entities) {
		super(context, entities);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		TeachinListHolder holder = null;
		// A recycled view already carries the holder set in the inflate branch, so its child
		// lookups are skipped.
		if (view != null) {
			holder = (TeachinListHolder) view.getTag();
		} else {
			holder = new TeachinListHolder();
			view = inflater.inflate(
					R.layout.layout_teachin_list_item, null);
			holder.tvTeachinDateline = (TextView) view
					.findViewById(R.id.tv_teachin_dateline);
			holder.tvTeachinLoaction = (TextView) view
					.findViewById(R.id.tv_teachin_loaction);
			holder.tvTeachinName = (TextView) view
					.findViewById(R.id.tv_teachin_name);
			holder.tvTeachinSchool = (TextView) view
					.findViewById(R.id.tv_teachin_school);
			view.setTag(holder);
		}
		// The color is set in both branches below because a recycled row keeps the color of the
		// entry it last showed.
		TeachinEntity teachinEntity = entities.get(i);
		
		//设置已读
		if (CacheOperation.getInstace().getCacheItem(teachinEntity.getId(), Template.TEACHIN.getType())) {
			holder.tvTeachinName.setTextColor(mColorGray);
		}else{
			holder.tvTeachinName.setTextColor(mColorBlack);
		}
		holder.tvTeachinSchool.setText(teachinEntity.getCollege());
		holder.tvTeachinDateline.setText(teachinEntity.getTime());
		holder.tvTeachinName.setText(teachinEntity.getCompany_name());
		holder.tvTeachinLoaction.setText(teachinEntity.getCity());
		return view;
	}

	/**
	 * Holds the four TextViews of one row, so findViewById runs only once per inflated view.
	 */
	private class TeachinListHolder {
		TextView tvTeachinName;
		TextView tvTeachinSchool;
		TextView tvTeachinDateline;
		TextView tvTeachinLoaction;
	}

}
