/*
 * Holds one class section in a student's schedule as Gson binds it from JSON, with every value
 * kept as the raw string received under its lower camel case key. Each field has a plain getter
 * and setter that assign without validation or conversion. The nested StudentScheduleList wraps
 * the studentSchedule array that getStudentSchedule in APIInterface returns. Unlike
 * StudentGradesModel, it does not implement Serializable.
 */
package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a model class for student's class schedule information
 */
public class StudentScheduleModel {

    /**
     * Keys here start lower case, unlike the capitalized keys of StudentGradesModel. Gson skips
     * JSON keys it does not know, so a key that does not match leaves its field null without an
     * error.
     */
    @SerializedName("permnum")
    private String mPermnum;
    @SerializedName("schoolYear")
    private String mSchoolYear;
    @SerializedName("termCode")
    private String mTermCode;
    @SerializedName("structureName")
    private String mStructureName;
    @SerializedName("classSchedule")
    private String mClassSchedule;
    /**
     * The section number is the value the assignment and by-section grade requests in APIInterface
     * take as their sisSectionNumber path segment.
     */
    @SerializedName("sisSectionNumber")
    private String mSisSectionNumber;
    @SerializedName("courseName")
    private String mCourseName;
    @SerializedName("teacher")
    private String mTeacher;
    @SerializedName("emailAddress")
    private String mEmailAddress;
    @SerializedName("period")
    private String mPeriod;
    @SerializedName("roomNumber")
    private String mRoomNumber;
    /**
     * Start and end times, like the term dates below, are stored as text, and nothing here parses
     * or orders them.
     */
    @SerializedName("startTime")
    private String mStartTime;
    @SerializedName("endTime")
    private String mEndTime;
    @SerializedName("termStart")
    private String mTermStart;
    @SerializedName("termEnd")
    private String mTermEnd;
    /**
     * Kept as a string, so any check of it is a text comparison made by the caller.
     */
    @SerializedName("currentTerm")
    private String mCurrentTerm;

    public String getPermnum() {
        return mPermnum;
    }

    /**
     * Setters overwrite the bound value directly, which lets callers build or adjust an entry
     * without JSON.
     */
    public void setPermnum(String permnum) {
        this.mPermnum = permnum;
    }

    public String getSchoolYear() {
        return mSchoolYear;
    }

    public void setSchoolYear(String schoolYear) {
        this.mSchoolYear = schoolYear;
    }

    public String getTermCode() {
        return mTermCode;
    }

    public void setTermCode(String termCode) {
        this.mTermCode = termCode;
    }

    public String getStructureName() {
        return mStructureName;
    }

    public void setStructureName(String structureName) {
        this.mStructureName = structureName;
    }

    public String getClassSchedule() {
        return mClassSchedule;
    }

    public void setClassSchedule(String classSchedule) {
        this.mClassSchedule = classSchedule;
    }

    public String getSisSectionNumber() {
        return mSisSectionNumber;
    }

    public void setSisSectionNumber(String sisSectionNumber) {
        this.mSisSectionNumber = sisSectionNumber;
    }

    public String getCourseName() {
        return mCourseName;
    }

    public void setCourseName(String courseName) {
        this.mCourseName = courseName;
    }

    public String getTeacher() {
        return mTeacher;
    }

    public void setTeacher(String teacher) {
        this.mTeacher = teacher;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.mEmailAddress = emailAddress;
    }

    public String getPeriod() {
        return mPeriod;
    }

    public void setPeriod(String period) {
        this.mPeriod = period;
    }

    public String getRoomNumber() {
        return mRoomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.mRoomNumber = roomNumber;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public String getTermStart() {
        return mTermStart;
    }

    public void setTermStart(String termStart) {
        this.mTermStart = termStart;
    }

    public String getTermEnd() {
        return mTermEnd;
    }

    public void setTermEnd(String termEnd) {
        this.mTermEnd = termEnd;
    }

    public String getCurrentTerm() {
        return mCurrentTerm;
    }

    public void setCurrentTerm(String currentTerm) {
        this.mCurrentTerm = currentTerm;
    }

    /**
     * Wrapper matching a response whose studentSchedule key holds the array. It is a non-static
     * inner class, so creating one in code needs an enclosing StudentScheduleModel instance.
     */
    public class StudentScheduleList {

        @SerializedName("studentSchedule")
        @Expose
        private List<StudentScheduleModel> mStudentScheduleList = new ArrayList<>();

        /**
         * Returns the stored list itself, so the caller's changes alter this wrapper.
         */
        public List<StudentScheduleModel> getStudentScheduleList() {
            return mStudentScheduleList;
        }
    }
}
