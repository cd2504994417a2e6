package org.velrilio.dpsportal.Models;

/**
 * Stores fields to cache session information
 */
public class UserModel {

    public static String accountType;
    public static long mLoginTime;
    public static String languagePreference;
    public static String username;
    public static String authToken;

}
