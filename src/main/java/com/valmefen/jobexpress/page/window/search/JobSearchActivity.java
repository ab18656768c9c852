/*
 * Collects job search criteria (a keyword, city, category, industry and skill) and starts
 * JobSearchListActivity with them as intent extras. Each criterion row opens a selection screen
 * for a result. onActivityResult writes the chosen names as the row text and the chosen ids as the
 * row's tag, and getSiftData later reads only those tags and the keyword. Rows never picked keep a
 * null tag and add no extra. A type passed in the launching intent fixes the category and hides
 * its row.
 */
package com.valmefen.jobexpress.page.window.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.MultiSelectedActivity;
import com.valmefen.jobexpress.page.global.SingleSelectedActivity;
import com.valmefen.jobexpress.page.global.TreeMultiSeletedActivity;
import com.valmefen.jobexpress.widget.CustomEditText;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class JobSearchActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_search);
    }

    @Override
    public void stepView(View container)
    {
        // Fills the @ViewInject fields and wires the click handlers named in the annotations. This
        // needs the layout set in onCreate, and search and sift must keep those names.
        FinalActivity.initInjectedView(this);
        
        initTitle(R.string.title_job_search);
        
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        
        // When a type is given, it becomes the category tag and the category row is hidden, so
        // every search from here carries that type as the category.
        type = getIntent().getIntExtra(KEY_TYPE, -1);
        if(type != -1) {
        	tvCategory.setTag(String.valueOf(type));
        	vCategory.setVisibility(View.GONE);
        }
    }
    
    @ViewInject(click = "search", id = R.id.btn_search)
    private Button btnSearch;
    
    @ViewInject(id = R.id.tr_job_category)
    private View vCategory;
    
    @ViewInject(click = "sift", id = R.id.tv_city)
    private TextView tvCity;
    
    @ViewInject(click = "sift", id=R.id.tv_category)
    private TextView tvCategory;
    
    @ViewInject(id = R.id.et_search)
    private CustomEditText etSearch;
    
    @ViewInject(click = "sift", id = R.id.tv_industry)
    private TextView tvIndustry;
    
    @ViewInject(click = "sift", id = R.id.tv_skill)
    private TextView tvSkill;
    
    public static final String KEY_SEARCH_CONTENT = "search_content";
    public static final String KEY_SEARCH_CATEGORY = "search_category";
    public static final String KEY_SEARCH_CITY = "search_city";
    public static final String KEY_SEARCH_INDUSTRY = "search_industry";
    public static final String KEY_SEARCH_SKILL = "search_skill";
    
    public static final String KEY_TYPE = "type";
    
    public static final int JOB_FULL_TIME = 100;
    public static final int JOB_PART_TIME = 101;
    public static final int JOB_PRACTICE = 102;
    
    private int categoryVal;
    private int type;
    
    public void search(View view)
    {
        Intent it = new Intent(this, JobSearchListActivity.class);
        
        getSiftData(it);
        
        startActivity(it);
    }
    
    /**
     * Only criteria with a value are added. The keyword comes from the edit text, and the others
     * come from their tags, which hold comma-separated ids.
     */
    private void getSiftData(Intent data) {
        if(!TextUtils.isEmpty(etSearch.getText().toString())) {
            data.putExtra(KEY_SEARCH_CONTENT, etSearch.getText().toString());
        }
        if(tvCity.getTag() != null) {
            data.putExtra(KEY_SEARCH_CITY, tvCity.getTag().toString());
        }
        if(tvIndustry.getTag() != null) {
            data.putExtra(KEY_SEARCH_INDUSTRY, tvIndustry.getTag().toString());
        }
        if(tvSkill.getTag() != null) {
            data.putExtra(KEY_SEARCH_SKILL, tvSkill.getTag().toString());
        }
        if(tvCategory.getTag() != null) {
            data.putExtra(KEY_SEARCH_CATEGORY, tvCategory.getTag().toString());
        }
    }
    
    /**
     * When a row already has ids, they are passed as "selected". The request code routes the
     * answer in onActivityResult. A view other than the four rows leaves the intent null, and
     * nothing starts.
     */
    public void sift(View view) {
    	Intent it = null;
    	int reqCode=-1;
    	switch(view.getId()) {
    	case R.id.tv_city:
    		it = new Intent(this, TreeMultiSeletedActivity.class);
    		if(tvCity.getTag() != null) {
    			it.putExtra("selected", tvCity.getTag().toString());
    		}
    		reqCode = REQ_CITY;
    		break;
    	case R.id.tv_category:
    		it = new Intent(this, SingleSelectedActivity.class);
    		it.putExtra("type", SingleSelectedActivity.TYPE_CATEGORY);
    		if(tvCategory.getTag() != null) {
    			it.putExtra("selected", tvCategory.getTag().toString());
    		}
    		reqCode = REQ_CATEGORY;
    		break;
    	case R.id.tv_industry:
    		it = new Intent(this, MultiSelectedActivity.class);
    		it.putExtra("type", MultiSelectedActivity.TYPE_INDUSTRY);
    		if(tvIndustry.getTag() != null) {
    			it.putExtra("selected", tvIndustry.getTag().toString());
    		}
    		reqCode = REQ_INDUSTRY;
    		break;
    	case R.id.tv_skill:
    		it = new Intent(this, MultiSelectedActivity.class);
    		it.putExtra("type", MultiSelectedActivity.TYPE_SKILL);
    		if(tvSkill.getTag() != null) {
    			it.putExtra("selected", tvSkill.getTag().toString());
    		}
    		reqCode = REQ_SKILL;
    		break;
    	}
    	if(it != null) {
    		startActivityForResult(it, reqCode);
    	}
    }
    
    private static final int REQ_CITY = 100;
    private static final int REQ_INDUSTRY = 101;
    private static final int REQ_SKILL = 102;
    private static final int REQ_CATEGORY = 106;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Result codes are checked before request codes. A multi result updates city, industry or
    	// skill, and a single result updates only category. Names are cut to three characters for
    	// display while ids are joined whole. Example: names Alpha and Be with ids 1 and 2 show
    	// "Alp...,Be" and set the tag to "1,2".
    	if(resultCode == MultiSelectedActivity.RESP_OK_MULTI) {
    		ArrayList<String> ids = data.getStringArrayListExtra("ids");
    		ArrayList<String> names = data.getStringArrayListExtra("names");
    		StringBuilder content = new StringBuilder();
    		String id = "";
    		for(int i=0;i<names.size();i++) {
    			content.append(subString(names.get(i), 3));
    			id += ids.get(i);
    			if(i != names.size()-1) {
    				content.append(",");
    				id += ",";
    			}
    		}
    		switch(requestCode) {
    		case REQ_CITY:
    			tvCity.setText(content.toString());
    			tvCity.setTag(id);
    			break;
    		case REQ_INDUSTRY:
    			tvIndustry.setText(content.toString());
    			tvIndustry.setTag(id);
    			break;
    		case REQ_SKILL:
    			tvSkill.setText(content.toString());
    			tvSkill.setTag(id);
    			break;
    		}
    	} else if(resultCode == SingleSelectedActivity.RESP_OK_SINGLE) {
    		String id = data.getStringExtra("id");
    		String name = data.getStringExtra("name");
    		switch(requestCode) {
    		case REQ_CATEGORY:
    			tvCategory.setText(name);
    			tvCategory.setTag(id);
    			break;
    		}
    	}
    }
    
    /**
     * Cuts content to length characters and appends "..." only when it is longer. "Shanghai" with
     * 3 gives "Sha...", while "abc" with 3 stays "abc".
     */
    public static String subString(String content, int length) {
    	if(length <content.length()) {
    		content = content.substring(0, length);
    		content = content.concat("...");
    	}
    	return content;
    }
}
