/*
 * Builds one month's calendar grid for a BaseAdapter-backed view, from the month and year of the
 * Calendar passed in. The constructor puts blank cells first so that day 1 falls under its weekday
 * column, counting from Sunday, then adds "1" up to the month's length. getView highlights a cell
 * and makes it clickable when its day string equals any value in one of the maps of the data
 * source. A click reports that map's index, not the grid position.
 */
package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.velrilio.dpsportal.R;

public class MissedDaysCalendarGridAdapter extends BaseAdapter {

    /**
     * Blank strings come first, then the day numbers; updateDaysInMonth has to run before the
     * number loop, or the blanks would land after the last day.
     */
    private List<String> days = new ArrayList<>();
    /**
     * Each map stands for one missed day, and a cell matches it when any of the map's values
     * equals the cell's text.
     */
    private List<HashMap<String, String>> mListDataSource = new ArrayList<HashMap<String, String>>();

    private int numDays;
    private Calendar mCalendar;
    private Context mContext;

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public MissedDaysCalendarGridAdapter(Context context, Calendar calendar, List<HashMap<String, String>> listdataSource,
                                         OnItemClickListener listener) {
        super();
        this.mContext = context;
        this.mCalendar = calendar;
        this.mListDataSource = listdataSource;
        this.mListener = listener;

        // create a calendar
        int month = mCalendar.get(Calendar.MONTH);
        int year = mCalendar.get(Calendar.YEAR);

        // The grid is worked out only here, from the 1st of the given month; for example, a 30-day
        // month that starts on a Thursday gives 4 blanks plus 30 days, which is 34 cells.
        Calendar cal = new GregorianCalendar(year, month, 1);
        numDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        updateDaysInMonth(firstDayOfWeek);
        // copy days to the day list
        for (int i = 0; i < numDays; i++) {
            days.add(String.valueOf(i + 1));
        }
    }

    // pad the grid with empty cells before the first day of the month
    private void updateDaysInMonth(int day) {

        // The number of blanks is DAY_OF_WEEK minus 1: SUNDAY (1) adds none and MONDAY adds one.
        // The default case only gets SATURDAY (7) and adds six.
        switch (day) {

            case Calendar.SUNDAY:
                break;

            case Calendar.MONDAY:

                days.add("");
                break;

            case Calendar.TUESDAY:

                days.add("");
                days.add("");
                break;

            case Calendar.WEDNESDAY:

                days.add("");
                days.add("");
                days.add("");
                break;

            case Calendar.THURSDAY:

                days.add("");
                days.add("");
                days.add("");
                days.add("");
                break;

            case Calendar.FRIDAY:

                days.add("");
                days.add("");
                days.add("");
                days.add("");
                days.add("");
                break;

            default:

                days.add("");
                days.add("");
                days.add("");
                days.add("");
                days.add("");
                days.add("");
                break;

        }

    }


    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item has id 0, so the ids do not tell cells apart.
        return 0;
    }

    @Override
    public View getView(final int position, View ConvertView, ViewGroup parent) {

        CalendarDayViewHolder calendarDayViewHolder;

        if (ConvertView == null) {

            ConvertView = LayoutInflater.from(mContext).inflate(R.layout.missed_day_calendar_item, null);

            calendarDayViewHolder = new CalendarDayViewHolder();
            calendarDayViewHolder.dayNumber = (TextView) ConvertView.findViewById(R.id.missed_day_calendar_day_TextView);

            ConvertView.setTag(calendarDayViewHolder);

        } else {

            calendarDayViewHolder = (CalendarDayViewHolder) ConvertView.getTag();

        }

        // Text, colour and the click listener are set for every position, because a reused view
        // still holds those of the day it showed before.
        calendarDayViewHolder.dayNumber.setText(days.get(position));

        // The lookup runs on each call; blank cells match only if some map holds an empty-string
        // value.
        if (getMissedDayIndex(days.get(position)) >= 0) {

            ConvertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.CalendarMissedDay));

            ConvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The index is worked out again at click time from this cell's day string, and
                    // it is the position in mListDataSource, not in the grid.
                    mListener.onItemClick(v, getMissedDayIndex(days.get(position)));

                }
            });

        } else {
            // Clearing the background and the listener stops a reused view from keeping the
            // highlight or click action of a missed day it showed before.
            ConvertView.setBackground(null);
            ConvertView.setOnClickListener(null);
        }

        return ConvertView;
    }

    private static class CalendarDayViewHolder {

        TextView dayNumber;
    }

    /**
     * Linear search where the first matching map wins, so a duplicate day maps to the earlier
     * entry; -1 means no map has that day.
     */
    private int getMissedDayIndex(String dayString) {

        for (int i = 0; i < mListDataSource.size(); i++) {

            if (mListDataSource.get(i).containsValue(dayString)) {

                return i;
            }

        }

        return -1;
    }
}
