/*
 * Collects a search keyword and optional range, time and city choices, then opens
 * SearchListActivity with them. select launches SingleSelectedActivity for one of the three fields
 * with its own request code and the current choice; onActivityResult writes the returned name into
 * that field's text and the returned id into its tag. click later reads the tags back as ints, so
 * each tag doubles as the stored selection. The url, template and title given to this screen are
 * passed on to the list screen.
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
import com.valmefen.jobexpress.page.global.SingleSelectedActivity;
import com.valmefen.jobexpress.widget.CustomEditText;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SearchActivity extends BaseActivity {

    /**
     * Request codes for the three pickers; onActivityResult uses them to tell which field a
     * returned choice belongs to.
     */
    private static final int REQ_RANGE = 1001;

    private static final int REQ_TIME = 1002;

    @ViewInject(id = R.id.et_search)
    CustomEditText etSearch;

    private static final int REQ_CITY = 1003;

    @ViewInject(click = "select", id = R.id.tv_range)
    TextView tvRange;

    @ViewInject(click = "select", id = R.id.tv_time)
    TextView tvTime;

    @ViewInject(click = "select", id = R.id.tv_city)
    TextView tvCity;

    @ViewInject(click = "click", id = R.id.btn_search)
    Button btnSearch;

    String url;
    private String template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
    }

    @Override
    public void stepView(View contentView) {
        FinalActivity.initInjectedView(this);

        // Read only to be passed on to the list screen by click.
        url = getIntent().getStringExtra("url");
        template = getIntent().getStringExtra("template");

        initTitle(getIntent().getStringExtra("title"));
        initLeftBtn(R.drawable.ic_back, closeListener, true);
    }

    public void click(View view) {
        Intent intent = new Intent(this, SearchListActivity.class);
        // A field with no tag was never picked and is left out, so the list screen falls back to
        // its default of -1; a non-numeric tag makes parseInt throw.
        if (tvCity.getTag() != null) {
            intent.putExtra("cityId",
                    Integer.parseInt(tvCity.getTag().toString()));
        }
        if (tvRange.getTag() != null) {
            intent.putExtra("rangeId",
                    Integer.parseInt(tvRange.getTag().toString()));
        }
        if (tvTime.getTag() != null) {
            intent.putExtra("timeId",
                    Integer.parseInt(tvTime.getTag().toString()));
        }
        // Blank text is left out rather than sent as an empty keyword.
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
            intent.putExtra("keyword", etSearch.getText().toString());
        }

        intent.putExtra("url", url);
        intent.putExtra("template", template);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        startActivity(intent);
    }

    public void select(View view) {
        Intent it = new Intent(this, SingleSelectedActivity.class);
        // Stays -1 only when the clicked view is none of the three fields.
        int type = -1;
        switch (view.getId()) {
            case R.id.tv_range:
                type = REQ_RANGE;
                it.putExtra("type", SingleSelectedActivity.TYPE_RANGE);
                // Sending the current tag lets the picker know the existing choice.
                if (tvRange.getTag() != null) {
                    it.putExtra("selected", tvRange.getTag().toString());
                }
                break;
            case R.id.tv_time:
                type = REQ_TIME;
                it.putExtra("type", SingleSelectedActivity.TYPE_TIME);
                if (tvTime.getTag() != null) {
                    it.putExtra("selected", tvTime.getTag().toString());
                }
                break;
            case R.id.tv_city:
                type = REQ_CITY;
                it.putExtra("type", SingleSelectedActivity.TYPE_REGION);
                if (tvCity.getTag() != null) {
                    it.putExtra("selected", tvCity.getTag().toString());
                }
                break;
        }
        if (it != null) {
            startActivityForResult(it, type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code leaves all three fields unchanged.
        if (resultCode == SingleSelectedActivity.RESP_OK_SINGLE) {
            // The id is stored in the tag as a string; click parses it to int later.
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            switch (requestCode) {
                case REQ_RANGE:
                    tvRange.setText(name);
                    tvRange.setTag(id);
                    break;
                case REQ_TIME:
                    tvTime.setText(name);
                    tvTime.setTag(id);
                    break;
                case REQ_CITY:
                    tvCity.setText(name);
                    tvCity.setTag(id);
                    break;
                default:
                    break;
            }
        }
    }

}
