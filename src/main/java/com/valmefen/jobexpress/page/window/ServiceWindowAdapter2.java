/*
 * Binds the service-window menu entries to grid cells, each showing a name and an icon loaded by
 * url. Each cell keeps a holder in its tag so recycled cells skip the view lookups. The icon size
 * and fallback bitmap are computed once in the constructor and shared by every cell.
 */
package com.valmefen.jobexpress.page.window;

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

/**
 * 服务窗口菜单九宫格
 */
public class ServiceWindowAdapter2 extends MBaseAdatper<BaseDataConfigMenuEntity> {

	private Bitmap loadfailBitmap;
	private int imageWh;

	public ServiceWindowAdapter2(Context context, List<BaseDataConfigMenuEntity> entities) {
		super(context, entities);
		// 50 dp converted to pixels for the current screen, e.g. 100 px at density 2.0. It is used
		// as both the width and height of the loaded icon.
		imageWh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
		// The same bitmap is shown while the icon loads and when loading fails.
		loadfailBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default_round);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MenuHolder holder;
		// A recycled cell already carries its holder; only a new cell is inflated and looked up.
		if (view != null) {
			holder = (MenuHolder) view.getTag();
		} else {
			holder = new MenuHolder();
			view = inflater.inflate(R.layout.layout_service_window_item, null);
			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_section_ic);
			holder.tvName = (TextView) view.findViewById(R.id.tv_section_name);
			view.setTag(holder);
		}
		BaseDataConfigMenuEntity entity = entities.get(position);
		holder.tvName.setText(entity.getName());
		MApplication.getInstace().getFinalBitmap().display(holder.ivIcon, entity.getImage(),
				imageWh, imageWh, loadfailBitmap, loadfailBitmap);
		return view;
	}

	private class MenuHolder {
		ImageView ivIcon;
		TextView tvName;
	}
}
