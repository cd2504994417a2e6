package org.velrilio.dpsportal.ViewHolders;

import android.widget.TextView;

/**
 * Holds the standards course name and section id of a row.
 */
public class StandardsCourseViewHolder {

    /**
     * Fields stay null until the adapter assigns them from inflated rows.
     */
    public TextView mStandardarsCourseSectionIdTextView;
    public TextView mStandardsCourseNameTextView;
}
