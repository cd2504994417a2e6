/*
 * Captures one graded assignment as Gson reads it from a "studentAssignments" array: its term and
 * task, grading group, names, comments, dates, scoring values and status flags, each stored as a
 * string. Nothing here computes a grade, so callers read the raw values through the getters. Only
 * the assigned and due dates can be changed afterward, through the two setters.
 */
package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentClassAssignmentModel implements Serializable {

    @SerializedName("TermCode")
    private String mTermCode;

    @SerializedName("TaskName")
    private String mTaskName;

    @SerializedName("GroupName")
    private String mGroupName;

    /**
     * Numeric-looking values such as the weight, points, score, percentage and multiplier stay as
     * text. Arithmetic needs a parse first, and a missing key leaves the field null.
     */
    @SerializedName("GroupWeight")
    private String mGroupWeight;

    @SerializedName("AssignmentName")
    private String mAssignmentName;

    @SerializedName("Description")
    private String mDescription;

    @SerializedName("Comments")
    private String mComments;

    /**
     * Dates stay raw text with no parsed getter, unlike the absence and assessment models, so
     * their format is whatever the service sends.
     */
    @SerializedName("DateAssigned")
    private String mDateAssigned;

    @SerializedName("DateDue")
    private String mDateDue;

    @SerializedName("TotalPoints")
    private String mTotalPoints;

    @SerializedName("Score")
    private String mScore;

    @SerializedName("ScorePoints")
    private String mScorePoints;

    @SerializedName("Percentage")
    private String mPercentage;

    @SerializedName("Multiplier")
    private String mMultiplier;

    /**
     * The status flags are strings, not booleans, so a check must compare text against the values
     * the service uses.
     */
    @SerializedName("TurnedIn")
    private String mTurnedIn;

    @SerializedName("Missing")
    private String mMissing;

    @SerializedName("Dropped")
    private String mDropped;

    @SerializedName("Incomplete")
    private String mIncomplete;

    @SerializedName("Late")
    private String mLate;

    public StudentClassAssignmentModel() {
    }

    public String getTermCode() {
        return mTermCode;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getGroupWeight() {
        return mGroupWeight;
    }

    public String getAssignmentName() {
        return mAssignmentName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getComments() {
        return mComments;
    }

    public String getDateAssigned() {
        return mDateAssigned;
    }

    public String getDateDue() {
        return mDateDue;
    }

    public String getTotalPoints() {
        return mTotalPoints;
    }

    public String getScore() {
        return mScore;
    }

    public String getScorePoints() {
        return mScorePoints;
    }

    public String getPercentage() {
        return mPercentage;
    }

    public String getMultiplier() {
        return mMultiplier;
    }

    public String getTurnedIn() {
        return mTurnedIn;
    }

    public String getMissing() {
        return mMissing;
    }

    public String getDropped() {
        return mDropped;
    }

    public String getIncomplete() {
        return mIncomplete;
    }

    public String getLate() {
        return mLate;
    }

    /**
     * These two setters are the only mutators, and they let a caller rewrite the date text after
     * deserialization.
     */
    public void setDateAssigned(String dateAssigned) {
        mDateAssigned = dateAssigned;
    }

    public void setDateDue(String dateDue) {
        mDateDue = dateDue;
    }

    /**
     * Each element is one assignment, in the order of the JSON array.
     */
    public class StudentClassAssignmentList implements Serializable {

        @Expose
        @SerializedName("studentAssignments")
        private List<StudentClassAssignmentModel> mStudentClassAssignmentList = new ArrayList<>();

        /**
         * Returns the live list, so a caller's edits change the wrapper's contents.
         */
        public List<StudentClassAssignmentModel> getStudentClassAssignmentList() {
            return mStudentClassAssignmentList;
        }
    }
}
