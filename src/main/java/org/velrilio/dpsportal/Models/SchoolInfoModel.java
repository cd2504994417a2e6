/*
 * Holds a student's identifying and school details, read by Gson from a "studentSchoolInfo"
 * object, with read-only getters and one derived full name. The nested SchoolInfo class is
 * deserialized first, and its getter exposes the model. Without setters, the fields are filled
 * only by deserialization.
 */
package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SchoolInfoModel implements Serializable {

    @SerializedName("permnum")
    private String mPermnum;

    @SerializedName("studentFirstName")
    private String mStudentFirstName;

    @SerializedName("studentLastName")
    private String mStudentLastName;

    @SerializedName("gradeName")
    private String mGradeName;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("zipCode")
    private String mZipCode;

    @SerializedName("phone")
    private String mPhone;

    /**
     * This field alone lacks the m prefix, but the JSON key comes from the annotation, so the name
     * does not affect parsing.
     */
    @SerializedName("phoneAreaCode")
    private String phoneAreaCode;

    @SerializedName("webUrl")
    private String mWebUrl;

    @SerializedName("schoolName")
    private String mSchoolName;

    @SerializedName("gradeTypeIndicator")
    private String mGradeTypeIndicator;

    public SchoolInfoModel() {
    }

    public String getPermnum() {
        return mPermnum;
    }

    public String getStudentFirstName() {
        return mStudentFirstName;
    }

    public String getStudentLastName() {
        return mStudentLastName;
    }

    /**
     * concat runs before +, so the space is joined to the last name first and the first name is
     * prepended: "A" and "B" give "A B". A null first name becomes the text "null", and a null
     * last name makes concat throw NullPointerException.
     */
    public String getStudentFullName() {
        return mStudentFirstName + " ".concat(mStudentLastName);
    }

    public String getGradeName() {
        return mGradeName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getPhoneAreaCode() {
        return phoneAreaCode;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public String getSchoolName() {
        return mSchoolName;
    }

    public String getGradeTypeIndicator() {
        return mGradeTypeIndicator;
    }

    /**
     * Gson reads this wrapper from a response whose "studentSchoolInfo" key holds the object, and
     * the getter returns that same instance.
     */
    public class SchoolInfo implements Serializable {

        @SerializedName("studentSchoolInfo")
        private SchoolInfoModel mSchoolInfoModel;

        public SchoolInfoModel getSchoolInfoModel() {
            return mSchoolInfoModel;
        }
    }
}
