/*
 * Renders message rows, reusing each row's child views through a holder stored in the view's tag.
 * Each row shows the message note, its dateline and a sender type description. A date header
 * appears only on the first row of each run of equal datelines. The note is drawn gray when
 * CacheOperation already holds the message id under the MSG template, which MsgListActivity
 * records when a row is tapped, and black otherwise.
 */
package com.valmefen.jobexpress.page.window.message;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.MsgEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.util.TypeDescUtil;

import java.util.List;

public class MsgAdapter extends MBaseAdatper<MsgEntity> {
	
private String dateline;
	
	public MsgAdapter(Context context,List<MsgEntity> entities) {
		super(context,entities);
	}
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		MsgListHolder holder;
		// A recycled row already carries its holder in its tag. A new row is inflated once and its
		// child views are looked up and stored, so later binds skip findViewById.
		if(view != null){
			holder = (MsgListHolder)view.getTag();
		}else{
			holder = new MsgListHolder();
			view = inflater.inflate(R.layout.layout_msg_item, null);
			holder.tvMsgName = (TextView)view.findViewById(R.id.tv_msg_name);
			holder.tvMsgDataline = (TextView)view.findViewById(R.id.tv_msg_dateline);
			holder.tvMsgType = (TextView)view.findViewById(R.id.tv_msg_type);
			holder.tvDate = (TextView)view.findViewById(R.id.tv_msg_date);
			holder.llDate = (LinearLayout)view.findViewById(R.id.ll_title);
			holder.llContent = (LinearLayout)view.findViewById(R.id.ll_container);
			view.setTag(holder);
		}
		MsgEntity currEntity = entities.get(i);
		String currDate = currEntity.getDateline();
		String previewDate;
		// The first row has no predecessor, so its own date is compared; the i!=0 check below
		// still forces its header visible. Example: datelines d1, d1, d2 give headers on rows 0
		// and 2 only.
		if(i-1>=0){
			previewDate = entities.get(i - 1).getDateline();
		}else{
			previewDate = entities.get(i).getDateline();
		}
		// the date header is shown only when the date differs from the previous item
		if(previewDate.equals(currDate)&&i!=0){
			// Visibility is set in both branches because a recycled row may still show the header
			// from its previous position.
			holder.llDate.setVisibility(View.GONE);
		}else{
			holder.llDate.setVisibility(View.VISIBLE);
			holder.tvDate.setText(currDate);
		}

		if(CacheOperation.getInstace().getCacheItem(currEntity.getId(), Template.MSG.getType())){
			holder.tvMsgName.setTextColor(mColorGray);
		}else{
			holder.tvMsgName.setTextColor(mColorBlack);
		}
		holder.tvMsgName.setText(currEntity.getNote());
		holder.tvMsgDataline.setText(currEntity.getDateline());
		holder.tvMsgType.setText(TypeDescUtil.getTypeDescByIdType(currEntity.getFrom_idtype()));
		return view;
	}
	
	public TextView getDateTextView(String date){
		TextView tvDate = new TextView(context);
		tvDate.setText(date);
		tvDate.setGravity(Gravity.CENTER);
		tvDate.setTop(context.getResources().getDimensionPixelOffset(R.dimen.dip20));
		tvDate.setBottom(context.getResources().getDimensionPixelOffset(R.dimen.dip10));
		return tvDate;
	}

	private class MsgListHolder{
		LinearLayout llDate;
		TextView tvDate;
		LinearLayout llContent;
		TextView tvMsgName;
		TextView tvMsgDataline;
		TextView tvMsgType;
	}

}
