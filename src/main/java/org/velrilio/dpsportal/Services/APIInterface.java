/*
 * Declares the HTTP GET requests the app makes, each as a Retrofit method whose path is resolved
 * against the base URL of the Retrofit instance that creates it. Arguments fill the braced path
 * segments by matching @Path names, and every request except login ends with the auth token
 * segment. Each method returns a Call, so nothing is sent until the caller executes or enqueues
 * it. The body is converted to the declared model type by the converter registered on that
 * instance.
 */
package org.velrilio.dpsportal.Services;

import org.velrilio.dpsportal.Models.AttendanceBehaviorCountsModel;
import org.velrilio.dpsportal.Models.BehaviorIncidentModel;
import org.velrilio.dpsportal.Models.ClassAbsenceTardyModel;
import org.velrilio.dpsportal.Models.CmasReportModel;
import org.velrilio.dpsportal.Models.MissedDayScheduleModel;
import org.velrilio.dpsportal.Models.MissedDaysModel;
import org.velrilio.dpsportal.Models.SchoolInfoModel;
import org.velrilio.dpsportal.Models.SchoolListModel;
import org.velrilio.dpsportal.Models.SessionModel;
import org.velrilio.dpsportal.Models.StudentAssessmentsModel;
import org.velrilio.dpsportal.Models.StudentClassAssignmentModel;
import org.velrilio.dpsportal.Models.StudentGradesModel;
import org.velrilio.dpsportal.Models.StudentListModel;
import org.velrilio.dpsportal.Models.StudentScheduleModel;
import org.velrilio.dpsportal.Models.UserProfileDataModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * Retrofit endpoint declarations used to retrieve data through HTTP requests
 */
public interface APIInterface {

    @GET("attendancebehaviorcounts/{studentId}/{authToken}")
    Call<AttendanceBehaviorCountsModel.AttendanceBehaviorCounts> getAttendanceBehaviorCounts(@Path("studentId") String studentId, @Path("authToken") String authToken);

    @GET("behaviorincidents/{studentId}/{authToken}")
    Call<BehaviorIncidentModel.BehaviorIncidentsList> getBehaviorIncidents(@Path("studentId") String studentId, @Path("authToken") String authToken);

    /**
     * Absences and tardies share the StudentAbsenceTardyList response type, so one model parses
     * both lists.
     */
    @GET("classabsences/{studentId}/{authToken}")
    Call<ClassAbsenceTardyModel.StudentAbsenceTardyList> getClassAbsences(@Path("studentId") String studentId, @Path("authToken") String authToken);

    @GET("classtardies/{studentId}/{authToken}")
    Call<ClassAbsenceTardyModel.StudentAbsenceTardyList> getClassTardies(@Path("studentId") String studentId, @Path("authToken") String authToken);

    @GET("assessments/reports/{studentId}/{authToken}")
    Call<CmasReportModel.CmasReportsList> getCmasReports(@Path("studentId") String studentId, @Path("authToken") String authToken);

    /**
     * Both student list requests return StudentListModel. This one is keyed by username and the
     * next by school number.
     */
    @GET("mystudents/{username}/{authToken}")
    Call<StudentListModel> getGuardianStudents(@Path("username") String username, @Path("authToken") String authToken);

    @GET("allstudents/{schoolNumber}/{authToken}")
    Call<StudentListModel> getSuperUserStudents(@Path("schoolNumber") String schoolNumber, @Path("authToken") String authToken);

    /**
     * The date segment is passed as given and encoded, so "09/15/2020" would travel as
     * 09%2F15%2F2020 inside one segment rather than splitting the path.
     */
    @GET("misseddayschedule/{studentId}/{date}/{authToken}")
    Call<MissedDayScheduleModel.MissedDaysSchedule> getMissedDaySchedule(@Path("studentId") String studentId, @Path("date") String date, @Path("authToken") String authToken);

    @GET("misseddays/{studentId}/{authToken}")
    Call<MissedDaysModel.MissedDaysList> getMissedDays(@Path("studentId") String studentId, @Path("authToken") String authToken);

    @GET("schools/{authToken}")
    Call<SchoolListModel> getSchoolList(@Path("authToken") String authToken);

    /**
     * The api-version: 2 header is added to this request and to the traditional grades request
     * only. The by-section grade request shares the response type but sends no such header.
     */
    @GET("standardsgrades/{studentId}/{authToken}")
    @Headers("api-version: 2")
    Call<StudentGradesModel.StudentGradesList> getStandardsGrades(@Path("studentId") String studentId, @Path("authToken") String authToken);

    @GET("assessments/{studentId}/{authToken}")
    Call<StudentAssessmentsModel.StudentAssessmentsList> getStudentAssessments(@Path("studentId") String studentId, @Path("authToken") String authToken);

    /**
     * The section number can come from getSisSectionNumber on a schedule or grade entry.
     */
    @GET("studentassignments/{studentId}/{sisSectionNumber}/{authToken}")
    Call<StudentClassAssignmentModel.StudentClassAssignmentList> getStudentClassAssignments(@Path("studentId") String studentId, @Path("sisSectionNumber") String sisSectionNumber, @Path("authToken") String authToken);

    @GET("studentschedule/{studentId}/{authToken}")
    Call<StudentScheduleModel.StudentScheduleList> getStudentSchedule(@Path("studentId") String studentId, @Path("authToken") String authToken);

    @GET("studentschoolinfo/{studentId}/{authToken}")
    Call<SchoolInfoModel.SchoolInfo> getStudentSchoolInfo(@Path("studentId") String studentId, @Path("authToken") String authToken);

    @GET("traditionalgrades/{studentId}/{authToken}")
    @Headers("api-version: 2")
    Call<StudentGradesModel.StudentGradesList> getTraditionalGrades(@Path("studentId") String studentId, @Path("authToken") String authToken);

    @GET("traditionalgradesbysection/{studentId}/{sisSectionNumber}/{authToken}")
    Call<StudentGradesModel.StudentGradesList> getGradingTasksBySection(@Path("studentId") String studentId, @Path("sisSectionNumber") String sisSectionNumber, @Path("authToken") String authToken);

    /**
     * Keyed by username, like getGuardianStudents.
     */
    @GET("userprofiledata/{username}/{authToken}")
    Call<UserProfileDataModel> getUserProfileData(@Path("username") String username, @Path("authToken") String authToken);

    /**
     * Sends the credentials as encoded path segments and takes no auth token. The response binds
     * to SessionModel.
     */
    @GET("authenticate/{username}/{password}")
    Call<SessionModel> login(@Path("username") String username, @Path("password") String password);
}
