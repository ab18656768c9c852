/*
 * Renders each job fair as a list row showing its name, time, type and address. Fairs whose zid is
 * recorded in CacheOperation get a gray name and all others a black one. Looked-up views are kept
 * in a holder stored as the row's tag, so recycled rows skip findViewById.
 */
package com.valmefen.jobexpress.page.window.jobfair;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.JobfairEntity;
import com.valmefen.jobexpress.enums.Template;

import java.util.List;

public class JobfairListAdapter extends MBaseAdatper<JobfairEntity> {


    public JobfairListAdapter(Context c, List<JobfairEntity> mBeans) {
        super(c, mBeans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JobfairListHolder mViewHolder;
        // Only a new row inflates the layout and looks up its four TextViews; a recycled row takes
        // them from its tag.
        if (convertView == null) {
            mViewHolder = new JobfairListHolder();
            convertView = inflater.inflate(
                    R.layout.layout_jobfair_list_item, null);

            mViewHolder.tvJobfairDateline = (TextView) convertView
                    .findViewById(R.id.tv_jobfair_dateline);
            mViewHolder.tvJobfairLoaction = (TextView) convertView
                    .findViewById(R.id.tv_jobfair_loaction);

            mViewHolder.tvJobfairType = (TextView) convertView
                    .findViewById(R.id.tv_jobfair_type);

            mViewHolder.tvJobfairName = (TextView) convertView
                    .findViewById(R.id.tv_jobfair_name);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (JobfairListHolder) convertView.getTag();
        }

        JobfairEntity jobfairInfo = entities.get(position);
        // The color is set on both branches because rows are recycled; without the else, a
        // recycled gray row would stay gray for an unviewed fair.
        if (CacheOperation.getInstace().getCacheItem(jobfairInfo.getZid(),
                Template.JOBFAIR.getType())) {
            mViewHolder.tvJobfairName.setTextColor(mColorGray);
        } else {
            mViewHolder.tvJobfairName.setTextColor(mColorBlack);
        }

        mViewHolder.tvJobfairName.setText(jobfairInfo.getName());
        // The list row shows getTime, while the detail screen shows getBegin_time.
        mViewHolder.tvJobfairDateline.setText(jobfairInfo.getTime());
        mViewHolder.tvJobfairType.setText(jobfairInfo.getType());
        mViewHolder.tvJobfairLoaction.setText(jobfairInfo.getAddress());

        return convertView;
    }

    private class JobfairListHolder {
        TextView tvJobfairDateline;
        TextView tvJobfairLoaction;
        TextView tvJobfairName;
        TextView tvJobfairType;

    }
}
