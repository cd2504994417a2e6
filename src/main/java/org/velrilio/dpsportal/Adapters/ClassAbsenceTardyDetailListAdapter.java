/*
 * Binds a list of class absence and tardy records to rows in a RecyclerView, choosing a
 * right-to-left layout and text order when the static language preference is "ar".
 * onCreateViewHolder inflates the row and sends clicks to the listener. The view holder looks up
 * the five text views by IDs that match that same layout choice. onBindViewHolder fills them from
 * the record at the position, resolving translated labels by building resource names from a key
 * plus the language code. The adapter also supplies zero top and bottom margins to a vertical
 * divider decoration.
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
import java.util.List;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.ClassAbsenceTardyModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

/**
 * Implements MarginProvider so a VerticalDividerItemDecoration can ask it for per-position divider
 * margins.
 */
public class ClassAbsenceTardyDetailListAdapter extends RecyclerView.Adapter<ClassAbsenceTardyDetailListAdapter.ClassAbsenceTardyDetailViewHolder> implements VerticalDividerItemDecoration.MarginProvider {

    private Context mContext;
    /**
     * Compared against "Class" in onBindViewHolder: that value puts the day and date in the top
     * line, and any other value puts the course name there.
     */
    private String mViewby;
    private List<ClassAbsenceTardyModel> mClassAbsencesTardiesList = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * Teacher and section labels are looked up once in the constructor, by resource names such as
     * "teacher_ar", so a later change of UserModel.languagePreference only reaches them through a
     * new adapter.
     */
    private String teacherTranslation;
    private String sectionTranslation;

    public ClassAbsenceTardyDetailListAdapter(Context context, String viewBy, List<ClassAbsenceTardyModel> classAbsencesTardiesList, OnItemClickListener listener) {
        mContext = context;
        mClassAbsencesTardiesList = classAbsencesTardiesList;
        mViewby = viewBy;
        mListener = listener;
        teacherTranslation = AppUtils.getStringResourceByName("teacher_" + UserModel.languagePreference, context);
        sectionTranslation = AppUtils.getStringResourceByName("section_" + UserModel.languagePreference, context);
    }

    @Override
    public ClassAbsenceTardyDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final ClassAbsenceTardyDetailViewHolder viewHolder;

        // The row layout chosen here must match the ID set chosen in the view holder constructor,
        // which tests the same preference. Apart from the layout, both branches wire clicks the
        // same way.
        if (UserModel.languagePreference.equals("ar"))
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_absence_tardy_detail_rtl_list_item, parent, false);
            viewHolder = new ClassAbsenceTardyDetailViewHolder(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at creation, because
                    // a recycled holder moves between positions. It can be
                    // RecyclerView.NO_POSITION if the row was removed and layout has not run yet.
                    mListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            });
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_absence_tardy_detail_list_item, parent, false);
            viewHolder = new ClassAbsenceTardyDetailViewHolder(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            });
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClassAbsenceTardyDetailViewHolder holder, int position) {

        // Holders are recycled, so all five views are cleared before the new record is written.
        holder.periodTextView.setText(null);
        holder.topTextView.setText(null);
        holder.teacherTextView.setText(null);
        holder.sectionTextView.setText(null);
        holder.bottomTextView.setText(null);

        String period = mClassAbsencesTardiesList.get(position).getPeriod();
        String teacher = mClassAbsencesTardiesList.get(position).getTeacherName();
        String dateOfAbsence = mClassAbsencesTardiesList.get(position).getDateOfAbsenceString();
        String courseName = mClassAbsencesTardiesList.get(position).getCourseName();
        String dayName = mClassAbsencesTardiesList.get(position).getDayName();
        String section = mClassAbsencesTardiesList.get(position).getSectionNumber();
        String status = mClassAbsencesTardiesList.get(position).getStatus();
        String excuse = mClassAbsencesTardiesList.get(position).getExcuse();
        String code = mClassAbsencesTardiesList.get(position).getCode();
        String reason = mClassAbsencesTardiesList.get(position).getReason();

        // Resource names are built by lowercasing the excuse and status and appending the language
        // code. For example, status "Absent" with preference "ar" looks up "absent_ar". The day
        // name is used as given, without lowercasing.
        String excuseTranslation = AppUtils.getStringResourceByName(excuse.toLowerCase() + "_" +  UserModel.languagePreference, mContext);
        String statusTranslation = AppUtils.getStringResourceByName(status.toLowerCase() + "_" +  UserModel.languagePreference, mContext);
        String dayNameTranslation = AppUtils.getStringResourceByName(dayName + "_" + UserModel.languagePreference, mContext);
        String dateMissed = AppUtils.getDateStringFromString(dateOfAbsence);

        // In right-to-left mode the same pieces are joined in reversed order so they read
        // correctly: the day comes before the date, and the reason and code come ahead of the
        // excuse and status.
        if (UserModel.languagePreference.equals("ar")) {
            holder.periodTextView.setText(period);

            if (mViewby.equals("Class")) {
                holder.topTextView.setText(dayNameTranslation.concat(" ").concat(dateMissed));
            } else {
                holder.topTextView.setText(courseName);
            }

            holder.teacherTextView.setText(teacherTranslation.concat(": ").concat(teacher));
            holder.sectionTextView.setText(sectionTranslation.concat(": ").concat(section));

            // A code of "N/A" means no code or reason is shown, only the excuse and status
            // translations.
            if (code.equals("N/A")) {
                holder.bottomTextView.setText(excuseTranslation.concat(" ").concat(statusTranslation));
            } else {
                holder.bottomTextView.setText(reason.concat(" :").concat(code).concat(" - ").concat(excuseTranslation).concat(" ").concat(statusTranslation));
            }
        }
        else{
        holder.periodTextView.setText(period);

        if (mViewby.equals("Class")) {
            holder.topTextView.setText(dateMissed.concat(" ").concat(dayNameTranslation));
        } else {
            holder.topTextView.setText(courseName);
        }
        holder.teacherTextView.setText(teacherTranslation.concat(": ").concat(teacher));
        holder.sectionTextView.setText(sectionTranslation.concat(": ").concat(section));

        if (code.equals("N/A")) {
            holder.bottomTextView.setText(statusTranslation.concat(" ").concat(excuseTranslation));
        } else {
            // With translated status S, translated excuse E, code C and reason R, this yields "S E
            // - C: R".
            holder.bottomTextView.setText(statusTranslation.concat(" ").concat(excuseTranslation).concat(" - ").concat(code).concat(": ").concat(reason));
        }

            // The Myanmar font is applied only in the left-to-right branch, and only when AppUtils
            // returns one.
            if (UserModel.languagePreference.equals("my")) {
            if (AppUtils.getMyanmarFont() != null) {
                holder.topTextView.setTypeface(AppUtils.getMyanmarFont());
                holder.teacherTextView.setTypeface(AppUtils.getMyanmarFont());
                holder.sectionTextView.setTypeface(AppUtils.getMyanmarFont());
                holder.bottomTextView.setTypeface(AppUtils.getMyanmarFont());
                        }
                    }
                 }
    }

    @Override
    public int getItemCount() {
        return mClassAbsencesTardiesList.size();
    }

    /**
     * Caches the row's text views so onBindViewHolder avoids repeated findViewById calls.
     */
    public class ClassAbsenceTardyDetailViewHolder extends RecyclerView.ViewHolder {
        TextView periodTextView, topTextView, teacherTextView, sectionTextView, bottomTextView;

        public ClassAbsenceTardyDetailViewHolder(View itemView) {
            super(itemView);

            if (UserModel.languagePreference.equals("ar"))
            {
                periodTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_detail_period_rtl_TextView);
                topTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_detail_top_rtl_TextView);
                teacherTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_detail_teacher_rtl_TextView);
                sectionTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_detail_section_rtl_TextView);
                bottomTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_detail_bottom_rtl_TextView);
            }
            else
            {
                periodTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_detail_period_TextView);
                topTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_detail_top_TextView);
                teacherTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_detail_teacher_TextView);
                sectionTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_detail_section_TextView);
                bottomTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_detail_bottom_TextView);
            }
        }
    }

    /**
     * Implemented by the host to react to row taps; position is the adapter position of the tapped
     * row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Divider margins are zero for every position, so dividers run the full height of the row.
     */
    @Override
        public int dividerTopMargin(int position, RecyclerView parent) {
            return 0;
        }

        @Override
        public int dividerBottomMargin(int position, RecyclerView parent) {
            return 0;
        }
}
