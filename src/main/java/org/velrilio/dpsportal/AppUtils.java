package org.velrilio.dpsportal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.velrilio.dpsportal.Models.SchoolInfoModel;
import org.velrilio.dpsportal.Models.StudentAssessmentsModel;
import org.velrilio.dpsportal.Models.StudentScheduleModel;
import org.velrilio.dpsportal.Models.UserModel;

import okhttp3.ResponseBody;

/**
 * Holds the state shared by the screens for the selected student, plus the string, date, colour
 * and session helpers they call. Login data itself lives in UserModel.
 */
public final class AppUtils {

    /**
     * How long a session lasts after login. The window does not slide: it counts from
     * UserModel.mLoginTime, which only a login sets.
     */
    public static final long SESSION_LENGTH_MS = 20 * 60 * 1000L;

    /**
     * The pattern every raw JSON date arrives in, as the models parse it.
     */
    private static final String SERVER_DATE_PATTERN = "MM/dd/yyyy";

    /***************************************** Selected student ******************************/
    private static SchoolInfoModel mSchoolInfoModel;
    private static Bitmap mStudentPhoto;
    private static List<StudentAssessmentsModel> mStudentAssessments;
    private static ArrayList<String> mSubjects;
    private static List<StudentScheduleModel> mStudentScheduleList;
    // English text to translated text. Never null, as some readers call isEmpty() or size() on it
    // without a check.
    private static LinkedHashMap<String, String> mTranslationHashMap = new LinkedHashMap<>();
    private static String mPreviousView = "";

    /***************************************** Session-wide ******************************/
    private static Typeface mMyanmarFont;

    private AppUtils() {
    }

    /**
     * Looks up a string resource by name at runtime. getIdentifier returns 0 when no resource
     * matches, and then the name itself is returned as the text, so the result is never null.
     */
    public static String getStringResourceByName(String name, Context context) {
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (resId == 0) {
            return name;
        } else {
            return context.getString(resId);
        }
    }

    /**
     * True while less than SESSION_LENGTH_MS has passed since login. A missing login time (0) or
     * one in the future counts as expired.
     */
    public static boolean checkLoginTime() {
        long elapsed = System.currentTimeMillis() - UserModel.mLoginTime;
        return elapsed >= 0 && elapsed < SESSION_LENGTH_MS;
    }

    /**
     * Forgets everything about the selected student. It runs on logout and timeout, and also when
     * the user goes back to the student list, so it leaves the login (UserModel) and the Myanmar
     * font alone.
     */
    public static void clearSessionData() {
        mSchoolInfoModel = null;
        mStudentPhoto = null;
        mStudentAssessments = null;
        mSubjects = null;
        mStudentScheduleList = null;
        mTranslationHashMap = new LinkedHashMap<>();
        mPreviousView = "";
    }

    public static SchoolInfoModel getSchoolInfoModel() {
        return mSchoolInfoModel;
    }

    public static void setSchoolInfoModel(SchoolInfoModel schoolInfoModel) {
        mSchoolInfoModel = schoolInfoModel;
    }

    public static Bitmap getStudentPhoto() {
        return mStudentPhoto;
    }

    /**
     * Set by ImageLoadTask once the photo of the selected student has loaded.
     */
    public static void setStudentPhoto(Bitmap studentPhoto) {
        mStudentPhoto = studentPhoto;
    }

    public static Typeface getMyanmarFont() {
        return mMyanmarFont;
    }

    public static void setMyanmarFont(Typeface myanmarFont) {
        mMyanmarFont = myanmarFont;
    }

    public static List<StudentAssessmentsModel> getStudentAssessments() {
        return mStudentAssessments;
    }

    public static void setStudentAssessments(List<StudentAssessmentsModel> studentAssessments) {
        mStudentAssessments = studentAssessments;
    }

    public static ArrayList<String> getSubjectsArray() {
        return mSubjects;
    }

    public static void setSubjects(ArrayList<String> subjects) {
        mSubjects = subjects;
    }

    public static List<StudentScheduleModel> getStudentScheduleList() {
        return mStudentScheduleList;
    }

    public static void setStudentScheduleList(List<StudentScheduleModel> studentScheduleList) {
        mStudentScheduleList = studentScheduleList;
    }

    public static LinkedHashMap<String, String> getTranslationHashMap() {
        return mTranslationHashMap;
    }

    /**
     * A null map is stored as an empty one.
     */
    public static void setTranslationHashMap(LinkedHashMap<String, String> translationHashMap) {
        mTranslationHashMap = translationHashMap != null ? translationHashMap : new LinkedHashMap<String, String>();
    }

    /**
     * Never null: "" until a screen sets it.
     */
    public static String getPreviousView() {
        return mPreviousView;
    }

    public static void setPreviousView(String previousView) {
        mPreviousView = previousView != null ? previousView : "";
    }

    /**
     * Returns a new SimpleDateFormat on each call for UserModel.languagePreference, with the same
     * mapping as DistrictStateTestsAdapter: the listed languages are day-first, "ru" uses dots,
     * "ne" is year-first, and everything else, English included, is month-first.
     */
    public static SimpleDateFormat getDateFormat() {
        String language = UserModel.languagePreference != null ? UserModel.languagePreference : "en";
        SimpleDateFormat simpleDateFormat;

        switch (language) {
            case "ar":
            case "am":
            case "so":
            case "vi":
            case "es":
            case "fr":
            case "my":
                simpleDateFormat = new SimpleDateFormat("d/M/yyyy");
                break;
            case "ru":
                simpleDateFormat = new SimpleDateFormat("M.d.yyyy");
                break;
            case "ne":
                simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
                break;
            default:
                simpleDateFormat = new SimpleDateFormat("M/d/yyyy");
        }

        return simpleDateFormat;
    }

    /**
     * Formats a date for display with getDateFormat(). A null date gives "".
     */
    public static String getStringFromDate(Date date) {
        if (date == null) {
            return "";
        }
        return getDateFormat().format(date);
    }

    /**
     * Turns a raw MM/dd/yyyy date from the server into the display date, the same text
     * getStringFromDate gives for the parsed date. A null date gives "", and text that does not
     * parse is returned as it is.
     */
    public static String getDateStringFromString(String date) {
        if (date == null) {
            return "";
        }
        try {
            return getStringFromDate(new SimpleDateFormat(SERVER_DATE_PATTERN).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The text of an error response's body as the server sent it; if it can't be read, the reason.
     */
    public static String getErrorBodyString(ResponseBody errorBody) {
        try {
            return errorBody.string();
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    /**
     * The text colour for a grade, by the same bands as the grade card backgrounds in
     * StudentSummaryActivity: A through B- and P give green, the C grades yellow, D and F grades
     * red, and any other text (or null) dark gray.
     */
    public static int getGradeTextColor(String grade, Context context) {
        int color;

        if (grade == null) {
            return ContextCompat.getColor(context, R.color.darkGray);
        }

        switch (grade) {
            case "A+":
            case "A":
            case "A-":
            case "B+":
            case "B":
            case "B-":
            case "P":
                color = R.color.AssessmentGreen;
                break;
            case "C+":
            case "C":
            case "C-":
                color = R.color.AssessmentYellow;
                break;
            case "D+":
            case "D":
            case "D-":
            case "F+":
            case "F":
            case "F-":
                color = R.color.AssessmentRed;
                break;
            default:
                color = R.color.darkGray;
                break;
        }
        return ContextCompat.getColor(context, color);
    }
}
