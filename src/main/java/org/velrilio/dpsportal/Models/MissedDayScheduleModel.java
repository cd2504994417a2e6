/*
 * Describes one scheduled class on a day the student missed: the class identity and meeting times,
 * the absence date and weekday, and the attendance status with its excuse and description, all
 * read by Gson as strings. getDateOfAbsenceDate turns the date text into a Date for callers. The
 * nested MissedDaysSchedule class is the wrapper for a response that lists these entries under
 * "scheduleForMissedDay".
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

public class MissedDayScheduleModel {

    @SerializedName("TermCode")
    private String mTermCode;

    @SerializedName("ScheduleName")
    private String mScheduleName;

    @SerializedName("CourseNumber")
    private String mCourseNumber;

    @SerializedName("CourseName")
    private String mCourseName;

    @SerializedName("TeacherName")
    private String mTeacherName;

    @SerializedName("Period")
    private String mPeriod;

    /**
     * Start and end times are raw strings that are never parsed here, so their format is whatever
     * the service sends.
     */
    @SerializedName("StartTime")
    private String mStartTime;

    @SerializedName("EndTime")
    private String mEndTime;

    /**
     * Expected as MM/dd/yyyy text, since getDateOfAbsenceDate reads it with that pattern.
     */
    @SerializedName("DateOfAbsence")
    private String mDateOfAbsence;

    @SerializedName("DayName")
    private String mDayName;

    @SerializedName("Status")
    private String mStatus;

    @SerializedName("Excuse")
    private String mExcuse;

    /**
     * These map the keys "StatusCode" and "Description", where the class-absence model uses "Code"
     * and "Reason". Gson matches key names exactly, case included, so a rename in the JSON leaves
     * the field null.
     */
    @SerializedName("StatusCode")
    private String mStatusCode;

    @SerializedName("Description")
    private String mDescription;

    /**
     * Gson can create records through this no-argument constructor and then fill the fields by
     * reflection, while the setters let code build a record by hand.
     */
    public MissedDayScheduleModel() {
    }

    public String getTermCode() {
        return mTermCode;
    }

    public void setTermCode(String termCode) {
        mTermCode = termCode;
    }

    public String getScheduleName() {
        return mScheduleName;
    }

    public void setScheduleName(String scheduleName) {
        mScheduleName = scheduleName;
    }

    public String getCourseNumber() {
        return mCourseNumber;
    }

    public void setCourseNumber(String courseNumber) {
        mCourseNumber = courseNumber;
    }

    public String getCourseName() {
        return mCourseName;
    }

    public void setCourseName(String courseName) {
        mCourseName = courseName;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    public void setTeacherName(String teacherName) {
        mTeacherName = teacherName;
    }

    public String getPeriod() {
        return mPeriod;
    }

    public void setPeriod(String period) {
        mPeriod = period;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    /**
     * Returns the text unchanged; getDateOfAbsenceDate reads this same field.
     */
    public String getDateOfAbsence() {
        return mDateOfAbsence;
    }

    public void setDateOfAbsence(String dateOfAbsence) {
        mDateOfAbsence = dateOfAbsence;
    }

    /**
     * A new SimpleDateFormat is built per call because that class is not thread-safe, which makes
     * sharing one instance across threads unsafe without locking. The result is midnight of the
     * parsed day in the default time zone. A ParseException yields null after the stack trace is
     * printed, and a null field throws NullPointerException from parse.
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

    public String getDayName() {
        return mDayName;
    }

    public void setDayName(String dayName) {
        mDayName = dayName;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getExcuse() {
        return mExcuse;
    }

    public void setExcuse(String excuse) {
        mExcuse = excuse;
    }

    public String getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(String statusCode) {
        mStatusCode = statusCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Elements keep the order of the JSON array, one per scheduled class on the missed day.
     */
    public class MissedDaysSchedule implements Serializable {

        @Expose
        @SerializedName("scheduleForMissedDay")
        private List<MissedDayScheduleModel> mMissedDaySchedule = new ArrayList<>();

        /**
         * Returns the live list rather than a copy.
         */
        public List<MissedDayScheduleModel> getMissedDaySchedule() {
            return mMissedDaySchedule;
        }
    }
}
