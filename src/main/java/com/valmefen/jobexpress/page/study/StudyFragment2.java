/*
 * Lists the study menu entries from the application's STUDY-type configuration, with the first
 * entry taken out and shown as the zooming header image. initSetup copies the configuration list,
 * removes the top entry, creates the adapter over the rest and sets up the header before attaching
 * the adapter. Item clicks treat position 0 as the header and open top; other positions open the
 * clicked entry.
 */
package com.valmefen.jobexpress.page.study;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.enums.MenuConfigType;
import com.valmefen.jobexpress.page.BaseFragment;
import com.valmefen.jobexpress.util.GotoUtil;
import com.valmefen.jobexpress.util.SystemUtil;
import com.valmefen.jobexpress.widget.PullToZoomListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StudyFragment2 extends BaseFragment {
  
	@ViewInject(id = R.id.lv_section, itemClick = "onItemClick")
	private PullToZoomListView lvSection;
	List<BaseDataConfigMenuEntity> studyConfigMenuData;
	List<CourseEntity> mRecommendEntities;
	BaseDataConfigMenuEntity top;
	private StudyAdapter mAdapter;

	@Override
	protected void getContentView(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.fragment_study2, container);
	}

	public void getTopMenuData() {
		if(studyConfigMenuData != null && studyConfigMenuData.size() != 0){
			// Removing index 0 both picks the header entry and keeps it out of the adapter's rows.
			// If the list is empty, top stays null and addHeader shows the default image.
			top = studyConfigMenuData.remove(0);
		}
	}
	
	@Override
	protected void initSetup(View v) {
		FinalActivity.initInjectedView(this, v);
		initTitle(R.string.bottom_menu_study);
		
		List<BaseDataConfigMenuEntity> temp = MApplication.getInstace().getConfigMenuEntitiesByType(MenuConfigType.STUDY.getType());
		// The list is copied so that the removal in getTopMenuData does not change the list held
		// by MApplication.
		studyConfigMenuData = new ArrayList<>(temp);
		Collections.copy(studyConfigMenuData, temp);
		
		getTopMenuData();
				
		mAdapter = new StudyAdapter(mParent, studyConfigMenuData);
		// This must run after getTopMenuData, because it reads top to choose the header image.
		addHeader();
		
		lvSection.setAdapter(mAdapter);
		
	}
	
	public void addHeader() {
		ImageView bg = lvSection.getHeaderView();
		int height = getResources().getDimensionPixelSize(R.dimen.course_slider_height);
		// Element 0 of the screen size is used as the width, so the header image spans the screen.
		int width = SystemUtil.getInstance().getScreenSize(mParent)[0];
		bg.setMinimumWidth(width);
		bg.setMaxWidth(width);
		lvSection.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (top == null) {
			bg.setImageResource(R.drawable.img_default_top);
		} else {
			MApplication.getInstace().getFinalBitmap().display(lvSection.getHeaderView(), top.getImage());
		}
		
		// The header height comes from the course_slider_height dimension and is set before
		// setHeaderView.
		lvSection.setmHeaderHeight(height);
		lvSection.setHeaderView();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BaseDataConfigMenuEntity menuEntity = null;
		// Assumes one header row at position 0. Other positions go through getItemAtPosition on
		// the parent, so the list position is not used directly as an index into
		// studyConfigMenuData.
		if(position == 0){
			menuEntity = top;
		}else{
			menuEntity =(BaseDataConfigMenuEntity) parent.getItemAtPosition(position);
		}
			
		// top is null when the configuration was empty, and then a header tap does nothing.
		if (menuEntity != null) {
			GotoUtil.startActivity(mParent, menuEntity);
		}
		
	}

}
