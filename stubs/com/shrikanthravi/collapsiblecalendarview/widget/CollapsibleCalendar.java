/*
 * Stand-in for the collapsible calendar widget, which no registry here serves (see README).
 * A plain CalendarView: it starts on today, and a picked day becomes selectedDay and is
 * reported to the listener's onDaySelect.
 */
package com.shrikanthravi.collapsiblecalendarview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CalendarView;

import java.util.Calendar;

public class CollapsibleCalendar extends CalendarView implements CalendarView.OnDateChangeListener {
    private Day selectedDay;
    private CalendarListener listener;

    public CollapsibleCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        selectedDay = new Day(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        setDate(today.getTimeInMillis());
        setOnDateChangeListener(this);
    }

    public Day getSelectedDay() {
        return selectedDay;
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    /** A tap on a day: month is 0-based, as CalendarView gives it. */
    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        selectedDay = new Day(year, month, dayOfMonth);
        if (listener != null) listener.onDaySelect();
    }

    /** A calendar day; month is 0-based (January is 0). */
    public static class Day {
        private final int year;
        private final int month;
        private final int day;

        public Day(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }
    }

    public interface CalendarListener {
        void onDaySelect();

        void onItemClick(View view);

        void onDataUpdate();

        void onMonthChange();

        void onWeekChange(int position);

        void onClickListener();

        void onDayChanged();
    }
}
