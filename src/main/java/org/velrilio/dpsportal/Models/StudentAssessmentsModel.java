/*
 * Represents one assessment result read by Gson from a "studentAssessments" array, with names,
 * date, subject grouping, test type and band placement all kept as strings. getAssessmentDate
 * returns a parsed Date, so no getter exposes the raw date text. Three setters allow relabeling
 * the subject group, short name and test subject after parsing, while the other fields stay
 * read-only once deserialized.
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

public class StudentAssessmentsModel implements Serializable {

    @SerializedName("AssessmentName")
    private String mAssessmentName;

    @SerializedName("AssessmentShortName")
    private String mAssessmentShortName;

    @SerializedName("AssessmentDescription")
    private String mAssessmentDescription;

    @SerializedName("AssessmentDate")
    private String mAssessmentDate;

    /**
     * Band values arrive as strings, so numeric comparison among them needs a parse first: as
     * text, "10" sorts before "9".
     */
    @SerializedName("OrderOnBand")
    private String mOrderOnBand;

    @SerializedName("PlaceOnBand")
    private String mPlaceOnBand;

    @SerializedName("ProficiencyDescription")
    private String mProficiencyDescription;

    @SerializedName("SubjectGroupName")
    private String mSubjectGroupName;

    @SerializedName("TestSubject")
    private String mTestSubject;

    @SerializedName("TestTypeIndicator")
    private String mTestTypeIndicator;

    @SerializedName("TotalBands")
    private String mTotalBands;

    public StudentAssessmentsModel() {
    }

    public String getAssessmentName() {
        return mAssessmentName;
    }

    public String getAssessmentShortName() {
        return mAssessmentShortName;
    }

    public String getAssessmentDescription() {
        return mAssessmentDescription;
    }

    /**
     * Parses MM/dd/yyyy into midnight in the default time zone. Unparseable text gives null after
     * the stack trace is printed, and a missing date throws NullPointerException from parse, so
     * callers comparing results must handle null.
     */
    public Date getAssessmentDate() {

        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

        Date assessmentDate = null;
        try {
            assessmentDate = formatter.parse(mAssessmentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return assessmentDate;
    }

    public String getOrderOnBand() {
        return mOrderOnBand;
    }

    public String getPlaceOnBand() {
        return mPlaceOnBand;
    }

    public String getProficiencyDescription() {
        return mProficiencyDescription;
    }

    public String getSubjectGroupName() {
        return mSubjectGroupName;
    }

    public String getTestSubject() {
        return mTestSubject;
    }

    public String getTestTypeIndicator() {
        return mTestTypeIndicator;
    }

    public String getTotalBands() {
        return mTotalBands;
    }

    /**
     * These setters overwrite the deserialized values in place, and no copy of the earlier value
     * is kept.
     */
    public void setSubjectGroupName(String subjectGroupName) {
        mSubjectGroupName = subjectGroupName;
    }

    public void setAssessmentShortName(String assessmentShortName) {
        mAssessmentShortName = assessmentShortName;
    }

    public void setTestSubject(String testSubject) {
        mTestSubject = testSubject;
    }

    /**
     * Elements keep the order of the JSON array, and the getter returns the live list.
     */
    public class StudentAssessmentsList implements Serializable {

        @Expose
        @SerializedName("studentAssessments")
        private List<StudentAssessmentsModel> mStudentAssessmentsModels = new ArrayList<>();

        public List<StudentAssessmentsModel> getStudentAssessmentsModels() {
            return mStudentAssessmentsModels;
        }
    }
}
