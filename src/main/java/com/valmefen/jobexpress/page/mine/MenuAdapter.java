/*
 * Binds a list of strings to list rows, one menu name per row, keeping each row's TextView in a
 * holder stored in the view's tag so recycled rows skip lookup.
 */
package com.valmefen.jobexpress.page.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;

import java.util.List;

public class MenuAdapter extends MBaseAdatper<String>{

	public MenuAdapter(Context context, List<String> datas) {
		super(context, datas);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuHolder menuHolder;
		// A recycled row already carries its holder in its tag, so inflating and findViewById run
		// only for fresh rows.
		if(convertView != null){
			menuHolder = (MenuHolder) convertView.getTag();
		}else{
			menuHolder = new MenuHolder();
			convertView = inflater.inflate(R.layout.layout_mine_listview_item, null);
			menuHolder.tvMenuName = (TextView) convertView.findViewById(R.id.tv_mine_menu);
			convertView.setTag(menuHolder);
		}
		menuHolder.tvMenuName.setText(entities.get(position));
		return convertView;
	}
	
	private class MenuHolder{
		TextView tvMenuName;
	}
}
