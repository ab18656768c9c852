/*
 * Builds ticket rows for a ListView by inflating a fresh item layout on every getView call. Each
 * row shows the entity's type description, title and deadline. Rows are looked up by position in
 * the list supplied to the constructor.
 */
package com.valmefen.jobexpress.page.mine.tessera;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.TesseraEntity;
import com.valmefen.jobexpress.util.TypeDescUtil;

import java.util.List;

public class TesseraListAdapter extends MBaseAdatper<TesseraEntity>{

	int hw;
	
	public TesseraListAdapter(Context context, List<TesseraEntity> entities) {
		super(context, entities);
		hw = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics());
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		TesseraListHolder holder = null;
		// rows are always inflated anew; recycled views are not reused
		if(false){
			holder = (TesseraListHolder) view.getTag();
		}else{
			holder = new TesseraListHolder();
			view = inflater.inflate(R.layout.layout_list_item_tessera, null);
			
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tvDateline = (TextView) view.findViewById(R.id.tv_dateline);
			holder.tvType = (TextView) view.findViewById(R.id.tv_type);
			holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
		}
		
		// This is the list passed to the constructor, so a caller that mutates it must notify the
		// adapter.
		TesseraEntity entity = entities.get(position);
		
		// The same type-to-description lookup as the detail screen, keyed by the type as a string.
		holder.tvType.setText(TypeDescUtil.getTypeDescByIdType(String.valueOf(entity.getType())));
		holder.tv_name.setText(entity.getTitle());
		holder.tvDateline.setText(entity.getDateline());
		
		return view;
	}
	
	/**
	 * Groups one row's views for the current getView call. It is never stored as the view's tag.
	 */
	private class TesseraListHolder{
		TextView tv_name;
		TextView tvDateline;
		TextView tvType;
		TextView tvStatus;
	}
	
}
