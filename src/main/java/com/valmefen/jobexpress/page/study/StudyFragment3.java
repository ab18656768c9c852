/*
 * Shows the STUDY-type menu entries with the first entry in a fixed top image. The rest go in a
 * ListView inside a ScrollView. initSetup copies the entries, lets initTop remove the first one,
 * attaches StudyAdapter, sizes the list to its rows and scrolls back to the top. A tap opens the
 * tapped entry through GotoUtil.
 */
package com.valmefen.jobexpress.page.study;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.enums.MenuConfigType;
import com.valmefen.jobexpress.page.BaseFragment;
import com.valmefen.jobexpress.util.GotoUtil;
import com.valmefen.jobexpress.util.Utils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StudyFragment3 extends BaseFragment {
  
	@ViewInject(id = R.id.bg_top_hot)
	ImageView ivTopHot;
	@ViewInject(id = R.id.list, itemClick = "onItemClick")
	ListView list;
	@ViewInject(id = R.id.scrollView)
	ScrollView scrollView;
	
	private List<BaseDataConfigMenuEntity> studyConfigMenuData;
	private BaseDataConfigMenuEntity top;

	private StudyAdapter mAdapter;

	@Override
	protected void getContentView(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.fragment_study3, container);
	}

	@Override
	protected void initSetup(View v) {
		FinalActivity.initInjectedView(this, v);
		
		studyConfigMenuData = new ArrayList<BaseDataConfigMenuEntity>();
		// The entries are copied into a new list, so the removal in initTop leaves the
		// application's list unchanged.
		studyConfigMenuData.addAll(MApplication.getInstace().getConfigMenuEntitiesByType(MenuConfigType.STUDY.getType()));
		
		// This runs before the adapter is created, so the top entry is not also shown as a list
		// row.
		initTop();
		
		mAdapter = new StudyAdapter(mParent, studyConfigMenuData);
		list.setAdapter(mAdapter);
		// This runs after setAdapter so that the adapter's rows exist when the list height is set
		// from them.
		Utils.setListViewHeightBasedOnChildren(list);
		
		// Returns the ScrollView to its top once the list has been sized.
		scrollView.smoothScrollTo(0, 0);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BaseDataConfigMenuEntity menuEntity = null;
		// This list has no header, so the position maps straight to an entry, unlike
		// StudyFragment2. The result is passed on without a null check.
		menuEntity =(BaseDataConfigMenuEntity) parent.getItemAtPosition(position);
		
		GotoUtil.startActivity(mParent, menuEntity);
	}

	public void initTop() {
		// When the configuration is empty, top stays null and the default image is shown.
		if(studyConfigMenuData==null || studyConfigMenuData.size()==0){
			ivTopHot.setImageResource(R.drawable.img_default_top);
		}else{
			top = studyConfigMenuData.remove(0);
			MApplication.getInstace().getFinalBitmap().display(ivTopHot, top.getImage());
		}
		// Gives the top image focus when the screen opens, instead of the list.
		ivTopHot.setFocusable(true);
	    ivTopHot.setFocusableInTouchMode(true);
	    ivTopHot.requestFocus();
	}

}
