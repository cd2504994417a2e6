/*
 * Holds one missed-day entry, with its schedule name, absent-days value, absence date with weekday
 * and term code, all read by Gson as strings. The nested MissedDaysList collects these from a
 * "missedDaysList" array, and getDateOfAbsenceDate offers the date as a Date for ordering or
 * comparison.
 */
package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MissedDaysModel {

    @SerializedName("ScheduleName")
    private String mScheduleName;

    /**
     * Held as text, so arithmetic on it needs a parse first; a missing key leaves it null.
     */
    @SerializedName("AbsentDays")
    private String mAbsentDays;

    @SerializedName("DateOfAbsence")
    private String mDateOfAbsence;

    @SerializedName("DayName")
    private String mDayName;

    @SerializedName("TermCode")
    private String mTermCode;

    public MissedDaysModel() {
    }

    public String getTermCode() {
        return mTermCode;
    }

    public void setTermCode(String termCode) {
        mTermCode = termCode;
    }

    public String getDateOfAbsence() {
        return mDateOfAbsence;
    }

    /**
     * Reads mDateOfAbsence as MM/dd/yyyy. Because the formatter is lenient, a month of 13 is
     * accepted and rolls into January of the following year. Non-numeric text returns null after
     * the stack trace is printed, and a null field throws NullPointerException.
     */
    public Date getDateOfAbsenceDate() {

        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

        Date newDate = null;
        try {
            newDate = formatter.parse(mDateOfAbsence);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  newDate;
    }

    public void setDateOfAbsence(String dateOfAbsence) {
        mDateOfAbsence = dateOfAbsence;
    }

    public String getDayName() {
        return mDayName;
    }

    public void setDayName(String dayName) {
        mDayName = dayName;
    }

    public String getScheduleName() {
        return mScheduleName;
    }

    public void setScheduleName(String scheduleName) {
        mScheduleName = scheduleName;
    }

    public String getAbsentDays() {
        return mAbsentDays;
    }

    public void setAbsentDays(String absentDays) {
        mAbsentDays = absentDays;
    }

    /**
     * Elements follow the order of the JSON array.
     */
    public class MissedDaysList implements Serializable {

        @Expose
        @SerializedName("missedDaysList")
        private List<MissedDaysModel> mMissedDays = new ArrayList<>();

        public List<MissedDaysModel> getMissedDays() {
            return mMissedDays;
        }
    }
}
