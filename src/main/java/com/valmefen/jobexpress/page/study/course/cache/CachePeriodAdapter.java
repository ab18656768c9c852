/*
 * Adapter that binds the cached periods of one course to rows showing each period's name and
 * duration text. CachePeriodListActivity feeds it periods loaded for one course id. It reads
 * entities by position and handles no clicks itself.
 */
package com.valmefen.jobexpress.page.study.course.cache;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.entity.PeriodEntity;

import java.util.List;

public class CachePeriodAdapter extends MBaseAdatper<PeriodEntity> {
    public CachePeriodAdapter(Context context, List<PeriodEntity> entities) {
        super(context, entities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CachePeriodHolde Holde;
        // item views are always inflated anew, never reused
        if (false) {
            Holde = (CachePeriodHolde) convertView.getTag();
        } else {
            Holde = new CachePeriodHolde();
            convertView = inflater.inflate(R.layout.layout_cache_period_item, null);
            Holde.tvCachePeriodDuration = (TextView) convertView.findViewById(R.id.tv_cache_period_duration);
            Holde.tvCachePeriodName = (TextView) convertView.findViewById(R.id.tv_cache_period_name);
            convertView.setTag(Holde);
        }
        PeriodEntity entity = entities.get(position);
        Holde.tvCachePeriodDuration.setText(entity.getDuration());
        Holde.tvCachePeriodName.setText(entity.getName());
        return convertView;
    }

    private class CachePeriodHolde {
        TextView tvCachePeriodName;
        TextView tvCachePeriodDuration;
    }
}
