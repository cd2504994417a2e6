/*
 * A wrapper that Gson fills from a JSON object whose "schoolList" array holds school
 * name-and-number entries, returned as the live list.
 */
package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SchoolListModel {

    @Expose
    @SerializedName("schoolList")
    private List<SchoolModel> mSchools = new ArrayList<>();
    
    public List<SchoolModel> getSchoolList() {
        return mSchools;
    }
}
