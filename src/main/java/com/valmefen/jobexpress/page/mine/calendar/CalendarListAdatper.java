/*
 * List adapter for calendar entries. Each row shows the entry's time, title and type description,
 * plus a date header that appears only when the row's day differs from the previous row's. On
 * every bind, the clock icon and the entity's select flag are taken from the local cache. Taps on
 * the icon are passed to the OnItemClockClickListener given in the constructor.
 */
package com.valmefen.jobexpress.page.mine.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.MBaseAdatper;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.CalendarEntity;
import com.valmefen.jobexpress.util.DateUtil;
import com.valmefen.jobexpress.util.TypeDescUtil;

import java.util.List;

public class CalendarListAdatper extends MBaseAdatper<CalendarEntity> {

    /**
     * Receives clock-icon taps; CalendarActivity passes itself here.
     */
    private OnItemClockClickListener mItemListener;

    public CalendarListAdatper(Context context, List<CalendarEntity> entities, OnItemClockClickListener itemClockClickListener) {
        super(context, entities);
        this.mItemListener = itemClockClickListener;
    }

    /**
     * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
     */
    private class CalendarListHolder {
        TextView tvWeek;
        TextView tvCalendarCompanyName;
        TextView tvCalendarDateline;
        TextView tvCalendarType;
        ImageView ivClock;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CalendarListHolder holder = null;
        if (convertView != null) {
            holder = (CalendarListHolder) convertView.getTag();
        } else {
            holder = new CalendarListHolder();
            convertView = inflater.inflate(R.layout.layout_calendar_item, null);
            holder.tvCalendarCompanyName = (TextView) convertView.findViewById(R.id.tv_calendar_company_name);
            holder.tvCalendarDateline = (TextView) convertView.findViewById(R.id.tv_calendar_dateline);
            holder.tvCalendarType = (TextView) convertView.findViewById(R.id.tv_calendar_type);
            holder.ivClock = (ImageView) convertView.findViewById(R.id.iv_clock);
            holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_week);
            convertView.setTag(holder);
        }

        final CalendarEntity calendarEntity = entities.get(position);

        // Days are compared as yyyy-MM-dd strings. Only adjacent rows are grouped, so entries from
        // the same day that are not next to each other each get a header.
        String currDate=DateUtil.parseTimestamp(calendarEntity.getDateline(), "yyyy-MM-dd");
        String previewDate;
        if ((position -1) >=0){
            previewDate = DateUtil.parseTimestamp(entities.get(position -1).getDateline(), "yyyy-MM-dd");
        }else {
            previewDate=currDate;
        }
        // Row 0 always shows its header. A later row hides it only when its day equals the
        // previous row's day.
        if (previewDate.equals(currDate) && position != 0){
            holder.tvWeek.setVisibility(View.GONE);
        }else {
            holder.tvWeek.setVisibility(View.VISIBLE);
        }
        holder.tvWeek.setText(currDate);
        holder.tvCalendarCompanyName.setText(calendarEntity.getTitle());
        holder.tvCalendarDateline.setText(DateUtil.parseTimestamp(calendarEntity.getDateline(), "HH:mm"));
        holder.tvCalendarType.setText(TypeDescUtil.getTypeDescByIdType(calendarEntity.getId_type()));

        // A new listener is set on every bind, so after recycling the captured entity and position
        // match the row now shown.
        holder.ivClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemListener.onItemClick(v, calendarEntity, position);


            }
        });

        // A cache lookup on every bind; the select flag set here is the one onItemClick reads to
        // decide between cancel and create.
        CalendarEntity calendarManager = CacheOperation.getInstace().findCalendarById(calendarEntity.getId());
        if (calendarManager == null) {
            holder.ivClock.setImageResource(R.drawable.icon_clock_nor);
            calendarEntity.setSelect(false);
        } else {
            holder.ivClock.setImageResource(R.drawable.icon_clock_checked);
            calendarEntity.setSelect(true);
        }

        return convertView;
    }

    private CalendarListAdatper(Context context, List<CalendarEntity> entities) {
        super(context, entities);
    }

    /**
     * Called with the tapped icon view, the row's entity and its position.
     */
    public interface OnItemClockClickListener {
        void onItemClick(View v, CalendarEntity calendarEntity, int pos);
    }
}
