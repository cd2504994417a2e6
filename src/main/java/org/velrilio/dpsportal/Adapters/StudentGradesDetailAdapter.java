/*
 * Builds a RecyclerView of term headers and grading-task rows from a flat list of string maps,
 * where a map with key TermCode is a header and any other map's Index value selects a
 * StudentGradesModel. getItemViewType writes the shared type field, which the
 * GradingTaskViewHolder constructor reads to decide which views to look up. Holder creation
 * therefore depends on that method having just run for the same row. For each task,
 * onBindViewHolder chooses between the posted grade and the in-progress grade by comparing their
 * posted dates and checking whether the posted score is N/A. It then shows that grade's score,
 * score colour, percent and date.
 */
package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.StudentGradesModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class StudentGradesDetailAdapter extends RecyclerView.Adapter<StudentGradesDetailAdapter.GradingTaskViewHolder> implements VerticalDividerItemDecoration.MarginProvider{

    /**
     * Row type codes; any map without a TermCode key is a GRADING_TASK_ITEM.
     */
    private static final int HEADER_SECTION = 1;
    private static final int GRADING_TASK_ITEM = 2;

    /**
     * Written by getItemViewType and read by the GradingTaskViewHolder constructor; it holds the
     * type of whichever position was typed last.
     */
    private int type = 0;

    private List<HashMap<String, String>> mListDataSource = new ArrayList<>();
    private List<StudentGradesModel> mStudentGrades = new ArrayList<>();
    private Context mContext;

    public StudentGradesDetailAdapter(Context context, List<HashMap<String, String>> listDataSource, List<StudentGradesModel> studentGradesModels){
        mContext = context;
        mListDataSource = listDataSource;
        mStudentGrades = studentGradesModels;
    }

    @Override
    public GradingTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        GradingTaskViewHolder gradingTaskViewHolder;

        if(viewType == HEADER_SECTION){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grade_detail_section_header, parent, false);
            gradingTaskViewHolder = new GradingTaskViewHolder(view);
        } else {
            // Task rows use a right-to-left layout for Arabic, and the holder picks the matching
            // rtl view ids from the same language check.
            if(UserModel.languagePreference.equals("ar")){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grade_detail_grading_task_rtl_item, parent, false);
                gradingTaskViewHolder = new GradingTaskViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grade_detail_grading_task_item, parent, false);
                gradingTaskViewHolder = new GradingTaskViewHolder(view);
            }
        }
        return gradingTaskViewHolder;
    }

    @Override
    public void onBindViewHolder(GradingTaskViewHolder holder, int position) {

        if(getItemViewType(position) == HEADER_SECTION){
            holder.mGradingTaskTerm.setText(null);
            holder.mGradingTaskTerm.setText(mListDataSource.get(position).get("TermCode"));
            if(UserModel.languagePreference.equals("ar")){
                holder.mGradingTaskTerm.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            }
        } else {

            // Cleared because holders are recycled; every path below sets name, score, percent and
            // date again.
            holder.mGradingTaskName.setText(null);
            holder.mGradingTaskScore.setText(null);
            holder.mGradingTaskDate.setText(null);
            holder.mGradingTaskPercent.setText(null);

            // Index "2", for example, selects mStudentGrades.get(2); a missing or non-numeric
            // value makes parseInt throw.
            int gradingTaskIndex = Integer.parseInt(mListDataSource.get(position).get("Index"));

            Date datePostedGrading = mStudentGrades.get(gradingTaskIndex).getDatePosted();
            Date datePostedInProgress = mStudentGrades.get(gradingTaskIndex).getInProgressDatePosted();

            // True only when the posted date is strictly earlier than the in-progress date. Even
            // then, a posted score other than N/A is shown (the first two branches show the same
            // fields), and the in-progress values appear only when the posted score is N/A. For
            // example, an N/A posted score with an in-progress score of B posted later shows B. An
            // equal or later posted date always shows the posted grade.
            if((datePostedGrading.compareTo(datePostedInProgress) <= 0) && (datePostedGrading.compareTo(datePostedInProgress) != 0)){
                if(!mStudentGrades.get(gradingTaskIndex).getGradingScore().equals("N/A") && !mStudentGrades.get(gradingTaskIndex).getInProgressScore().equals("N/A")){
                    // A posted-date string equal to this exact literal shows N/A in the date
                    // column instead of a formatted date; the check is on the raw string, not the
                    // parsed Date.
                    if(mStudentGrades.get(gradingTaskIndex).getDatePostedString().equals("1/1/1900 12:00:00 AM")){
                        holder.mGradingTaskDate.setText("N/A");
                    } else {
                        holder.mGradingTaskDate.setText(AppUtils.getStringFromDate(datePostedGrading));
                    }
                    holder.mGradingTaskScore.setText(mStudentGrades.get(gradingTaskIndex).getGradingScore());
                    // The colour is derived from the score text by AppUtils.getGradeTextColor and
                    // is set on every task bind, so a recycled row never keeps another row's
                    // colour.
                    holder.mGradingTaskScore.setTextColor(AppUtils.getGradeTextColor(mStudentGrades.get(gradingTaskIndex).getGradingScore(), mContext));
                    holder.mGradingTaskPercent.setText(mStudentGrades.get(gradingTaskIndex).getGradingPercent());
                } else if(!mStudentGrades.get(gradingTaskIndex).getGradingScore().equals("N/A") && mStudentGrades.get(gradingTaskIndex).getInProgressScore().equals("N/A")){
                    if(mStudentGrades.get(gradingTaskIndex).getDatePostedString().equals("1/1/1900 12:00:00 AM")){
                        holder.mGradingTaskDate.setText("N/A");
                    } else {
                        holder.mGradingTaskDate.setText(AppUtils.getStringFromDate(datePostedGrading));
                    }
                    holder.mGradingTaskScore.setText(mStudentGrades.get(gradingTaskIndex).getGradingScore());
                    holder.mGradingTaskScore.setTextColor(AppUtils.getGradeTextColor(mStudentGrades.get(gradingTaskIndex).getGradingScore(), mContext));
                    holder.mGradingTaskPercent.setText(mStudentGrades.get(gradingTaskIndex).getGradingPercent());
                } else {
                    // In-progress values are shown in this branch, so the in-progress date string
                    // is the one checked against the literal.
                    if(mStudentGrades.get(gradingTaskIndex).getInProgressDatePostedString().equals("1/1/1900 12:00:00 AM")) {
                        holder.mGradingTaskDate.setText("N/A");
                    } else {
                        holder.mGradingTaskDate.setText(AppUtils.getStringFromDate(datePostedInProgress));
                    }
                    holder.mGradingTaskScore.setText(mStudentGrades.get(gradingTaskIndex).getInProgressScore());
                    holder.mGradingTaskScore.setTextColor(AppUtils.getGradeTextColor(mStudentGrades.get(gradingTaskIndex).getInProgressScore(), mContext));
                    holder.mGradingTaskPercent.setText(mStudentGrades.get(gradingTaskIndex).getInProgressPercent());
                }

            } else {
                if(mStudentGrades.get(gradingTaskIndex).getDatePostedString().equals("1/1/1900 12:00:00 AM")){
                    holder.mGradingTaskDate.setText("N/A");
                } else {
                    holder.mGradingTaskDate.setText(AppUtils.getStringFromDate(datePostedGrading));
                }
                holder.mGradingTaskScore.setText(mStudentGrades.get(gradingTaskIndex).getGradingScore());
                holder.mGradingTaskScore.setTextColor(AppUtils.getGradeTextColor(mStudentGrades.get(gradingTaskIndex).getGradingScore(), mContext));
                holder.mGradingTaskPercent.setText(mStudentGrades.get(gradingTaskIndex).getGradingPercent());
            }
            // Task names are translated only for languages other than en at schools whose grade
            // type indicator is Standards; the lookup key is the untranslated task name, and an
            // empty map or a missing entry falls back to that name.
            if(!UserModel.languagePreference.equals("en") && AppUtils.getSchoolInfoModel().getGradeTypeIndicator().equals("Standards")){
                if(AppUtils.getTranslationHashMap().size() > 0){
                    if(AppUtils.getTranslationHashMap().get(mStudentGrades.get(gradingTaskIndex).getGradeTask()) != null){
                        holder.mGradingTaskName.setText(AppUtils.getTranslationHashMap().get(mStudentGrades.get(gradingTaskIndex).getGradeTask()));
                    } else {
                        holder.mGradingTaskName.setText(mStudentGrades.get(gradingTaskIndex).getGradeTask());
                    }
                } else {
                    holder.mGradingTaskName.setText(mStudentGrades.get(gradingTaskIndex).getGradeTask());
                }
            } else {
                holder.mGradingTaskName.setText(mStudentGrades.get(gradingTaskIndex).getGradeTask());
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the row maps, so header rows count as items.
        return mListDataSource.size();
    }

    /**
     * Zero top and bottom inset for the vertical divider at every position.
     */
    @Override
    public int dividerTopMargin(int i, RecyclerView recyclerView) {
        return 0;
    }

    @Override
    public int dividerBottomMargin(int i, RecyclerView recyclerView) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the presence of the TermCode key decides the type; its value is read when binding.
        if(mListDataSource.get(position).containsKey("TermCode")){
            type = HEADER_SECTION;
        } else {
            type = GRADING_TASK_ITEM;
        }
        return type;
    }

    public class GradingTaskViewHolder extends RecyclerView.ViewHolder{

        TextView mGradingTaskTerm;
        TextView mGradingTaskName;
        TextView mGradingTaskScore;
        TextView mGradingTaskDate;
        TextView mGradingTaskPercent;

        public GradingTaskViewHolder(View itemView) {
            super(itemView);

            // Header holders look up only the term TextView and leave the task fields null; task
            // holders leave mGradingTaskTerm null, which matches what onBindViewHolder touches for
            // each type.
            if(type == HEADER_SECTION){
                mGradingTaskTerm = (TextView) itemView.findViewById(R.id.grade_detail_section_header_TextView);
            } else {

                if(UserModel.languagePreference.equals("ar")){
                    mGradingTaskName = (TextView) itemView.findViewById(R.id.grade_detail_grading_task_name_rtl_TextView);
                    mGradingTaskScore = (TextView) itemView.findViewById(R.id.grade_detail_grading_task_score_rtl_TextView);
                    mGradingTaskDate = (TextView) itemView.findViewById(R.id.grade_detail_grading_task_date_rtl_TextView);
                    mGradingTaskPercent = (TextView) itemView.findViewById(R.id.grade_detail_grading_task_percent_rtl_TextView);
                } else {
                    mGradingTaskName = (TextView) itemView.findViewById(R.id.grade_detail_grading_task_name_TextView);
                    mGradingTaskScore = (TextView) itemView.findViewById(R.id.grade_detail_grading_task_score_TextView);
                    mGradingTaskDate = (TextView) itemView.findViewById(R.id.grade_detail_grading_task_date_TextView);
                    mGradingTaskPercent = (TextView) itemView.findViewById(R.id.grade_detail_grading_task_percent_TextView);

                }

            }

        }
    }
}
