/*
 * Turns a flat list of string maps into a RecyclerView of term headers, group headers and
 * assignment cards. Each map's keys decide its row type in getItemViewType. onCreateViewHolder
 * then inflates the matching layout, and picks a right-to-left assignment layout when
 * UserModel.languagePreference is "ar". onBindViewHolder fills a header from its map, and fills an
 * assignment row from the StudentClassAssignmentModel that the map's Index value points to. Labels
 * and status words come from string resources whose names end in the language code, and the
 * Myanmar typeface from AppUtils is applied for "my". Taps on assignment rows go to an
 * OnItemClickListener along with the adapter position.
 */
package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.StudentClassAssignmentModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class StudentClassAssignmentsListAdapter extends RecyclerView.Adapter<StudentClassAssignmentsListAdapter.AssignmentViewHolder> implements VerticalDividerItemDecoration.MarginProvider{

    /**
     * Row type codes returned by getItemViewType and received as viewType in onCreateViewHolder;
     * any row that is not one of the two headers is ASSIGNMENT.
     */
    private static final int TERM_HEADER_SECTION = 1;
    private static final int GROUPNAME_HEADER = 2;
    private static final int ASSIGNMENT = 3;

    /**
     * Holds the type last computed by getItemViewType; onBindViewHolder calls that method again
     * rather than reading this field.
     */
    private int type = 0;

    /**
     * One map per visible row, in display order: a map with key TermCodeTaskName is a term header,
     * one with GroupNameAndWeight is a group header, and any other map must carry an Index key
     * whose value is an integer string into mStudentAssignments.
     */
    private List<HashMap<String, String>> mListDataSource = new ArrayList<>();
    /**
     * Models addressed by the Index values above, so row order and model order are independent of
     * each other.
     */
    private List<StudentClassAssignmentModel> mStudentAssignments = new ArrayList<>();

    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Scratch buffer for the status text of the row being bound, reset to an empty string at the
     * start of each assignment bind.
     */
    private String mStatusList;

    /**
     * This constructor leaves mListener unset; only the four-argument constructor supplies a click
     * listener.
     */
    public StudentClassAssignmentsListAdapter(Context context, List<HashMap<String, String>> listDataSource, List<StudentClassAssignmentModel> studentClassAssignmentModels){
        mContext = context;
        mListDataSource = listDataSource;
        mStudentAssignments = studentClassAssignmentModels;
    }

    public StudentClassAssignmentsListAdapter(Context context, List<HashMap<String, String>> listDataSource, List<StudentClassAssignmentModel> studentClassAssignmentModels, OnItemClickListener listener){
        mContext = context;
        mListDataSource = listDataSource;
        mStudentAssignments = studentClassAssignmentModels;
        mListener = listener;
    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        AssignmentViewHolder assignmentViewHolder;

        // Header rows get no click listener; only assignment rows, in either layout, are
        // clickable.
        if(viewType == TERM_HEADER_SECTION){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_assignments_header_list_item, parent, false);
            assignmentViewHolder = new AssignmentViewHolder(view);
        } else if(viewType == GROUPNAME_HEADER){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_assignments_group_header_list_item, parent, false);
            assignmentViewHolder = new AssignmentViewHolder(view);
        } else {
            // The layout is chosen from the global language at creation time, and
            // AssignmentViewHolder reads the same global to pick matching view ids, so both must
            // see the same value.
            if(UserModel.languagePreference.equals("ar")){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_assignments_rtl_list_item, parent, false);
                final AssignmentViewHolder holder = new AssignmentViewHolder(view);
                 view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time rather than captured, so the
                        // position stays correct after the holder is rebound to another row.
                        mListener.onItemClick(view, holder.getAdapterPosition());
                    }
                });
                assignmentViewHolder = holder;
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_assignment_list_item, parent, false);
                final AssignmentViewHolder holder = new AssignmentViewHolder(view);
                 view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onItemClick(view, holder.getAdapterPosition());
                    }
                });
                assignmentViewHolder = holder;
            }
       }
        return assignmentViewHolder;
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder holder, int position) {

        // The type is recomputed from the map for this position, so a map must keep the same keys
        // between holder creation and binding.
        if(getItemViewType(position) == TERM_HEADER_SECTION){

            holder.mAssignmentTermHeaderTextView.setText(null);
            holder.mAssignmentTermHeaderTextView.setText(mListDataSource.get(position).get("TermCodeTaskName"));
            if(UserModel.languagePreference.equals("ar")){
                holder.mAssignmentTermHeaderTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            }

        } else if(getItemViewType(position) == GROUPNAME_HEADER){

            holder.mAssignmentCategoryTextView.setText(null);
            holder.mAssignmentCategoryTextView.setText(mListDataSource.get(position).get("GroupNameAndWeight"));
            if(UserModel.languagePreference.equals("ar")){
                holder.mAssignmentCategoryTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            }

        } else {

            // Recycled holders keep the previous row's text, visibility and colour, so every
            // assignment field is cleared and the status colour reset to red before the new row is
            // filled.
            mStatusList = "";
            holder.mAssignmentNameTextView.setText(null);
            holder.mAssignmentsDueDateLabelTextView.setText(null);
            holder.mAssignmentDueDateTextView.setText(null);
            holder.mAssignmentPointsPossibleLabelTextView.setText(null);
            holder.mAssignmentPointsPossibleTextView.setText(null);
            holder.mAssignmentScoreLabelTextView.setText(null);
            holder.mAssignmentScoreTextView.setText(null);
            holder.mAssignmentStatusLabelTextView.setText(null);
            holder.mAssignmentStatusTurnedInTextView.setText(null);
            holder.mAssignmentStatusTurnedInTextView.setVisibility(View.INVISIBLE);
            holder.mAssignmentStatusOthersTextview.setText(null);
            holder.mAssignmentStatusOthersTextview.setTextColor(ContextCompat.getColor(mContext, R.color.AssessmentRed));

            // Integer.parseInt throws if Index is missing or not an integer; for example Index "4"
            // binds mStudentAssignments.get(4) for every field below.
            int assignmentIndex = Integer.parseInt(mListDataSource.get(position).get("Index"));

            holder.mAssignmentNameTextView.setText(mStudentAssignments.get(assignmentIndex).getAssignmentName());
            // Resource names are a stem plus the language code, so English looks up due_date_en,
            // and a colon is appended to each label.
            holder.mAssignmentsDueDateLabelTextView.setText(AppUtils.getStringResourceByName("due_date_"+UserModel.languagePreference, mContext).concat(":"));
            holder.mAssignmentDueDateTextView.setText(AppUtils.getDateStringFromString(mStudentAssignments.get(assignmentIndex).getDateDue()));
            holder.mAssignmentPointsPossibleLabelTextView.setText(AppUtils.getStringResourceByName("points_possible_"+UserModel.languagePreference, mContext).concat(":"));
            holder.mAssignmentPointsPossibleTextView.setText(mStudentAssignments.get(assignmentIndex).getTotalPoints());
            holder.mAssignmentScoreLabelTextView.setText(AppUtils.getStringResourceByName("score_"+UserModel.languagePreference, mContext).concat(":"));
            holder.mAssignmentScoreTextView.setText(mStudentAssignments.get(assignmentIndex).getScore());
            holder.mAssignmentStatusLabelTextView.setText(AppUtils.getStringResourceByName("status_"+UserModel.languagePreference, mContext).concat(":"));

            // The Myanmar typeface is applied only when AppUtils returns one; otherwise the labels
            // keep the layout's font.
            if(UserModel.languagePreference.equals("my")){
                if(AppUtils.getMyanmarFont() != null){
                    holder.mAssignmentsDueDateLabelTextView.setTypeface(AppUtils.getMyanmarFont());
                    holder.mAssignmentPointsPossibleLabelTextView.setTypeface(AppUtils.getMyanmarFont());
                    holder.mAssignmentScoreLabelTextView.setTypeface(AppUtils.getMyanmarFont());
                    holder.mAssignmentStatusLabelTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }

            // Turned in has its own view, made visible only for that status; the other statuses
            // share the single text view filled below.
            if(mStudentAssignments.get(assignmentIndex).getTurnedIn().equals("Turned In")){
                holder.mAssignmentStatusTurnedInTextView.setText(AppUtils.getStringResourceByName("turned_in_"+UserModel.languagePreference, mContext));
                if(UserModel.languagePreference.equals("my")){
                    if(AppUtils.getMyanmarFont() != null){
                        holder.mAssignmentStatusTurnedInTextView.setTypeface(AppUtils.getMyanmarFont());
                    }
                }
                holder.mAssignmentStatusTurnedInTextView.setVisibility(View.VISIBLE);
            }

            // Statuses are added in the fixed order missing, incomplete, dropped, late, joined by
            // two spaces; an assignment that is both missing and late shows the missing string,
            // two spaces, then the late string.
            if(mStudentAssignments.get(assignmentIndex).getMissing().equals("Missing")){
                mStatusList = AppUtils.getStringResourceByName("missing_"+UserModel.languagePreference, mContext);
            }
            if(mStudentAssignments.get(assignmentIndex).getIncomplete().equals("Incomplete")){
                if(mStatusList.equals("")){
                    mStatusList = AppUtils.getStringResourceByName("incomplete_"+UserModel.languagePreference, mContext);
                } else {
                    mStatusList = mStatusList.concat("  ").concat(AppUtils.getStringResourceByName("incomplete_"+UserModel.languagePreference, mContext));
                }
            }
            if(mStudentAssignments.get(assignmentIndex).getDropped().equals("Dropped")){
                if(mStatusList.equals("")){
                    mStatusList = AppUtils.getStringResourceByName("dropped_"+UserModel.languagePreference, mContext);
                } else {
                    mStatusList = mStatusList.concat("  ").concat(AppUtils.getStringResourceByName("dropped_"+UserModel.languagePreference, mContext));
                }
            }
            if(mStudentAssignments.get(assignmentIndex).getLate().equals("Late")){
               if(mStatusList.equals("")){
                   mStatusList = AppUtils.getStringResourceByName("late_"+UserModel.languagePreference, mContext);
               } else {
                   mStatusList = mStatusList.concat("  ").concat(AppUtils.getStringResourceByName("late_"+UserModel.languagePreference, mContext));
               }
            }
            // N/A in dark gray appears only when no status flag is set and the work is not turned
            // in; a turned-in assignment with no other flags gets empty red status text beside the
            // turned-in label.
            if(mStatusList.equals("") && !mStudentAssignments.get(assignmentIndex).getTurnedIn().equals("Turned In")){
                holder.mAssignmentStatusOthersTextview.setText("N/A");
                holder.mAssignmentStatusOthersTextview.setTextColor(ContextCompat.getColor(mContext, R.color.darkGray));
            } else {
                holder.mAssignmentStatusOthersTextview.setText(mStatusList);
                if(UserModel.languagePreference.equals("my")){
                    if(AppUtils.getMyanmarFont() != null){
                        holder.mAssignmentStatusOthersTextview.setTypeface(AppUtils.getMyanmarFont());
                    }
                }
            }


        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the row maps, not from the assignment models, so headers count as
        // items.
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
        // Keys are checked in this order, so a map holding both header keys is treated as a term
        // header.
        if(mListDataSource.get(position).containsKey("TermCodeTaskName")){
            type = TERM_HEADER_SECTION;
        } else if(mListDataSource.get(position).containsKey("GroupNameAndWeight")){
            type = GROUPNAME_HEADER;
        } else {
            type = ASSIGNMENT;
        }
        return type;
    }

    /**
     * One holder class serves all three row types: it looks up every id it knows, fields whose
     * views are absent from the inflated layout stay null, and onBindViewHolder touches only the
     * fields for the row's type.
     */
    public class AssignmentViewHolder extends RecyclerView.ViewHolder{

        TextView mAssignmentTermHeaderTextView;
        TextView mAssignmentCategoryTextView;
        TextView mAssignmentNameTextView;
        TextView mAssignmentsDueDateLabelTextView;
        TextView mAssignmentDueDateTextView;
        TextView mAssignmentPointsPossibleLabelTextView;
        TextView mAssignmentPointsPossibleTextView;
        TextView mAssignmentScoreLabelTextView;
        TextView mAssignmentScoreTextView;
        TextView mAssignmentStatusLabelTextView;
        TextView mAssignmentStatusTurnedInTextView;
        TextView mAssignmentStatusOthersTextview;

        public AssignmentViewHolder(View itemView) {
            super(itemView);

            mAssignmentTermHeaderTextView = (TextView) itemView.findViewById(R.id.class_assignments_header_TextView);
            mAssignmentCategoryTextView = (TextView) itemView.findViewById(R.id.class_assignment_group_header_TextView);
            if(UserModel.languagePreference.equals("ar")){
                mAssignmentNameTextView = (TextView) itemView.findViewById(R.id.class_assignment_rtl_list_item_name_TextView);
                mAssignmentsDueDateLabelTextView = (TextView) itemView.findViewById(R.id.class_assignment_rtl_list_item_dueDateLabel_TextView);
                mAssignmentDueDateTextView = (TextView) itemView.findViewById(R.id.class_assignment_rtl_list_item_dueDate_TextView);
                mAssignmentPointsPossibleLabelTextView = (TextView) itemView.findViewById(R.id.class_assignment_rtl_list_item_pointsPossibleLabel_TextView);
                mAssignmentPointsPossibleTextView = (TextView) itemView.findViewById(R.id.class_assignment_rtl_list_item_pointsPossible_TextView);
                mAssignmentScoreLabelTextView = (TextView) itemView.findViewById(R.id.class_assignment_rtl_list_item_scoreLabel_TextView);
                mAssignmentScoreTextView = (TextView) itemView.findViewById(R.id.class_assignment_rtl_list_item_score_TextView);
                mAssignmentStatusLabelTextView = (TextView) itemView.findViewById(R.id.class_assignment_rtl_list_item_statusLabel_TextView);
                mAssignmentStatusTurnedInTextView = (TextView) itemView.findViewById(R.id.class_assignment_rtl_list_item_statusTurnedIn_TextView);
                mAssignmentStatusOthersTextview = (TextView) itemView.findViewById(R.id.class_assignment_rtl_list_item_statusOther_TextView);
            } else {
                mAssignmentNameTextView = (TextView) itemView.findViewById(R.id.class_assignment_list_item_name_TextView);
                mAssignmentsDueDateLabelTextView = (TextView) itemView.findViewById(R.id.class_assignment_list_item_dueDateLabel_TextView);
                mAssignmentDueDateTextView = (TextView) itemView.findViewById(R.id.class_assignment_list_item_dueDate_TextView);
                mAssignmentPointsPossibleLabelTextView = (TextView) itemView.findViewById(R.id.class_assignment_list_item_pointsPossibleLabel_TextView);
                mAssignmentPointsPossibleTextView = (TextView) itemView.findViewById(R.id.class_assignment_list_item_pointsPossible_TextView);
                mAssignmentScoreLabelTextView = (TextView) itemView.findViewById(R.id.class_assignment_list_item_scoreLabel_TextView);
                mAssignmentScoreTextView = (TextView) itemView.findViewById(R.id.class_assignment_list_item_score_TextView);
                mAssignmentStatusLabelTextView = (TextView) itemView.findViewById(R.id.class_assignment_list_item_statusLabel_TextView);
                mAssignmentStatusTurnedInTextView = (TextView) itemView.findViewById(R.id.class_assignment_list_item_statusTurnedIn_TextView);
                mAssignmentStatusOthersTextview = (TextView) itemView.findViewById(R.id.class_assignment_list_item_statusOther_TextView);
            }
        }
    }
    /**
     * Receives the tapped row view and its adapter position; the position indexes the row maps,
     * not the models, so a caller reads that row's Index key to reach the assignment.
     */
    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }
}
