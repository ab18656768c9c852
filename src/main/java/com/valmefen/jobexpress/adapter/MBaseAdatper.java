/*
 * Base for list adapters over a caller-supplied List. It answers count, item and id from that list
 * and leaves row building to the subclasses' getView, giving them an inflater and two text colors
 * read once from resources.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valmefen.jobexpress.R;

import java.util.List;

public abstract class MBaseAdatper<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> entities;
	protected int mColorBlack;
	protected int mColorGray;
	
	protected MBaseAdatper(Context context, List<T> entities) {
		this.context = context;
		// The list is kept by reference, so later changes to it show after notifyDataSetChanged.
		this.entities = entities;
		inflater = LayoutInflater.from(context);
		mColorBlack = context.getResources().getColor(R.color.item_title_font_color);
		mColorGray = context.getResources().getColor(R.color.item_other_font_color);
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public T getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	abstract public View getView(int position, View convertView,
			ViewGroup parent);
}
