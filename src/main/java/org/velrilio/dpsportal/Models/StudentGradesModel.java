/*
 * Holds one grade entry as Gson binds it from JSON, keeping every value as the raw string received
 * under its capitalized key. The two posted dates are also offered as Date objects next to their
 * raw strings, parsed afresh on each call with the MM/dd/yyyy pattern. A few setters let callers
 * overwrite the course name, the task and the date strings after binding. The nested
 * StudentGradesList wraps the studentGrades array that the grade requests in APIInterface return.
 * The class is Serializable, so entries can go through Java serialization.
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

/**
 * This is a model class for students' grade information
 */
public class StudentGradesModel implements Serializable {

    /**
     * No field is converted on binding: scores and percents stay text, so any arithmetic or
     * sorting needs the caller to parse them, and a key absent from the JSON leaves its field
     * null.
     */
    @SerializedName("GradingPercent")
    private String mGradingPercent;
    @SerializedName("TermEndDate")
    private String mTermEndDate;
    @SerializedName("GradeTask")
    private String mGradeTask;
    @SerializedName("GradingScore")
    private String mGradingScore;
    @SerializedName("TeacherName")
    private String mTeacherName;
    @SerializedName("TermStartDate")
    private String mTermStartDate;
    @SerializedName("CourseName")
    private String mCourseName;
    @SerializedName("SisSectionNumber")
    private String mSisSectionNumber;
    @SerializedName("DatePosted")
    private String mDatePosted;
    @SerializedName("TermCode")
    private String mTermCode;
    @SerializedName("GradePeriod")
    private String mGradePeriod;
    @SerializedName("StartYear")
    private String mStartYear;
    @SerializedName("GradeType")
    private String mGradeType;
    @SerializedName("InProgressDatePosted")
    private String mInProgressDatePosted;
    @SerializedName("InProgressPercent")
    private String mInProgressPercent;
    @SerializedName("InProgressScore")
    private String mInProgressScore;
    @SerializedName("Current")
    private String mCurrent;

    public String getCurrent() {
        return mCurrent;
    }

    public String getInProgressScore() {
        return mInProgressScore;
    }

    public String getInProgressPercent() {
        return mInProgressPercent;
    }

    /**
     * Parses with a new formatter on each call, so "09/15/2020" gives local midnight of that day.
     * On a ParseException it prints the stack trace and returns null, so callers must check for
     * null. Only ParseException is caught, so any other exception reaches the caller.
     */
    public Date getInProgressDatePosted() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        Date inProgressDate = null;
        try {
            inProgressDate = formatter.parse(mInProgressDatePosted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inProgressDate;
    }

    public String getInProgressDatePostedString() {
        return mInProgressDatePosted;
    }

    public String getTermStartDate() {
        return mTermStartDate;
    }

    public String getTermEndDate() {
        return mTermEndDate;
    }

    public String getSisSectionNumber() {
        return mSisSectionNumber;
    }

    public String getCourseName() {
        return mCourseName;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    public String getTermCode() {
        return mTermCode;
    }

    public String getGradePeriod() {
        return mGradePeriod;
    }

    public String getGradeTask() {
        return mGradeTask;
    }

    public String getGradeType() {
        return mGradeType;
    }

    /**
     * Works like the in-progress date getter but reads DatePosted, so it returns null when the
     * text does not match MM/dd/yyyy.
     */
    public Date getDatePosted() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        Date datePosted = null;
        try {
            datePosted = formatter.parse(mDatePosted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datePosted;
    }

    public String getDatePostedString() {
        return mDatePosted;
    }

    public String getGradingScore() {
        return mGradingScore;
    }

    public String getGradingPercent() {
        return mGradingPercent;
    }

    public String getStartYear() {
        return mStartYear;
    }

    /**
     * Only these six fields have setters, and the rest change only through binding. A changed date
     * string takes effect on the next date getter call because no parsed value is cached.
     */
    public void setCourseName(String courseName) {
        this.mCourseName = courseName;
    }

    public void setGradeTask(String gradeTask) {
        this.mGradeTask = gradeTask;
    }

    public void setInProgressDatePosted(String inProgressDatePosted) {
        this.mInProgressDatePosted = inProgressDatePosted;
    }

    public void setTermStartDate(String termStartDate) {
        this.mTermStartDate = termStartDate;
    }

    public void setTermEndDate(String termEndDate) {
        this.mTermEndDate = termEndDate;
    }

    public void setDatePosted(String datePosted) {
        this.mDatePosted = datePosted;
    }

    public class StudentGradesList implements Serializable {

        @SerializedName("studentGrades")
        @Expose
        private List<StudentGradesModel> mStudentGradesList = new ArrayList<>();

        /**
         * Returns the stored list itself, not a copy, so changes by the caller alter the wrapper's
         * contents.
         */
        public List<StudentGradesModel> getStudentGradesList() {
            return mStudentGradesList;
        }
    }
}
