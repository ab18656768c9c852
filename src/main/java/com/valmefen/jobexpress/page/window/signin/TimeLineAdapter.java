/*
 * Renders each PeopleEntity as one timeline row that shows its sign-in time and real name. Row
 * views are reused through a Holder kept in the view's tag.
 */
package com.valmefen.jobexpress.page.window.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.PeopleEntity;

import java.util.List;

public class TimeLineAdapter extends MBaseAdatper<PeopleEntity> {

	public TimeLineAdapter(Context context, List<PeopleEntity> entities) {
		super(context, entities);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Holder holder;
		// A recycled view already carries its Holder from the inflate branch, so no findViewById
		// is needed.
		if (view != null) {
			holder = (Holder) view.getTag();
		} else {
			holder = new Holder();
			view = inflater.inflate(R.layout.layout_list_item_timeline, null);

			holder.tvDateTime = (TextView) view.findViewById(R.id.txt_date_time);
			holder.tvContent = (TextView) view.findViewById(R.id.txt_date_content);

			view.setTag(holder);
		}

		// Index i maps straight into entities; this adapter adds no header offset.
		PeopleEntity entity = entities.get(i);
		holder.tvDateTime.setText(entity.getSignintime());
		holder.tvContent.setText(entity.getRealname());

		return view;
	}

	private class Holder {
		TextView tvDateTime;
		TextView tvContent;
	}
}
