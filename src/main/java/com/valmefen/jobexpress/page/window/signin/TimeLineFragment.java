/*
 * Shows the sign-in timeline for one activity, listing either people or companies according to the
 * "signin_type" argument. initSetup binds the views, creates only the adapter that matches the
 * type, marks the fragment prepared, and calls lazyLoad. lazyLoad does work only when the fragment
 * is both prepared and visible. It then clears both lists and refills one of them from the local
 * database by the activity id taken from the "entity" argument.
 */
package com.valmefen.jobexpress.page.window.signin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.SigninOperation;
import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.entity.other.IndicatorEntity;
import com.valmefen.jobexpress.enums.SigninType;
import com.valmefen.jobexpress.page.BaseLazyLoadFragment;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TimeLineFragment extends BaseLazyLoadFragment {

	@ViewInject(id = R.id.list)
	private ListView mListView;

	private TimeLineAdapter mAdapter;
	private TimeLineCompanyAdapter mCompanyAdapter;
	private IndicatorEntity detailIndicatorEntity;
	private List<PeopleEntity> peopleEntities = new ArrayList<PeopleEntity>();
	private List<SiginCompanyEntity> siginCompanyEntities = new ArrayList<SiginCompanyEntity>();

	@Override
	protected void lazyLoad() {
		// Both flags must be true, because the list view and adapter exist only after initSetup,
		// and loading is deferred until the page is shown.
		if (isPrepared && isVisible) {
			showBodyPage();
			// Both lists are cleared on every visible load so repeated visits do not stack
			// entries.
			peopleEntities.clear();
			siginCompanyEntities.clear();

			detailIndicatorEntity = getArguments().getParcelable("entity");
			String activeId = detailIndicatorEntity.getActiveId();
			// This is the same test as in initSetup, so the adapter notified here is the one that
			// was created; any type other than student goes to the company branch.
			if (type == SigninType.STUDENT.getCode()) {
				peopleEntities.addAll(SigninOperation.getInstace().selectPeopleBySigninTime(activeId));
				mAdapter.notifyDataSetChanged();
			} else {
				siginCompanyEntities.addAll(SigninOperation.getInstace().selectCompanyBySigninTime(activeId));
				mCompanyAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Set once in initSetup from the arguments, with -1 when the argument is missing.
	 */
	int type;

	@Override
	protected void getContentView2(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.fragment_timeline, container);
	}

	@Override
	protected void initSetup(View root) {
		FinalActivity.initInjectedView(this, root);
		type = getArguments().getInt("signin_type", -1);
		if (type == SigninType.STUDENT.getCode()) {
			mAdapter = new TimeLineAdapter(mParent, peopleEntities);
			mListView.setAdapter(mAdapter);
		} else {
			mCompanyAdapter = new TimeLineCompanyAdapter(mParent, siginCompanyEntities);
			mListView.setAdapter(mCompanyAdapter);
		}

		// This flag is set only after the adapter is attached, so lazyLoad never notifies a null
		// adapter.
		isPrepared = true;
		lazyLoad();
	}
}
