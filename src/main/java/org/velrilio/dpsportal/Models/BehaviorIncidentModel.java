/*
 * Models one behavior incident by its date text and converts that text to a java.util.Date on
 * request. The nested list class is the shape Gson fills from an "incidentDates" array, with one
 * object per incident carrying an "IncidentDate" key.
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

public class BehaviorIncidentModel implements Serializable {

    @SerializedName("IncidentDate")
    private String mIncidentDate;

    public BehaviorIncidentModel() {
    }

    public String getIncidentDate() {
        return mIncidentDate;
    }

    public void setIncidentDate(String incidentDate) {
        mIncidentDate = incidentDate;
    }

    /**
     * Parses month/day/four-digit year with a new lenient SimpleDateFormat, giving midnight of
     * that day in the default time zone. Out-of-range parts roll over, so a day of 02/30 lands on
     * 03/01 or 03/02 depending on leap year. Text that cannot be parsed returns null after the
     * stack trace is printed, and a null field makes parse throw NullPointerException.
     */
    public Date getDateOfBehaviorIncident() {

        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

        Date newDate = null;

        try {
            newDate = formatter.parse(mIncidentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDate;
    }

    public class BehaviorIncidentsList implements Serializable {

        @Expose
        @SerializedName("incidentDates")
        private List<BehaviorIncidentModel> mBehaviorIncidents = new ArrayList<>();

        public List<BehaviorIncidentModel> getBehaviorIncidents() {
            return mBehaviorIncidents;
        }
    }
}
