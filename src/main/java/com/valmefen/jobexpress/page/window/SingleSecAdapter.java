package com.valmefen.jobexpress.page.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.TreeEntity;

import java.util.List;

/**
 * Shows TreeEntity titles; a row's check box is visible only while that entity is checked.
 */
public class SingleSecAdapter extends MBaseAdatper<TreeEntity> {

	public SingleSecAdapter(Context context, List<TreeEntity> entities) {
		super(context, entities);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view without a holder tag is rebuilt, so the cast below always sees a
		// ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.ui_single_sec_item, null);

			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView.findViewById(R.id.tree_text);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.tree_container);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.tree_cbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TreeEntity entity = entities.get(position);
		viewHolder.text.setText(entity.getTitle());
		// Set the state on every call so a recycled row does not keep the previous entity's check.
		viewHolder.checkbox.setChecked(entity.isChecked());
		if (entity.isChecked()) {
			viewHolder.checkbox.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the box's space, so titles stay aligned whether
			// checked or not.
			viewHolder.checkbox.setVisibility(View.INVISIBLE);

		}

		return convertView;
	}

	class ViewHolder {
		RelativeLayout container;
		TextView text;
		CheckBox checkbox;
	}

}
