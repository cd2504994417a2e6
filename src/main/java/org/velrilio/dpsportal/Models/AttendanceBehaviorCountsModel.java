/*
 * Holds the four attendance and behavior totals that Gson reads from JSON, each kept as the raw
 * string the service sends. The nested class wraps them under the key
 * "studentAttendanceBehaviorCounts", so a caller deserializes the wrapper and then reaches the
 * counts through getAttendanceBehaviorCountsModel().
 */
package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceBehaviorCountsModel {

    /**
     * The counts stay as strings, so any arithmetic or comparison needs a parse first, and a key
     * absent from the JSON leaves its field null.
     */
    @SerializedName("BehaviorReferralCount")
    private String mBehaviorReferralCount;

    @SerializedName("MissedClasses")
    private String mMissedClasses;

    @SerializedName("TardyCount")
    private String mTardyCount;

    @SerializedName("MissedDays")
    private String mMissedDays;

    public String getBehaviorReferralCount() {
        return mBehaviorReferralCount;
    }

    public String getMissedClasses() {
        return mMissedClasses;
    }

    public String getTardyCount() {
        return mTardyCount;
    }

    public String getMissedDays() {
        return mMissedDays;
    }

    public class AttendanceBehaviorCounts {

        @Expose
        @SerializedName("studentAttendanceBehaviorCounts")
        private AttendanceBehaviorCountsModel mAttendanceBehaviorCountsModel;

        public AttendanceBehaviorCountsModel getAttendanceBehaviorCountsModel() {
            return mAttendanceBehaviorCountsModel;
        }
    }
}
