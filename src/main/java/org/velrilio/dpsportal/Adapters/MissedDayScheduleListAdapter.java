/*
 * Shows a list of periods from a missed school day as RecyclerView rows, with period, course, time
 * range, teacher and, for any period not marked "Attended", a status and excuse line. The
 * UserModel.languagePreference check picks the right-to-left layout and view ids for "ar", so
 * onCreateViewHolder and the ViewHolder constructor must make the same choice. Labels come from
 * string resources looked up by a name with the language code appended. A row click passes the
 * view and the holder's current adapter position to the listener, and the divider margin callbacks
 * return zero.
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
import org.velrilio.dpsportal.Models.MissedDayScheduleModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class MissedDayScheduleListAdapter extends RecyclerView.Adapter<MissedDayScheduleListAdapter.MissedDayScheduleViewHolder>
        implements VerticalDividerItemDecoration.MarginProvider {

    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads that
     * same list object and the initial ArrayList is never used.
     */
    List<MissedDayScheduleModel> mMissedDaySchedule = new ArrayList<>();

    Context mContext;

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MissedDayScheduleListAdapter(Context context, List<MissedDayScheduleModel> missedDaySchedule,
                                        OnItemClickListener listener) {

        mContext = context;
        mMissedDaySchedule = missedDaySchedule;
        mListener = listener;
    }

    // ViewHolder Class
    public class MissedDayScheduleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled from either the RTL or the LTR ids, which must exist in the layout that
         * onCreateViewHolder inflated under the same language check.
         */
        TextView mPeriodTextView;
        TextView mTopTextView;
        TextView mTimeTextView;
        TextView mTeacherTextView;
        TextView mBottomTextView;


        public MissedDayScheduleViewHolder(View itemView) {
            super(itemView);

            // The language is read when the holder is built, so holders made before a language
            // change keep their old ids.
            if (UserModel.languagePreference.equals("ar")) {

                mPeriodTextView = (TextView)itemView.findViewById(R.id.missed_day_schedule_period_rtl_TextView);
                mTopTextView = (TextView)itemView.findViewById(R.id.missed_day_schedule_top_rtl_TextView);
                mTimeTextView = (TextView)itemView.findViewById(R.id.missed_day_schedule_time_rtl_TextView);
                mTeacherTextView = (TextView)itemView.findViewById(R.id.missed_day_schedule_teacher_rtl_TextView);
                mBottomTextView = (TextView)itemView.findViewById(R.id.missed_day_schedule_bottom_rtl_TextView);

            } else {

                mPeriodTextView = (TextView)itemView.findViewById(R.id.missed_day_schedule_period_TextView);
                mTopTextView = (TextView)itemView.findViewById(R.id.missed_day_schedule_top_TextView);
                mTimeTextView = (TextView)itemView.findViewById(R.id.missed_day_schedule_time_TextView);
                mTeacherTextView = (TextView)itemView.findViewById(R.id.missed_day_schedule_teacher_TextView);
                mBottomTextView = (TextView)itemView.findViewById(R.id.missed_day_schedule_bottom_TextView);

            }
        }
    }


    @Override
    public MissedDayScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The same check picks the layout, so the inflated view holds the ids the holder
        // constructor looks up.
        if (UserModel.languagePreference.equals("ar")) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.missed_day_schedule_rtl_list_item, parent, false);

            final MissedDayScheduleViewHolder viewHolder = new MissedDayScheduleViewHolder(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read when the click happens, not when the holder is created,
                    // so a recycled holder reports the row it shows now; RecyclerView gives
                    // NO_POSITION (-1) for a holder whose item is gone, and the value is passed on
                    // as it is.
                    mListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            });

            return viewHolder;

        } else {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.missed_day_schedule_list_item, parent, false);

            final MissedDayScheduleViewHolder viewHolder = new MissedDayScheduleViewHolder(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            });

            return viewHolder;

        }

    }

    @Override
    public void onBindViewHolder(MissedDayScheduleViewHolder holder, int position) {

        // Holders are reused, so text is cleared and the bottom view is made visible again,
        // because an earlier "Attended" row may have set it to GONE.
        holder.mPeriodTextView.setText(null);
        holder.mTopTextView.setText(null);
        holder.mTimeTextView.setText(null);
        holder.mTeacherTextView.setText(null);
        holder.mBottomTextView.setText(null);
        holder.mBottomTextView.setVisibility(View.VISIBLE);

        // set course number and name text
        String courseNumber = mMissedDaySchedule.get(position).getCourseNumber();
        String courseName = mMissedDaySchedule.get(position).getCourseName();
        // For course number "101" and name "Math" this gives "(101) Math".
        String courseNumberName = "(".concat(courseNumber)
                .concat(") ").concat(courseName);

        // set time text
        String TIME = "time_";
        // The resource name is "time_" plus the language code, for example "time_en".
        String time = AppUtils.getStringResourceByName(TIME + UserModel.languagePreference, mContext);
        String startTime = mMissedDaySchedule.get(position).getStartTime();
        String endTime = mMissedDaySchedule.get(position).getEndTime();
        String timeStartEnd;

        // For "ar" the end time comes first: start "08:00" and end "08:45" give "<label>: 08:45 -
        // 08:00", while other languages give "<label>: 08:00 - 08:45".
        if (UserModel.languagePreference.equals("ar")) {

            timeStartEnd = (time.concat(": ")).concat(endTime)
                    .concat(" - ").concat(startTime);
        } else {
            timeStartEnd = (time.concat(": ")).concat(startTime)
                    .concat(" - ").concat(endTime);
        }

        // set teacher teacher name text
        String TEACHER = "teacher_";
        String teacher = AppUtils.getStringResourceByName(TEACHER + UserModel.languagePreference, mContext);
        String teacherName = mMissedDaySchedule.get(position).getTeacherName();
        String teacherTeacherName = (teacher.concat(": ")).concat(teacherName);

        // excuse
        String excuse = AppUtils.getStringResourceByName((mMissedDaySchedule.get(position).getExcuse().toLowerCase() +
                            "_" +UserModel.languagePreference), mContext);

        // status
        String status = mMissedDaySchedule.get(position).getStatus();
        // Built the same way as the excuse above: a raw status "Absent" with language "en" is
        // looked up as "absent_en".
        String statusTranslation = AppUtils.getStringResourceByName((status.toLowerCase() +
                            "_" +UserModel.languagePreference), mContext);

        // A code of "N/A" leaves the code and description out of the bottom text.
        String statusCode = mMissedDaySchedule.get(position).getStatusCode();
        String status_statusCode_excuse;
        String reason = mMissedDaySchedule.get(position).getDescription();

        // Compared against the raw status, not the translated or lowercased one, so the match is
        // case-sensitive.
        if (status.equals("Attended")) {

            status_statusCode_excuse = "";

        } else {

            if (statusCode.equals("N/A")) {

                status_statusCode_excuse = (statusTranslation.concat(" ")).concat(excuse);

            } else {

                // Translated status "Absent", excuse "Excused", code "A2" and description "Sick"
                // give "Absent Excused - A2: Sick".
                status_statusCode_excuse = (((statusTranslation.concat(" ")).concat(excuse))
                    .concat(" - ") .concat(statusCode)).concat(": ").concat(reason);
            }

        }


        // Both branches set the same views in the same way; the direction difference is in the
        // holder's views and in the time order built above.
        if (UserModel.languagePreference.equals("ar")) {

            holder.mPeriodTextView.setText(mMissedDaySchedule.get(position).getPeriod());
            holder.mTopTextView.setText(courseNumberName);
            holder.mTimeTextView.setText(timeStartEnd);
            holder.mTeacherTextView.setText(teacherTeacherName);

            if (status.equals("Attended")) {

                // Hidden for attended rows; the reset at the top of this method shows it again
                // when the holder is reused.
                holder.mBottomTextView.setVisibility(View.GONE);
            } else {

                holder.mBottomTextView.setText(status_statusCode_excuse);
            }

        } else {

            holder.mPeriodTextView.setText(mMissedDaySchedule.get(position).getPeriod());
            holder.mTopTextView.setText(courseNumberName);
            holder.mTimeTextView.setText(timeStartEnd);
            holder.mTeacherTextView.setText(teacherTeacherName);

            if (status.equals("Attended")) {

                holder.mBottomTextView.setVisibility(View.GONE);
            } else {

                holder.mBottomTextView.setText(status_statusCode_excuse);
            }

        }

    }


    @Override
    public int getItemCount() {
        // The count follows the size of the caller's list that the adapter holds.
        return mMissedDaySchedule.size();
    }


    /**
     * Margin callbacks for VerticalDividerItemDecoration: zero top and bottom margins give
     * dividers the full height of the row.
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
