/*
 * Pairs an array of calendar marks with a list of CalendarEntity objects. The constructor and
 * setters keep the references they receive without copying them. It extends BaseEntity but does
 * not override writeToParcel, so parceling writes none of these fields.
 */
package com.valmefen.jobexpress.entity;

import java.util.Arrays;
import java.util.List;

public class CalendarCollection extends BaseEntity {

    String[] calendarMark;
    List<CalendarEntity> calendarEntities;

    public CalendarCollection(){}

    public CalendarCollection(String[] calendarMark, List<CalendarEntity> calendarEntities){
        this.calendarMark = calendarMark;
        this.calendarEntities = calendarEntities;
    }

    public String[] getCalendarMark() {
        return calendarMark;
    }
    public void setCalendarMark(String[] calendarMark) {
        this.calendarMark = calendarMark;
    }
    public List<CalendarEntity> getCalendarEntities() {
        return calendarEntities;
    }
    public void setCalendarEntities(List<CalendarEntity> calendarEntities) {
        this.calendarEntities = calendarEntities;
    }

    /**
     * Arrays.toString prints the mark contents rather than the array's identity hash.
     */
    @Override
    public String toString() {
        return "CalendarCollection{" +
                "calendarMark=" + Arrays.toString(calendarMark) +
                ", calendarEntities=" + calendarEntities +
                '}';
    }
}
