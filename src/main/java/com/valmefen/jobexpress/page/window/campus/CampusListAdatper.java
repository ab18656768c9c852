/*
 * Binds each campus entity to a list row that shows its title and dateline. Rows are recycled
 * through a holder kept in the view tag. A title is gray when CacheOperation has the item recorded
 * as viewed, and black otherwise.
 */
package com.valmefen.jobexpress.page.window.campus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.CampusEntity;
import com.valmefen.jobexpress.enums.Template;

import java.util.List;

public class CampusListAdatper extends MBaseAdatper<CampusEntity> {

	/**
	 * Holds the row's two text views, so recycled rows skip findViewById.
	 */
	private class CampusListHolder {
		TextView tvCampusName;
		TextView tvCampusDataline;
	}

	public CampusListAdatper(Context context, List<CampusEntity> entities) {
		super(context, entities);
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		CampusListHolder holder;
		if (convertView != null) {
			// A recycled row already carries its holder in the tag set when the row was first
			// created.
			holder = (CampusListHolder) convertView.getTag();
		} else {
			holder = new CampusListHolder();
			// Inflating with a null parent means the row root's layout_ attributes are not applied
			// against a parent.
			convertView = inflater.inflate(R.layout.layout_campus_list_item,
					null);
			holder.tvCampusName = (TextView) convertView
					.findViewById(R.id.tv_campus_name);
			holder.tvCampusDataline = (TextView) convertView
					.findViewById(R.id.tv_campus_dateline);
			convertView.setTag(holder);
		}
		CampusEntity campusEntity = entities.get(i);

		// The color is set on both branches, because a recycled row may still have the color of
		// the item it showed before.
		if (CacheOperation.getInstace().getCacheItem(campusEntity.getPid(),
				Template.CAMPUS.getType())) {
			holder.tvCampusName.setTextColor(mColorGray);
		} else {
			holder.tvCampusName.setTextColor(mColorBlack);
		}
		holder.tvCampusName.setText(campusEntity.getTitle());
		holder.tvCampusDataline.setText(campusEntity.getDateline());

		return convertView;
	}
}
