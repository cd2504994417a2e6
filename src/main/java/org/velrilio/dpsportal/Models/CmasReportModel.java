/*
 * Holds the file name of one assessment report and, through the nested class, the list Gson reads
 * from an "assessmentReports" array; only the name is captured from each entry.
 */
package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CmasReportModel implements Serializable {

    @SerializedName("fileName")
    private String mFileName;

    public String getFileName() {
        return mFileName;
    }

    public class CmasReportsList implements Serializable {

        @Expose
        @SerializedName("assessmentReports")
        private List<CmasReportModel> mCmasReportModelList = new ArrayList<>();

        /**
         * Returns the live list, so changes made by a caller show in the wrapper.
         */
        public List<CmasReportModel> getCmasReportsList() {
            return mCmasReportModelList;
        }
    }
}
