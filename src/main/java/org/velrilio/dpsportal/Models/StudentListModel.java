package org.velrilio.dpsportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a model class for a list of students
 */
public class StudentListModel {

    @SerializedName("studentList")
    @Expose
    private List<StudentModel> mStudents = new ArrayList<>();

    public List<StudentModel> getStudentList() {
        return mStudents;
    }
}
