/*
 * Shows a month calendar and, below it, a list of entries that is fetched again each time the
 * shown month changes or a day in the shown month is tapped. stepView wires the calendar widget
 * and the list, focuses the parsed date and sends the first request. handleResult refills the
 * shared calendarEntities list, redraws the day marks and switches between the list and the empty
 * layout. Tapping an entry's clock icon toggles a wake-up alarm at the entry's dateline and saves
 * or deletes the entry in the local cache, which the adapter reads to draw the icon.
 */
package com.valmefen.jobexpress.page.mine.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.CalendarCollection;
import com.valmefen.jobexpress.entity.CalendarEntity;
import com.valmefen.jobexpress.net.action.ActionCalendarList;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.receiver.AlarmReceiver;
import com.valmefen.jobexpress.util.DateUtil;
import com.valmefen.jobexpress.util.GotoUtil;
import com.valmefen.jobexpress.widget.KCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Acts as the listener for the calendar widget's day taps and month changes, and for clock taps in
 * the list rows.
 */
public class CalendarActivity extends BaseActivity implements CalendarListAdatper.OnItemClockClickListener,
        KCalendar.OnCalendarClickListener,KCalendar.OnCalendarDateChangedListener {
    @ViewInject(id = R.id.calendar)
    KCalendar calendar;
    @ViewInject(id = R.id.calendar_month)
    TextView calendarMonth;
    @ViewInject(id = R.id.lv_calendar,itemClick = "actionStartToSeeDetail")
    ListView lvCalendar;
    /**
     * 上个月
     */
    @ViewInject(id = R.id.calendar_last_month,click = "onClick")
    LinearLayout calendarLastMonth;
    /**
     * 本月
     */
    @ViewInject(id = R.id.calendar_now,click = "onClick")
    TextView calendarNow;
    /**
     * 下个月
     */
    @ViewInject(id = R.id.calendar_next_month,click = "onClick")
    LinearLayout calendarNextMonth;

    @ViewInject(id = R.id.ll_calendar_content)
    LinearLayout calendarContent;
    @ViewInject(id = R.id.ll_no_data)
    LinearLayout calendarNOtData;
    @ViewInject(id = R.id.iv_back)
    ImageView ivBack;
    /**
     * Selected day as yyyy-MM-dd; it is set in stepView and replaced when a day of the shown month
     * is tapped.
     */
    String date;

    private static final String YYYY_MM_DD="yyyy-MM-dd";
    private static final String SELECTED_MAX_DATE="2100-12-31";

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * reassigned after stepView.
     */
    private ArrayList<CalendarEntity> calendarEntities;

    private CalendarListAdatper mAdapter;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, CalendarActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
    }

    @Override
    public void stepView(View container) {
        FinalActivity.initInjectedView(this);
        ivBack.setOnClickListener(closeListener);
        date = DateUtil.format(YYYY_MM_DD);
        calendar.setOnCalendarClickListener(this);
        calendar.setOnCalendarDateChangedListener(this);
        calendar.setOnCalendarClickListener(this);
        // Provisional label from the widget's own month; it is overwritten below whenever date is
        // not null.
        calendarMonth.setText(getDate(calendar.getCalendarYear(), calendar.getCalendarMonth()));
        if (date != null) {
            // Year is the text before the first dash and month the text between the first and last
            // dash, so a month part of 07 parses to 7.
            int sys_year = Integer.parseInt(date.substring(0, date.indexOf("-")));
            int sys_month = Integer.parseInt(date.substring(date.indexOf("-") + 1,
                    date.lastIndexOf("-")));
            calendarMonth.setText(getDate(sys_year, sys_month));
            calendar.showCalendar(sys_year, sys_month);
            calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
        }

        SimpleDateFormat format = new SimpleDateFormat(YYYY_MM_DD);
        Date monthData = null;
        // If parsing fails, monthData stays null and is passed to setMaxDay as is.
        try {
            monthData = format.parse(SELECTED_MAX_DATE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setMaxDay(monthData);// 限制最大日期
        calendar.removeAllBgColor();

        // The list and adapter must exist before the first request, because handleResult writes
        // into them.
        calendarEntities=new ArrayList<>();
        mAdapter = new CalendarListAdatper(this, calendarEntities, this);
        lvCalendar.setAdapter(mAdapter);

        doRequest(true,date);
    }


    /**
     * Each call sends a new list request for selectDate; the answer arrives in handleResult.
     * isShowing is passed through to the base request call.
     */
    public void doRequest(boolean isShowing,String selectDate) {
        setProgressShowMode(SHOW_DIALOG);
        ActionCalendarList.CalendarListPacket packet = new ActionCalendarList.CalendarListPacket(selectDate);
        doRequest(packet, ActionCalendarList.CalendarListHandler.class, isShowing);
    }

    private  CalendarCollection calendarCollection;
    @Override
    protected void handleResult(long offset, Bundle extra, HandledResult result) {
        super.handleResult(offset, extra, result);
        // Treats each result as a CalendarCollection and copies its entities into the list the
        // adapter already holds.
        calendarCollection = (CalendarCollection) result.obj;
        calendarEntities.clear();
        calendarEntities.addAll(calendarCollection.getCalendarEntities());
        mAdapter.notifyDataSetChanged();
       // Marks are only cleared and redrawn when the response carries marks; with null marks the
       // widget keeps whatever marks it already had.
       if (calendarCollection.getCalendarMark()!=null){
           calendar.clearAll();
           calendar.addMarks(Arrays.asList(calendarCollection.getCalendarMark()), R.drawable.calendar_bg_tag);
           // 用来标记在某些日期前面的小圆点
       }
        isShowNodataLayout();
    }

    /**
     * Shows the empty layout when the list is null or empty, and shows the content layout
     * otherwise.
     */
    public void isShowNodataLayout(){
        if (calendarEntities == null || calendarEntities.size() == 0) {
            calendarContent.setVisibility(View.GONE);
            calendarNOtData.setVisibility(View.VISIBLE);
        } else {
            calendarContent.setVisibility(View.VISIBLE);
            calendarNOtData.setVisibility(View.GONE);
        }
    }

    /**
     * Bound through the click attribute of the three navigation views. It only moves the widget;
     * any request for the new month is made in onCalendarDateChanged.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.calendar_last_month:
                calendar.lastMonth();
                break;
            case R.id.calendar_next_month:
                calendar.nextMonth();
                break;
            case R.id.calendar_now:
                calendar.toNow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCalendarDateChanged(int year, int month) {
        calendarMonth.setText(getDate(year, month));
        // Builds the first day of the month in yyyy-MM-dd form: month 3 becomes 03, month 11 stays
        // 11, and the day is always 01.
        String selectDate=year+"-"+(month<10?"0"+month:month)+"-"+"01";
        doRequest(true,selectDate);
    }

    @Override
    public void onCalendarClick(int row, int col, String dateFormat) {
        // The tapped cell's month decides the action. With shown month 5, tapping month 4 gives 5
        // - 4 = 1 and moves back. With shown month 1, tapping month 12 gives 1 - 12 = -11 and also
        // moves back. With shown month 12, tapping month 1 gives 1 - 12 = -11 and moves forward.
        int month = Integer.parseInt(dateFormat.substring(
                dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

        if (calendar.getCalendarMonth() - month == 1// 跨年跳转
                || calendar.getCalendarMonth() - month == -11) {
            calendar.lastMonth();

        } else if (month - calendar.getCalendarMonth() == 1 // 跨年跳转
                || month - calendar.getCalendarMonth() == -11) {
            calendar.nextMonth();

        } else {
            // A tap in the shown month refocuses that day, stores it in date and requests its
            // entries.
            calendar.removeAllBgColor();
            calendar.setCalendarDayBgColor(dateFormat,
                    R.drawable.calendar_date_focused);
            date = dateFormat;// 最后返回给全局 date
            calendarEntities.clear();
            doRequest(true,date);
        }

    }

    /**
     * Required by the listener interface; nothing happens on this callback.
     */
    @Override
    public void onCalendarNorClick() {

    }

    /**
     * Month is appended without padding, so month 3 is shown as 3 followed by the month character.
     */
    public String getDate(int year, int month) {
        StringBuilder sb = new StringBuilder();
        sb.append(year).append("年").append(month).append("月");
        return sb.toString();
    }

    /**
     * Bound through the list's itemClick attribute; passes the tapped position together with the
     * whole current list.
     */
    public void actionStartToSeeDetail(AdapterView<?> adapterView, View view, int i, long l) {
        GotoUtil.startDetailActivity2(this, i, calendarEntities);
    }

    @Override
    public void onItemClick(View v, CalendarEntity calendarEntity, int pos) {
        // isSelect was set from the cache on the last getView, so it reflects whether an alarm is
        // stored. A selected entry is unselected and its alarm cancelled. An unselected entry
        // whose dateline is now or already past is refused with a message. Otherwise the entry is
        // selected and its alarm is scheduled.
        if (calendarEntity.isSelect()) {
            calendarEntity.setSelect(false);
            cancelAlarm(calendarEntity);
        } else {
            if (System.currentTimeMillis()>= DateUtil.getTime(calendarEntity.getDateline())){
                showMessage("你所选的项目已经过时,无法设置~");
               return;
            }
            calendarEntity.setSelect(true);
            createAlarm(calendarEntity);
        }

        // Redraws the rows so the clock icon is read again from the updated cache.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The entity id, parsed as an int, is the PendingIntent request code, so each entry has its
     * own alarm; a non-numeric id throws NumberFormatException.
     */
    public void createAlarm(CalendarEntity calendarEntity) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("com.valmefen.jobexpress.alarm.caledar");
        intent.putExtra("entity", calendarEntity);
        PendingIntent all = PendingIntent.getBroadcast(this, Integer.parseInt(calendarEntity.getId()), intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the dateline is
        // reached.
        am.set(AlarmManager.RTC_WAKEUP, DateUtil.getTime(calendarEntity.getDateline()), all);
        CacheOperation.getInstace().savaCaledar(calendarEntity);
    }


    /**
     * Builds the same component, action and request code as createAlarm so getBroadcast returns a
     * matching PendingIntent to cancel; extras play no part in Intent matching.
     */
    public void cancelAlarm(CalendarEntity calendarEntity) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("com.valmefen.jobexpress.alarm.caledar");
        intent.putExtra("entity", calendarEntity);
        PendingIntent all = PendingIntent.getBroadcast(this, Integer.parseInt(calendarEntity.getId()), intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(all);
        CacheOperation.getInstace().deleteCalendarById(calendarEntity.getId());
    }

}
