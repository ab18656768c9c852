package com.valmefen.jobexpress.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valmefen.jobexpress.MApplication;

/**
 * 图片浏览页：显示参数 url 的图片，点击时交给轮播的 ZytViewPager（参数 index）
 */
public class ImageViewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		MApplication.getInstace().getFinalBitmap().display(imageView, getArguments().getString("url"));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZytViewPager.getInstance().callback(getArguments().getInt("index"));
			}
		});
		return imageView;
	}
}
