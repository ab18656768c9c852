/*
 * Displays a company profile from a CompanyEntity parcel passed under the "entity" extra. onCreate
 * sets the layout. stepView then injects the annotated views, sets the title and back button,
 * reads the parcel and fills the views. Plain fields go into text views, and the company
 * introduction is rendered as HTML in a WebView.
 */
package com.valmefen.jobexpress.page.window.job;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.CompanyEntity;
import com.valmefen.jobexpress.page.BaseActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CompDetailActivity extends BaseActivity {
    private CompanyEntity companyEntity;
    @ViewInject(id = R.id.tv_comp_name)
    private TextView tvCompName;
    @ViewInject(id = R.id.tv_industry_type)
    private TextView tvIndustry;
    @ViewInject(id = R.id.tv_comp_type)
    private TextView tvCompType;
    @ViewInject(id = R.id.tv_comp_scale)
    private TextView tvCompScale;
    @ViewInject(id = R.id.wv_comp_intro)
    private WebView wvComp;
    @ViewInject(id = R.id.tv_comp_address)
    private TextView tvAddress;
    @ViewInject(id = R.id.tv_comp_zip)
    private TextView tvZipCode;
    @ViewInject(id = R.id.tv_comp_phone)
    private TextView tvCompPhone;
    @ViewInject(id = R.id.tv_comp_websit)
    private TextView tvWebSite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_detail);

    }

    @Override
    public void stepView(View container) {
        // Binds each @ViewInject field to its view id. This has to run before inflateData uses the
        // fields, since they are null until it does.
        FinalActivity.initInjectedView(this);
        initTitle(R.string.title_comp_detail);
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        companyEntity = getIntent().getParcelableExtra("entity");
        inflateData();

    }

    private void inflateData() {
        // If the extra is missing, every view keeps its layout default and nothing fails.
        if (companyEntity != null) {
            tvCompName.setText(companyEntity.getCompany_name());
            tvIndustry.setText(companyEntity.getD_industry());
            tvCompType.setText(companyEntity.getD_nature());
            tvCompScale.setText(companyEntity.getD_scale());
            tvAddress.setText(companyEntity.getAddress());
            tvZipCode.setText(companyEntity.getZipcode());
            tvCompPhone.setText(companyEntity.getLink_tel());
            tvWebSite.setText(companyEntity.getCompany_website());

            // With a null base URL and the text/html type, the WebView renders the intro string as
            // markup instead of showing it as plain text.
            wvComp.loadDataWithBaseURL(null, companyEntity.getCompany_info(), "text/html", "utf-8", null);

        }
    }
}
