package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Profile data of the logged in user, returned by the user profile API call
 */
public class UserProfileDataModel {

    @SerializedName("username")
    private String mUsername;

    public String getUsername() {
        return mUsername;
    }
}
