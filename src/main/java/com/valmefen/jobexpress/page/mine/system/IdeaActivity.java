/*
 * Screen where the user types feedback and submits it with the title bar's right-hand save button.
 * A non-empty trimmed entry is wrapped in an ActionIdea packet and sent through the base
 * activity's doRequest, and a failed result comes back through handleNotOkay.
 */
package com.valmefen.jobexpress.page.mine.system;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.net.action.ActionIdea;
import com.valmefen.jobexpress.page.BaseActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class IdeaActivity extends BaseActivity {

    @ViewInject(id = R.id.et_idea)
    EditText etIdea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);
    }

    @Override
    public void stepView(View contentView) {
        // Binds etIdea from its ViewInject id; the save listener reads that field on every click.
        FinalActivity.initInjectedView(this);
        initTitle(getString(R.string.setting_idea));
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        initRightBtn(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty and shows the prompt instead
                // of sending a request.
                final String strIdea = etIdea.getText().toString().trim();
                if (TextUtils.isEmpty(strIdea)) {
                    showMessage(R.string.please_input_idea);
                } else {
                    setProgressShowMode(SHOW_DIALOG);
                    ActionIdea.IdeaPacket packet = new ActionIdea.IdeaPacket(strIdea);
                    doRequest(packet, ActionIdea.IdeaHandler.class);
                }
            }
        }, true);
    }

    @Override
    protected void handleNotOkay(long seq, Bundle requestArgs, int errorCode, String errorMessage) {
        // On a failed request the typed feedback is replaced by a fixed failure text.
        etIdea.setText("提交失败，十分抱歉");
    }
}
