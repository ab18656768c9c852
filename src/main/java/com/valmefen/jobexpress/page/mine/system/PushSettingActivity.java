/*
 * Push settings screen; its stepView hook sets up no views.
 */
package com.valmefen.jobexpress.page.mine.system;

import android.view.View;

import com.valmefen.jobexpress.page.BaseActivity;

public class PushSettingActivity extends BaseActivity {
    @Override
    public void stepView(View contentView) {
    }
}
