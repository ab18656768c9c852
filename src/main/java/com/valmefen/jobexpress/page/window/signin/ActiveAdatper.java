/*
 * Binds activity entries to rows of layout_list_active_item, reusing row views through a holder
 * kept in the view tag so findViewById runs only when a row is first inflated. Each bind also asks
 * SigninOperation how many records exist for the entry's id and the adapter's type, and labels the
 * row by whether that count is positive.
 */
package com.valmefen.jobexpress.page.window.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.data.db.operation.SigninOperation;
import com.valmefen.jobexpress.entity.ActiveEntity;

import java.util.List;

public class ActiveAdatper extends MBaseAdatper<ActiveEntity> {
	/**
	 * Passed with each entry id to countAll; it selects which records the offline label counts.
	 */
	int type ;

	public ActiveAdatper(Context context, List<ActiveEntity> entities, int type) {
		super(context, entities);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ActiveHolder holder;
		if(convertView  != null) {
			holder = (ActiveHolder) convertView.getTag();
		}
		else {
			holder = new ActiveHolder();
			convertView = inflater.inflate(R.layout.layout_list_active_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
			holder.tvOffLine = (TextView) convertView.findViewById(R.id.tvOffLine);
			holder.tvDateline = (TextView) convertView.findViewById(R.id.tvDateline);
			convertView.setTag(holder);
		}
		ActiveEntity meet = entities.get(position);
		// A count of 0 shows str_off_line_no and 1 or more shows str_off_line2; the lookup repeats
		// on every bind, including rows reused while scrolling.
		if(SigninOperation.getInstace().countAll(meet.getId(), type) > 0) {
			holder.tvOffLine.setText(R.string.str_off_line2);
		}
		else {
			holder.tvOffLine.setText(R.string.str_off_line_no);
		}
		holder.tvName.setText(meet.getName());
		holder.tvType.setText(meet.getId_type());
		holder.tvAddress.setText(meet.getAddress());
		holder.tvTotal.setText(meet.getTotal());
		holder.tvDateline.setText(meet.getStarttime());
		return convertView;
	}
	
	private class ActiveHolder {
		TextView tvName, tvType, tvAddress, tvTotal, tvOffLine, tvDateline;
	}

}
