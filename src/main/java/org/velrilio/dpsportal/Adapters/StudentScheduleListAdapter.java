/*
 * Fills a ListView with one schedule row per StudentScheduleModel, choosing a right-to-left layout
 * and id set when UserModel.languagePreference is "ar" and the standard layout otherwise. Views
 * are recycled through a StudentScheduleViewHolder kept in each view's tag, and a recycled row has
 * its email icon, teacher text color and click listener reset before new data is bound. The labels
 * Room, Time and Teacher and the "Multiple" time text come from getStringResources, which picks a
 * string resource by the same language preference and falls back to English. When a row's email
 * address is not "N/A", the teacher name turns link-colored and opens an email app chooser
 * addressed to that teacher.
 */
package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.StudentScheduleModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class StudentScheduleListAdapter extends BaseAdapter {

    /**
     * The empty list set here is replaced by the list passed to either constructor, which is kept
     * as a reference.
     */
    private List<StudentScheduleModel> mStudentScheduleModelList = new ArrayList<>();
    private Context mContext;
    /**
     * Set only by the three-argument constructor; the two-argument constructor leaves it null.
     */
    private OnItemClickListener onItemClick;

    public interface OnItemClickListener{
        public void onItemClick(int pos);
    }

    public StudentScheduleListAdapter(Context context, List<StudentScheduleModel> studentScheduleList){
        mContext = context;
        mStudentScheduleModelList = studentScheduleList;
    }

    public StudentScheduleListAdapter(Context context, List<StudentScheduleModel> studentScheduleList, OnItemClickListener onItemClick){
        mContext = context;
        mStudentScheduleModelList = studentScheduleList;
        this.onItemClick = onItemClick;
    }

    @Override
    public int getCount() {
        return mStudentScheduleModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStudentScheduleModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentScheduleViewHolder studentScheduleViewHolder;
        // A new row is inflated only when no view is offered for reuse, so the layout direction is
        // chosen at inflation time and kept for as long as that view is recycled.
        if(convertView == null) {
            // Both branches fill the same holder fields, from different layouts and ids, so the
            // binding code below works the same for either layout.
            if(UserModel.languagePreference.equals("ar")) {
                // Inflating with a null parent means the root's layout_ attributes from the XML
                // are not applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.student_schedule_rtl_list_item, null);
                studentScheduleViewHolder = new StudentScheduleViewHolder();

                studentScheduleViewHolder.periodTextView = (TextView) convertView.findViewById(R.id.student_schedule_period_rtl_TextView);
                studentScheduleViewHolder.courseNameTextView = (TextView) convertView.findViewById(R.id.student_schedule_course_name_rtl_TextView);
                studentScheduleViewHolder.classScheduleTextView = (TextView) convertView.findViewById(R.id.student_schedule_class_schedule_rtl_TextView);
                studentScheduleViewHolder.roomTextView = (TextView) convertView.findViewById(R.id.student_schedule_room_rtl_TextView);
                studentScheduleViewHolder.roomNumberTextView = (TextView) convertView.findViewById(R.id.student_schedule_room_number_rtl_TextView);
                studentScheduleViewHolder.timeTextView = (TextView) convertView.findViewById(R.id.student_schedule_time_rtl_TextView);
                studentScheduleViewHolder.startEndTimeTextView = (TextView) convertView.findViewById(R.id.student_schedule_start_end_time_rtl_TextView);
                studentScheduleViewHolder.teacherTextView = (TextView) convertView.findViewById(R.id.student_schedule_teacher_rtl_TextView);
                studentScheduleViewHolder.teacherNameTextView = (TextView) convertView.findViewById(R.id.student_schedule_teacher_name_rtl_TextView);
                studentScheduleViewHolder.teacherEmailImageView = (ImageView) convertView.findViewById(R.id.student_schedule_email_rtl_ImageView);

                // Keeping the holder in the tag lets the reuse branch get its views without
                // calling findViewById again.
                convertView.setTag(studentScheduleViewHolder);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.student_schedule_list_item, null);
                studentScheduleViewHolder = new StudentScheduleViewHolder();

                studentScheduleViewHolder.periodTextView = (TextView) convertView.findViewById(R.id.student_schedule_period_TextView);
                studentScheduleViewHolder.courseNameTextView = (TextView) convertView.findViewById(R.id.student_schedule_course_name_TextView);
                studentScheduleViewHolder.classScheduleTextView = (TextView) convertView.findViewById(R.id.student_schedule_class_schedule_TextView);
                studentScheduleViewHolder.roomTextView = (TextView) convertView.findViewById(R.id.student_schedule_room_TextView);
                studentScheduleViewHolder.roomNumberTextView = (TextView) convertView.findViewById(R.id.student_schedule_room_number_TextView);
                studentScheduleViewHolder.timeTextView = (TextView) convertView.findViewById(R.id.student_schedule_time_TextView);
                studentScheduleViewHolder.startEndTimeTextView = (TextView) convertView.findViewById(R.id.student_schedule_start_end_time_TextView);
                studentScheduleViewHolder.teacherTextView = (TextView) convertView.findViewById(R.id.student_schedule_teacher_TextView);
                studentScheduleViewHolder.teacherNameTextView = (TextView) convertView.findViewById(R.id.student_schedule_teacher_name_TextView);
                studentScheduleViewHolder.teacherEmailImageView = (ImageView) convertView.findViewById(R.id.student_schedule_email_ImageView);

                convertView.setTag(studentScheduleViewHolder);
            }
        } else {
            // A recycled view still shows the previous row's state, so the email icon is hidden,
            // the teacher name turned black and its click listener removed; without this, a row
            // with no email could keep another teacher's link.
            studentScheduleViewHolder = (StudentScheduleViewHolder) convertView.getTag();
            studentScheduleViewHolder.teacherEmailImageView.setVisibility(View.INVISIBLE);
            studentScheduleViewHolder.teacherNameTextView.setTextColor(Color.BLACK);
            studentScheduleViewHolder.teacherNameTextView.setOnClickListener(null);
        }

        final StudentScheduleModel studentScheduleModel;
        studentScheduleModel = mStudentScheduleModelList.get(position);

        studentScheduleViewHolder.periodTextView.setText(studentScheduleModel.getPeriod());
        studentScheduleViewHolder.courseNameTextView.setText(studentScheduleModel.getCourseName());
        // The class schedule is wrapped in parentheses, so "X" is shown as "(X)".
        studentScheduleViewHolder.classScheduleTextView.setText("(" + studentScheduleModel.getClassSchedule() + ")");

        // Each label is the localized word followed by a colon, such as the room_es string plus
        // ":" when the preference is "es".
        studentScheduleViewHolder.roomTextView.setText(getStringResources("Room").concat(":"));
        studentScheduleViewHolder.roomNumberTextView.setText(studentScheduleModel.getRoomNumber());

        studentScheduleViewHolder.timeTextView.setText(getStringResources("Time").concat(":"));
        // A start time of exactly "Multiple" shows the localized "Multiple" text in place of a
        // time range, and the end time is not shown.
        if(studentScheduleModel.getStartTime().equals("Multiple")) {
            studentScheduleViewHolder.startEndTimeTextView.setText(getStringResources("Multiple"));
        } else {
            // For "ar" the end time is written first, so a start of "8:00" and an end of "9:00"
            // gives "9:00 - 8:00", while other languages give "8:00 - 9:00".
            if (UserModel.languagePreference.equals("ar")) {
                studentScheduleViewHolder.startEndTimeTextView.setText(studentScheduleModel.getEndTime() + " - " + studentScheduleModel.getStartTime());
            } else {
                studentScheduleViewHolder.startEndTimeTextView.setText(studentScheduleModel.getStartTime() + " - " + studentScheduleModel.getEndTime());
            }
        }

        studentScheduleViewHolder.teacherTextView.setText(getStringResources("Teacher").concat(":"));
        studentScheduleViewHolder.teacherNameTextView.setText(studentScheduleModel.getTeacher());

        //Myanmar font
        if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
            studentScheduleViewHolder.courseNameTextView.setTypeface(AppUtils.getMyanmarFont());
            studentScheduleViewHolder.roomTextView.setTypeface(AppUtils.getMyanmarFont());
            studentScheduleViewHolder.timeTextView.setTypeface(AppUtils.getMyanmarFont());
            studentScheduleViewHolder.teacherTextView.setTypeface(AppUtils.getMyanmarFont());
            if(studentScheduleModel.getStartTime().equals("Multiple")) {
                studentScheduleViewHolder.startEndTimeTextView.setTypeface(AppUtils.getMyanmarFont());
            }
        }

        // Hidden here as well as in the reuse branch, so a newly inflated row also starts with the
        // icon hidden whatever its layout default is.
        studentScheduleViewHolder.teacherEmailImageView.setVisibility(View.INVISIBLE);
        // "N/A" marks a teacher with no email; any other value shows the icon and makes the name
        // clickable.
        if(!studentScheduleModel.getEmailAddress().equals("N/A")) {
            studentScheduleViewHolder.teacherEmailImageView.setVisibility(View.VISIBLE);
            studentScheduleViewHolder.teacherNameTextView.setTextColor(Color.parseColor("#2975ED")); //light blue - link color
            // The listener captures the final model for this position, so a click sends to the
            // email address of the row that was bound last, not of a later row.
            studentScheduleViewHolder.teacherNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // ACTION_SEND with a single-address EXTRA_EMAIL array and the message/rfc822 type
                // lets the chooser list email apps, which is shown with the title "Choose email
                // app".
                Intent intent = new  Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{studentScheduleModel.getEmailAddress()});
                    intent.setType("message/rfc822");
                    mContext.startActivity(Intent.createChooser(intent, "Choose email app"));
                }
            });
        }

        return convertView;
    }

    /**
     * Plain holder stored in each row's tag; its fields are set once in the inflation branch of
     * getView and read on every bind.
     */
    private static class StudentScheduleViewHolder {
        TextView periodTextView;
        TextView courseNameTextView;
        TextView classScheduleTextView;
        TextView roomTextView;
        TextView roomNumberTextView;
        TextView timeTextView;
        TextView startEndTimeTextView;
        TextView teacherTextView;
        TextView teacherNameTextView;
        ImageView teacherEmailImageView;
    }

    // Returns the localized label for the given key; unknown keys are returned unchanged
    private String getStringResources(String stringResourceToGet){
        // The key itself is the starting value, so a key other than the four handled below comes
        // back unchanged and unlocalized.
        String returnStringResource = stringResourceToGet;
        if(stringResourceToGet.equals("Room")) {
            // Switching on the preference string throws NullPointerException if languagePreference
            // is null, as do the equals checks in getView.
            switch (UserModel.languagePreference) {
                case "en":
                    returnStringResource = mContext.getString(R.string.room_en);
                    break;
                case "es":
                    returnStringResource = mContext.getString(R.string.room_es);
                    break;
                case "vi":
                    returnStringResource = mContext.getString(R.string.room_vi);
                    break;
                case "ar":
                    returnStringResource = mContext.getString(R.string.room_ar);
                    break;
                case "so":
                    returnStringResource = mContext.getString(R.string.room_so);
                    break;
                case "am":
                    returnStringResource = mContext.getString(R.string.room_am);
                    break;
                case "ne":
                    returnStringResource = mContext.getString(R.string.room_ne);
                    break;
                case "ru":
                    returnStringResource = mContext.getString(R.string.room_ru);
                    break;
                case "fr":
                    returnStringResource = mContext.getString(R.string.room_fr);
                    break;
                case "my":
                    returnStringResource = mContext.getString(R.string.room_my);
                    break;
                // Any language code not listed, including an unknown code, falls back to the
                // English room string.
                default:
                    returnStringResource = mContext.getString(R.string.room_en);
                    break;
            }
        } else if(stringResourceToGet.equals("Time")) {
            switch (UserModel.languagePreference) {
                case "en":
                    returnStringResource = mContext.getString(R.string.time_en);
                    break;
                case "es":
                    returnStringResource = mContext.getString(R.string.time_es);
                    break;
                case "vi":
                    returnStringResource = mContext.getString(R.string.time_vi);
                    break;
                case "ar":
                    returnStringResource = mContext.getString(R.string.time_ar);
                    break;
                case "so":
                    returnStringResource = mContext.getString(R.string.time_so);
                    break;
                case "am":
                    returnStringResource = mContext.getString(R.string.time_am);
                    break;
                case "ne":
                    returnStringResource = mContext.getString(R.string.time_ne);
                    break;
                case "ru":
                    returnStringResource = mContext.getString(R.string.time_ru);
                    break;
                case "fr":
                    returnStringResource = mContext.getString(R.string.time_fr);
                    break;
                case "my":
                    returnStringResource = mContext.getString(R.string.time_my);
                    break;
                // Unlisted codes again fall back to the English string.
                default:
                    returnStringResource = mContext.getString(R.string.time_en);
                    break;
            }
        } else if (stringResourceToGet.equals("Teacher")) {
            switch (UserModel.languagePreference) {
                case "en":
                    returnStringResource = mContext.getString(R.string.teacher_en);
                    break;
                case "es":
                    returnStringResource = mContext.getString(R.string.teacher_es);
                    break;
                case "vi":
                    returnStringResource = mContext.getString(R.string.teacher_vi);
                    break;
                case "ar":
                    returnStringResource = mContext.getString(R.string.teacher_ar);
                    break;
                case "so":
                    returnStringResource = mContext.getString(R.string.teacher_so);
                    break;
                case "am":
                    returnStringResource = mContext.getString(R.string.teacher_am);
                    break;
                case "ne":
                    returnStringResource = mContext.getString(R.string.teacher_ne);
                    break;
                case "ru":
                    returnStringResource = mContext.getString(R.string.teacher_ru);
                    break;
                case "fr":
                    returnStringResource = mContext.getString(R.string.teacher_fr);
                    break;
                case "my":
                    returnStringResource = mContext.getString(R.string.teacher_my);
                    break;
                default:
                    returnStringResource = mContext.getString(R.string.teacher_en);
                    break;
            }
        } else if (stringResourceToGet.equals("Multiple")) {
            switch (UserModel.languagePreference) {
                case "en":
                    returnStringResource = mContext.getString(R.string.multiple_times_en);
                    break;
                case "es":
                    returnStringResource = mContext.getString(R.string.multiple_times_es);
                    break;
                case "vi":
                    returnStringResource = mContext.getString(R.string.multiple_times_vi);
                    break;
                case "ar":
                    returnStringResource = mContext.getString(R.string.multiple_times_ar);
                    break;
                case "so":
                    returnStringResource = mContext.getString(R.string.multiple_times_so);
                    break;
                case "am":
                    returnStringResource = mContext.getString(R.string.multiple_times_am);
                    break;
                case "ne":
                    returnStringResource = mContext.getString(R.string.multiple_times_ne);
                    break;
                case "ru":
                    returnStringResource = mContext.getString(R.string.multiple_times_ru);
                    break;
                case "fr":
                    returnStringResource = mContext.getString(R.string.multiple_times_fr);
                    break;
                case "my":
                    returnStringResource = mContext.getString(R.string.multiple_times_my);
                    break;
                default:
                    returnStringResource = mContext.getString(R.string.multiple_times_en);
                    break;
            }
        }
        // Holds either the resource string for the matched key and language or, for an unmatched
        // key, the key passed in.
        return returnStringResource;
    }
}
