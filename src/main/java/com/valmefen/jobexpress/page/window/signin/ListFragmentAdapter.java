/*
 * Binds students to sign-in rows that show the real name, the sid value and the sign-in time. Each
 * row keeps a holder in its tag so recycled rows skip the view lookups.
 */
package com.valmefen.jobexpress.page.window.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.PeopleEntity;

import java.util.List;

/**
 * 签到学生列表（已签到/未签到）
 */
public class ListFragmentAdapter extends MBaseAdatper<PeopleEntity> {

	public ListFragmentAdapter(Context context, List<PeopleEntity> entities) {
		super(context, entities);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Holder holder;
		if (view != null) {
			holder = (Holder) view.getTag();
		} else {
			holder = new Holder();
			view = inflater.inflate(R.layout.layout_list_item_signin, null);
			holder.tvName = (TextView) view.findViewById(R.id.tv_signin_name);
			holder.tvSub = (TextView) view.findViewById(R.id.tv_signin_sub);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_signin_time);
			view.setTag(holder);
		}

		PeopleEntity entity = entities.get(i);
		holder.tvName.setText(entity.getRealname());
		holder.tvSub.setText(entity.getSid());
		// The time is shown only when issignin is exactly "1", and a null issignin counts as not
		// signed in. Otherwise the time is cleared, so a recycled row never keeps an earlier
		// student's time.
		holder.tvTime.setText("1".equals(entity.getIssignin()) ? entity.getSignintime() : "");

		return view;
	}

	private class Holder {
		TextView tvName;
		TextView tvSub;
		TextView tvTime;
	}
}
