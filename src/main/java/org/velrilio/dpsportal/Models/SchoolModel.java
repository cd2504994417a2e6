/*
 * Pairs a school name with its integer number, read from the "SName" and "SNumber" keys or set
 * through the constructor, with no setters afterward.
 */
package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.SerializedName;

public class SchoolModel {

    @SerializedName("SName")
    private String mSName;

    @SerializedName("SNumber")
    private int mSNumber;

    public SchoolModel(String sName, int sNumber) {

        mSName = sName;
        mSNumber = sNumber;
    }

    public String getSName() {
        return mSName;
    }

    public int getSNumber() {
        return mSNumber;
    }
}
