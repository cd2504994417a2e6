/*
 * Holds a session id that is set in code and an auth token that only JSON deserialization fills,
 * under the "authToken" key.
 */
package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.SerializedName;

public class SessionModel {

    /**
     * Without an annotation, Gson would match this to a JSON key named "mId".
     */
    private String mId;

    @SerializedName("authToken")
    private String mAuthToken;

    public SessionModel(String id) {
        mId = id;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }
}
