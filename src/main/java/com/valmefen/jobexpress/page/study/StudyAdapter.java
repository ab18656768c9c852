/*
 * Builds rows for study menu entries, each showing the entry's name, its content text and a remote
 * image. The view-holder pattern is used: a new row gets a StudyHolder stored as its tag, and a
 * recycled row gets it back from the tag. Images are loaded through the application's FinalBitmap
 * at a fixed square size.
 */
package com.valmefen.jobexpress.page.study;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;

import java.util.List;

public class StudyAdapter extends MBaseAdatper<BaseDataConfigMenuEntity> {

	Bitmap loadingBitmap;
	Bitmap loadfailBitmap;
	private int leftImageWh;
	
	public StudyAdapter(Context context, List<BaseDataConfigMenuEntity> entities) {
		super(context, entities);
		// 50 dp in pixels is used as both the width and the height of the requested image. For
		// example, at density 3.0 it is 150.
		leftImageWh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
		// The placeholder is decoded once per adapter, so all rows share one bitmap instead of
		// decoding one per row.
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default_round);
		loadfailBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default_round);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		StudyHolder holder;
		// A recycled view already carries its holder, set by setTag in the branch below. Without
		// that setTag, getTag would return null here.
		if(view != null){
			holder = (StudyHolder) view.getTag();
		}else{
			holder = new StudyHolder();
			view = inflater.inflate(R.layout.layout_study_section_item, null);
			holder.tvSectionName = (TextView) view.findViewById(R.id.tv_section_name);
			holder.ivSectionIcon = (ImageView) view.findViewById(R.id.iv_section_ic);
			holder.tvSectionDesc = (TextView) view.findViewById(R.id.tv_section_desc);
			view.setTag(holder);
		}
		
		BaseDataConfigMenuEntity entity = entities.get(position);

		holder.tvSectionName.setText(entity.getName());
		holder.tvSectionDesc.setText(entity.getContent());
		
		// Recycled rows reuse the same ImageView, so each call rebinds it to the current entry's
		// image URL.
		MApplication.getInstace().getFinalBitmap().display(holder.ivSectionIcon, entity.getImage(),
				leftImageWh, leftImageWh, loadfailBitmap, loadfailBitmap);
		
		return view;
	}

	private class StudyHolder {
		ImageView ivSectionIcon;
		TextView tvSectionName;
		TextView tvSectionDesc;
	}
}
