package org.velrilio.dpsportal.ViewHolders;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the views of an assessments list item.
 */
public class AssessmentsViewHolder {

    /**
     * Fields stay null until the adapter assigns them from inflated rows.
     */
    public TextView assessmentSubjectTextView;
    public View assessmentsBackgroundView;
}
