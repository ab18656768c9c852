/*
 * Turns each task into a row showing its name, its count followed by 个, and a colored bar on the
 * left. Views are reused through a holder kept in each view's tag.
 */
package com.valmefen.jobexpress.page.window.dbsw;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.DbswEntity;

import java.util.List;

/**
 * 描述：待办事务列表适配器
 */
public class DbswAdapter extends MBaseAdatper<DbswEntity> {
	/**
	 * Picked by position % 6, so the rows cycle through the six entries; for position 7, 7 % 6 = 1
	 * gives "#00ABB3".
	 */
	String[] colors = { "#FF6666", "#00ABB3", "#FF9900", "#339933", "#1B85FF", "#00ABB3" };

	public DbswAdapter(Context context, List<DbswEntity> entities) {
		super(context, entities);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DbswHolder holder;
		if (convertView != null) {
			// A recycled view already carries its holder, so the findViewById lookups are not
			// repeated.
			holder = (DbswHolder) convertView.getTag();
		} else {
			holder = new DbswHolder();
			convertView = inflater.inflate(R.layout.layout_item_dbsw, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.vLeft = convertView.findViewById(R.id.v_left);
			convertView.setTag(holder);
		}
			DbswEntity entity = entities.get(position);
			holder.tvName.setText(entity.getName());
			holder.tvNum.setText(entity.getNum() + "个");
			// The modulus matches the six entries in colors, so the index stays in range for any
			// non-negative position.
			String color = colors[position % 6];
			holder.vLeft.setBackgroundColor(Color.parseColor(color));
			return convertView;
	}

	private class DbswHolder {
		TextView tvName;
		TextView tvNum;
		View vLeft;
	}

}
