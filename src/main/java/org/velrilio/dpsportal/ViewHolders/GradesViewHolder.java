/*
 * Holds references to a grades row's course name, grade and image views.
 */
package org.velrilio.dpsportal.ViewHolders;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the assignments list items data.
 */
public class GradesViewHolder {

    public TextView gradesAssignmentsCourseNameTextView;
    public TextView gradesAssignmentsCourseGradeTextView;
    public ImageView gradesAssignmentsImageView;
}
