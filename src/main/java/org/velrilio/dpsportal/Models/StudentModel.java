/*
 * Holds one student's identifier, name parts and grade level as strings bound by Gson, and builds
 * a display name from the name parts.
 */
package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.SerializedName;

/**
 * This is a model class for student information
 */
public class StudentModel {

    @SerializedName("Permnum")
    private String mPermnum;
    @SerializedName("StudentFirstName")
    private String mStudentFirstName;
    @SerializedName("StudentLastName")
    private String mStudentLastName;
    @SerializedName("GradeLevel")
    private String mGradeLevel;

    public String getPermnum() {
        return mPermnum;
    }

    public String getStudentFirstName() {
        return mStudentFirstName;
    }

    public String getStudentLastName() {
        return mStudentLastName;
    }

    public String getGradeLevel() {
        return mGradeLevel;
    }

    /**
     * Puts the last name first, so "Smith" and "Ann" yield "Smith, Ann". A null first name makes
     * concat throw NullPointerException.
     */
    public String getStudentFullName() {
        return mStudentLastName + ", ".concat(mStudentFirstName);
    }
}
