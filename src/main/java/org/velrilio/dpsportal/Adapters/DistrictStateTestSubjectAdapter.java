/*
 * Lists assessment subject names in a RecyclerView with an empty padding row before and after
 * them, coloring each subject cell by the student's performance band for that subject. Positions 0
 * and the last position use the padding layout, and every other position p shows mSubjects at p -
 * 1. For each subject, the matching StudentAssessmentsModel is found by subject group name, and
 * its total band count and order on band select a background color and a text color. Taps on
 * subject cells go to the listener with the adapter position, which includes the leading padding
 * offset.
 */
package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.StudentAssessmentsModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class DistrictStateTestSubjectAdapter extends RecyclerView.Adapter<DistrictStateTestSubjectAdapter.SubjectViewHolder> {

    /**
     * View-type constants returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_TYPE_PADDING = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private Context mContext;
    /**
     * Searched by subject group name to find the band data for a subject, while mSubjects holds
     * the display names that drive the rows.
     */
    private List<StudentAssessmentsModel> mStudentAssessments = new ArrayList<>();
    private List<String> mSubjects = new ArrayList<>();
    private OnItemClickListener mListener;

    public DistrictStateTestSubjectAdapter(Context context, List<StudentAssessmentsModel> studentAssessments, List<String> subjects, OnItemClickListener listener) {
        this.mContext = context;
        mStudentAssessments = studentAssessments;
        mSubjects = subjects;
        mListener = listener;
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SubjectViewHolder assessmentViewHolder;

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assessment_subject_item, parent, false);
            assessmentViewHolder = new SubjectViewHolder(view);

            // Only subject rows carry the holder as a tag; padding rows get neither a tag nor a
            // click listener.
            view.setTag(assessmentViewHolder);

            final SubjectViewHolder viewHolder = assessmentViewHolder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on counts the leading padding row, so the tapped subject
                    // is mSubjects.get(position - 1).
                    mListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            });
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assessment_subject_padding, parent, false);
            // onBindViewHolder leaves padding rows untouched, so nothing is bound to this holder's
            // fields.
            assessmentViewHolder = new SubjectViewHolder(view);
        }

        return assessmentViewHolder;
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {

        // Padding rows are skipped. For a subject row, position p maps to mSubjects index p - 1;
        // with three subjects, position 2 shows mSubjects.get(1).
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {

            holder.mSubjectTextView.setText(mSubjects.get(position - 1));

            if (UserModel.languagePreference.equals("my")) {
                if (AppUtils.getMyanmarFont() != null) {
                    holder.mSubjectTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }

            // Text and background colors are both resolved by subject name, so each cell's colors
            // depend on the assessment list passed to the constructor, not on mSubjects alone.
            holder.mSubjectTextView.setTextColor(getAssessmentSubjectTextColor(mSubjects.get(position - 1)));
            holder.mSubjectBackgroundFrameLayout.setBackgroundColor(getAssessmentBackgroundColor(mSubjects.get(position - 1)));
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Two extra rows cover the leading and trailing padding. With three subjects the count is
        // 5, and positions 0 and 4 are padding.
        return mSubjects.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With no subjects the count is 2 and both positions are padding.
        if (position == 0 || position == getItemCount() - 1) {
            return VIEW_TYPE_PADDING;
        }

        return VIEW_TYPE_ITEM;
    }

    public class SubjectViewHolder extends RecyclerView.ViewHolder {

        TextView mSubjectTextView;
        FrameLayout mSubjectBackgroundFrameLayout;

        public SubjectViewHolder(View itemView) {
            super(itemView);

            mSubjectTextView = (TextView) itemView.findViewById(R.id.district_state_tests_subject_TextView);
            mSubjectBackgroundFrameLayout = (FrameLayout) itemView.findViewById(R.id.district_state_tests_subject_FrameLayout);
        }

    }

    private int getAssessmentSubjectIndex(String subject) {

        // Linear search that returns the first assessment whose subject group name equals the
        // subject, or -1 when none matches.
        for (int index = 0; index < mStudentAssessments.size(); index++) {
            if (subject.equals(mStudentAssessments.get(index).getSubjectGroupName())) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Starts from gray and overwrites it according to the assessment's total band count.
     */
    private int getAssessmentBackgroundColor(String subject) {
        int backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentGray);
        int assessmentIndex = getAssessmentSubjectIndex(subject);

        // Band order is inverted into a color index, so the highest band gets index 0 (blue) and
        // lower bands move toward red. For six bands: order 6 is blue, 5 green, 4 yellow, 3 orange
        // and 2 red. Order 1 or any other value leaves colorIndex at -1 and falls through to gray.
        if (mStudentAssessments.get(assessmentIndex).getTotalBands().equals("6")) {
            int colorIndex = -1;

            switch (mStudentAssessments.get(assessmentIndex).getOrderOnBand()) {
                case "2":
                    colorIndex = 4;
                    break;
                case "3":
                    colorIndex = 3;
                    break;
                case "4":
                    colorIndex = 2;
                    break;
                case "5":
                    colorIndex = 1;
                    break;
                case "6":
                    colorIndex = 0;
                    break;
            }

            switch (colorIndex) {
                case 0:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentBlue);
                    break;
                case 1:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentGreen);
                    break;
                case 2:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentYellow);
                    break;
                case 3:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentOrange);
                    break;
                case 4:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentRed);
                    break;
                default:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentGray);
            }
        } else if (mStudentAssessments.get(assessmentIndex).getTotalBands().equals("5")) {
            int colorIndex = -1;

            switch (mStudentAssessments.get(assessmentIndex).getOrderOnBand()) {
                case "2":
                    colorIndex = 3;
                    break;
                case "3":
                    colorIndex = 2;
                    break;
                case "4":
                    colorIndex = 1;
                    break;
                case "5":
                    colorIndex = 0;
                    break;
            }

            switch (colorIndex) {
                case 0:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentBlue);
                    break;
                case 1:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentGreen);
                    break;
                case 2:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentYellow);
                    break;
                case 3:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentRed);
                    break;
                default:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentGray);
            }
        } else if (mStudentAssessments.get(assessmentIndex).getTotalBands().equals("4")) {
            int colorIndex = -1;

            switch (mStudentAssessments.get(assessmentIndex).getOrderOnBand()) {
                case "2":
                    colorIndex = 2;
                    break;
                case "3":
                    colorIndex = 1;
                    break;
                case "4":
                    colorIndex = 0;
                    break;
            }

            switch (colorIndex) {
                case 0:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentBlue);
                    break;
                case 1:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentGreen);
                    break;
                case 2:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentOrange);
                    break;
                default:
                    backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentRed);
            }
        } else if (mStudentAssessments.get(assessmentIndex).getTotalBands().equals("3")) {
            // Three-band assessments split on the test type indicator, compared case-insensitively
            // with "ts gold". That type maps 3 to blue, 2 to green and anything else to red.
            if (mStudentAssessments.get(assessmentIndex).getTestTypeIndicator().toLowerCase().equals("ts gold")) {
                int colorIndex = -1;

                switch (mStudentAssessments.get(assessmentIndex).getOrderOnBand()) {
                    case "2":
                        colorIndex = 1;
                        break;
                    case "3":
                        colorIndex = 0;
                        break;
                }

                switch (colorIndex) {
                    case 0:
                        backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentBlue);
                        break;
                    case 1:
                        backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentGreen);
                        break;
                    default:
                        backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentRed);
                }
            } else {
                // Other three-band tests skip the color index and map order directly: 3 is green,
                // 2 orange, and anything else red.
                switch (mStudentAssessments.get(assessmentIndex).getOrderOnBand()) {
                    case "3":
                        backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentGreen);
                        break;
                    case "2":
                        backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentOrange);
                        break;
                    default:
                        backgroundColor = ContextCompat.getColor(mContext, R.color.AssessmentRed);
                }
            }
        }

        // A total band count other than 6, 5, 4 or 3 keeps the initial gray.
        return backgroundColor;
    }

    /**
     * Text is white by default. Dark gray is used only for six-band order 4 and five-band order 3,
     * which are exactly the cases getAssessmentBackgroundColor paints yellow.
     */
    private int getAssessmentSubjectTextColor(String subject) {
        int textColor = ContextCompat.getColor(mContext, R.color.colorWhite);
        int assessmentIndex = getAssessmentSubjectIndex(subject);

        if (mStudentAssessments.get(assessmentIndex).getTotalBands().equals("6")){
            if (mStudentAssessments.get(assessmentIndex).getOrderOnBand().equals("4"))
                textColor = ContextCompat.getColor(mContext, R.color.darkGray);
        }
        else if (mStudentAssessments.get(assessmentIndex).getTotalBands().equals("5")){
            if (mStudentAssessments.get(assessmentIndex).getOrderOnBand().equals("3"))
                textColor = ContextCompat.getColor(mContext, R.color.darkGray);
        }

        return textColor;
    }

    /**
     * Implemented by the host to handle taps on subject rows; padding rows never call it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
