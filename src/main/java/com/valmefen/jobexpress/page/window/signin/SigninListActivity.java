/*
 * Lists the activities available for sign-in, and first uploads any sign-in records stored locally
 * that have not yet been sent. stepView reads the menu entity and sign-in type from the intent,
 * builds the list, and calls submitChangeData. If there are pending rows, they are uploaded. The
 * reply (id 1050) writes each returned state back into the local people or company tables and then
 * requests the activity list (id 1047). A failed upload still loads the list, and a failed list
 * load falls back to the activities stored locally. Tapping a row whose total is above zero opens
 * SigninActivity with that entity and type.
 */
package com.valmefen.jobexpress.page.window.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.SigninOperation;
import com.valmefen.jobexpress.entity.ActiveEntity;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.net.action.ActionActiveList;
import com.valmefen.jobexpress.net.action.ActionSysnSignin;
import com.valmefen.jobexpress.page.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SigninListActivity extends BaseActivity {

	/**
	 * The annotation routes item clicks to onItemClick by method name; listView is also looked up
	 * again from the container in stepView.
	 */
	@ViewInject(id = R.id.list, itemClick = "onItemClick")
	ListView listView;

	/**
	 * The same list instance is handed to the adapter and is only cleared or appended to, never
	 * replaced, so notifyDataSetChanged is enough to show new entries.
	 */
	List<ActiveEntity> activeEntities = new ArrayList<ActiveEntity>();
	ActiveAdatper adapter;

	BaseDataConfigMenuEntity menuEntity;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is still null until stepView has run; after that, returning to this screen
		// redraws the rows from the shared list.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void stepView(View container) {

		FinalActivity.initInjectedView(this);
		menuEntity = getIntent().getParcelableExtra("entity");
		// -1 is the default when the intent carries no "signin_type" extra.
		type = getIntent().getIntExtra("signin_type", -1);
		if (type == -1) {
			finish();
		}
		initTitle(menuEntity.getName());
		initLeftBtn(R.drawable.ic_back, closeListener, true);

		View header;
		listView = (ListView) container.findViewById(R.id.list);

		// The layout is inflated twice because one View cannot be both header and footer; rows
		// added this way carry null data, which onItemClick relies on.
		header = LayoutInflater.from(this).inflate(R.layout.layout_signin_empty_header_footer, null);
		listView.addHeaderView(header);

		header = LayoutInflater.from(this).inflate(R.layout.layout_signin_empty_header_footer, null);
		listView.addFooterView(header);

		adapter = new ActiveAdatper(this, activeEntities, type);
		listView.setAdapter(adapter);

		// The activity list is requested only from inside this chain, after the pending-upload
		// check.
		submitChangeData();

	}

	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Position i counts the header row, and getItemAtPosition resolves it through the wrapped
		// adapter, so index 1 is the first activity.
		ActiveEntity entity = (ActiveEntity) adapterView.getItemAtPosition(i);
		if (entity == null) { // 空白的头尾行
			return;
		}
		// total is stored as a string; for example "0" shows the message and "3" opens the sign-in
		// screen.
		if (Integer.parseInt(entity.getTotal())<=0) {
			showMessage("预约数量为0,无法进行签到");
		} else {
			Intent data = new Intent(SigninListActivity.this, com.valmefen.jobexpress.page.window.signin.SigninActivity.class);
			data.putExtra("entity", entity);
			data.putExtra("signin_type", type);
			startActivity(data);
		}
	}

	/**
	 * 回传代签到数据
	 */
	public void submitChangeData() {
		// If nothing is pending, or the query returns null, the upload is skipped and the list is
		// loaded directly.
		List<Map<String, String>> results = SigninOperation.getInstace().findNotSubmitPeople();
		if (null == results || results.size() <= 0) {// 数据为空，查询服务器
			setProgressShowMode(SHOW_PAGE);
			doRequest(true);     
		} else {
			ActionSysnSignin.SysnSigninPacket pack = new ActionSysnSignin.SysnSigninPacket(results);
			// The result arrives in handleResult or handleNotOkay under id 1050.
			doRequest(pack, ActionSysnSignin.SysnSigninHandler.class);
		}
	}

	/**
	 * 获取签到列表
	 */
	private void doRequest(boolean isShowning) {
		// The list request is keyed by the menu entry's url and the sign-in type read from the
		// intent.
		BasePacket pack = new ActionActiveList.ActivityListPacket(menuEntity.getUrl(), type);
		doRequest(pack, ActionActiveList.ActivityListHandler.class, isShowning);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleResult(long id, Bundle requestData, HandledResult result) {
		switch ((int) id) {
		case 1047:
			// Results are appended without clearing, so each successful load adds to the entries
			// already shown.
			activeEntities.addAll((Collection<? extends ActiveEntity>) result.results);
			adapter.notifyDataSetChanged();
			break;

		case 1050:
			// Each map carries code, issignin, signintime and signtime for one uploaded record.
			List<Map<String, String>> results = (List<Map<String, String>>) result.results;
			for (int i = 0; i < results.size(); i++) {
				Map<String, String> keyvalue = results.get(i);
				// 更新本地
				String code = keyvalue.get("code");
				String issignin = keyvalue.get("issignin");
				String signintime = keyvalue.get("signintime");
				String signtime = keyvalue.get("signtime");
				// Code length selects the table: a 16-character code updates a person row, and any
				// other length updates a company row.
				if (code.length() == 16) {
					PeopleEntity peopleEntity = new PeopleEntity();
					peopleEntity.setCode(code);
					peopleEntity.setIssignin(issignin);
					peopleEntity.setSignintime(signintime);
					peopleEntity.setSigntime(signtime);
					SigninOperation.getInstace().updatePeople(peopleEntity);
				} else {
					SiginCompanyEntity siginCompanyEntity = new SiginCompanyEntity();
					siginCompanyEntity.setCode(code);
					siginCompanyEntity.setIssignin(issignin);
					siginCompanyEntity.setSignintime(signintime);
					siginCompanyEntity.setSigntime(signtime);
					SigninOperation.getInstace().updateCompany(siginCompanyEntity);
				}
			}

			// The list is loaded only after every returned record has been written locally.
			setProgressShowMode(SHOW_PAGE);
			doRequest(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleNotOkay(long id, Bundle requestData, int resultCode, String resultString) {
		switch ((int) id) {
		case 1050:
			// A failed upload leaves the local rows unchanged but still loads the list.
			doRequest(true);
			break;
		case 1047:
			updae();
			break;
		}
	}

	private void updae() {
		// Clearing first prevents duplicates if the list already held entries from an earlier
		// load.
		activeEntities.clear();
		List<ActiveEntity> currentList = SigninOperation.getInstace().findAllActive();
		activeEntities.addAll(currentList);
		adapter.notifyDataSetChanged();
	}
}
