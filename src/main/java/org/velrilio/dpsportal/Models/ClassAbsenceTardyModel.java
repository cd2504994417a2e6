/*
 * Carries one class-period absence or tardy record as Gson reads it, with course, teacher,
 * schedule, attendance status and term details all kept as the service's raw strings. Only the
 * absence date has a parsed view, and the term bounds stay as text. Setters let callers build or
 * adjust records without JSON. The nested list class is the wrapper for a response with a
 * "classAbsencesTardies" array.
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

public class ClassAbsenceTardyModel implements Serializable {

    @SerializedName("TermCode")
    private String mTermCode;

    @SerializedName("CourseNumber")
    private String mCourseNumber;

    @SerializedName("SectionNumber")
    private String mSectionNumber;

    @SerializedName("CourseName")
    private String mCourseName;

    @SerializedName("TeacherName")
    private String mTeacherName;

    @SerializedName("ScheduleName")
    private String mScheduleName;

    @SerializedName("Period")
    private String mPeriod;

    @SerializedName("EnrollStatus")
    private String mEnrollStatus;

    /**
     * Expected as month/day/four-digit-year text, because getDateOfAbsenceDate parses it with that
     * pattern, while the string getter returns it unchanged.
     */
    @SerializedName("DateOfAbsence")
    private String mDateOfAbsence;

    @SerializedName("DayName")
    private String mDayName;

    @SerializedName("Status")
    private String mStatus;

    @SerializedName("Excuse")
    private String mExcuse;

    @SerializedName("Code")
    private String mCode;

    @SerializedName("Reason")
    private String mReason;

    /**
     * Term start and end are never parsed here, unlike the absence date, so comparing them against
     * a Date needs a parse by the caller.
     */
    @SerializedName("TermStartDate")
    private String mTermStartDate;

    @SerializedName("TermEndDate")
    private String mTermEndDate;

    /**
     * Kept as whatever string the service sends; nothing in this class reads it as a boolean.
     */
    @SerializedName("Current")
    private String mCurrent;

    public ClassAbsenceTardyModel() {
    }

    public String getTermCode() {
        return mTermCode;
    }

    public void setTermCode(String termCode) {
        mTermCode = termCode;
    }

    public String getCourseNumber() {
        return mCourseNumber;
    }

    public void setCourseNumber(String courseNumber) {
        mCourseNumber = courseNumber;
    }

    public String getSectionNumber() {
        return mSectionNumber;
    }

    public void setSectionNumber(String sectionNumber) {
        mSectionNumber = sectionNumber;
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

    public String getScheduleName() {
        return mScheduleName;
    }

    public void setScheduleName(String scheduleName) {
        mScheduleName = scheduleName;
    }

    public String getPeriod() {
        return mPeriod;
    }

    public void setPeriod(String period) {
        mPeriod = period;
    }

    public String getEnrollStatus() {
        return mEnrollStatus;
    }

    public void setEnrollStatus(String enrollStatus) {
        mEnrollStatus = enrollStatus;
    }

    /**
     * Returns the raw text. As text, order compares the month first and ignores the year, so
     * January of a later year sorts before December of an earlier one; use getDateOfAbsenceDate
     * when true date order matters.
     */
    public String getDateOfAbsenceString() {
        return mDateOfAbsence;
    }

    /**
     * Builds a fresh formatter on each call and reads only from the start of the text, so trailing
     * characters after the year, such as a time, are ignored. Leniency lets a month of 13 roll
     * into January of the next year. An unparseable string yields null after the stack trace is
     * printed, and a null field makes parse throw NullPointerException, so callers must allow for
     * both before comparing.
     */
    public Date getDateOfAbsenceDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        Date dateOfAbsence = null;

        try {
            dateOfAbsence =  formatter.parse(mDateOfAbsence);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateOfAbsence;
    }

    /**
     * Changing this affects both date getters, because the Date view is re-parsed on every call
     * and never cached.
     */
    public void setDateOfAbsence(String dateOfAbsence) {
        mDateOfAbsence = dateOfAbsence;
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

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public String getTermStartDate() {
        return mTermStartDate;
    }

    public void setTermStartDate(String termStartDate) {
        mTermStartDate = termStartDate;
    }

    public String getTermEndDate() {
        return mTermEndDate;
    }

    public void setTermEndDate(String termEndDate) {
        mTermEndDate = termEndDate;
    }

    public String getCurrent() {
        return mCurrent;
    }

    public void setCurrent(String current) {
        mCurrent = current;
    }

    /**
     * Each element is one absence or tardy entry, kept in the order of the JSON array.
     */
    public class StudentAbsenceTardyList implements Serializable {

        @Expose
        @SerializedName("classAbsencesTardies")
        private List<ClassAbsenceTardyModel> mStudentAbsenceTardyList = new ArrayList<>();

        /**
         * Returns the live list, so a caller that adds or removes items changes the wrapper's
         * contents.
         */
        public List<ClassAbsenceTardyModel> getStudentAbsenceTardyList() {
            return mStudentAbsenceTardyList;
        }
    }
}
