/*
 * Keeps one lazily built list of salary options, parsed from the DataSalary library JSON, which
 * maps numeric string keys to titles. clearCache drops the list so that the next getInstance call
 * rebuilds it, while clean only unchecks the items of the current list.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;
import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SalaryInfo {

	private static SalaryInfo instance = null;

	public static SalaryInfo getInstance() throws JSONException, IOException{
		if(instance == null){
			BaseDataLibraryEntity mData =  MApplication.getInstace().getLibraryDataByName("DataSalary");
			instance = new SalaryInfo(mData.getContent());
		}
		return instance;
	}

	public static void clearCache(){
		instance = null;
	}

	/*清除已选择的所有数据*/
	public static void clean(){
		if(instance != null){
			for(TreeEntity e : instance.mData){
				e.setChecked(false);
			}
		}
	}

	public List<TreeEntity> mData;
	private SalaryInfo(String dataStr) throws JSONException{
		JSONObject jo = new JSONObject(dataStr);
		mData = new ArrayList<TreeEntity>(jo.length());
		int count = 0, i = 0;
		// Walks the keys 0, 1, 2 and so on, stopping once the count of added items equals the
		// number of fields. When key 0 is absent, key 999 is taken as id 0. With the keys 999 and
		// 1 to 5, i=0 adds the 999 title, i=1 to 5 add the rest, and the count reaches 6.
		while (count < jo.length()) {//{"999":"学生兼职","1":"3K-5K","2":"5K-8K","3":"8K-12K","4":"12-20K","5":"20K以上"}
			TreeEntity tmp;
			if(jo.has(""+i)){
				tmp = new TreeEntity(i, jo.getString("" + i), false, false, -1, 0);
				mData.add(tmp);
				count++;
			}else if(i == 0 && jo.has("999")){
				// "999" 作为 id 0 的选项
				tmp = new TreeEntity(0, jo.getString("999"), false, false, -1, 0);
				mData.add(tmp);
				count++;
			}
			i++;
		}
	}

}
