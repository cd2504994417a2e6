package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

/**
 * Lists the grouped class absences or tardies with their counts, one row per map. A row shows its
 * "CourseNumberName" (the course, or in date mode the date followed by its translated "DayName")
 * and its "AbsentTardyCount". When the language preference is "ar", it uses the right-to-left
 * layout, with the count on the left and the parts of the label in reverse order.
 */
public class ClassAbsenceTardyCountAdapter extends RecyclerView.Adapter<ClassAbsenceTardyCountAdapter.ClassAbsenceTardyCountViewHolder> {

    private Context mContext;
    private List<HashMap<String, String>> mRows = new ArrayList<>();
    private OnItemClickListener mListener;

    public ClassAbsenceTardyCountAdapter(Context context, List<HashMap<String, String>> rows, OnItemClickListener listener) {
        mContext = context;
        mRows = rows;
        mListener = listener;
    }

    @Override
    public ClassAbsenceTardyCountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view holder constructor checks the same language to choose its view ids.
        int layout = UserModel.languagePreference.equals("ar")
                ? R.layout.class_absence_tardy_count_rtl_list_item
                : R.layout.class_absence_tardy_count_list_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        final ClassAbsenceTardyCountViewHolder viewHolder = new ClassAbsenceTardyCountViewHolder(view);

        // The position is read when the click happens, so it indexes the rows list as it is then.
        // mListener must not be null.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClassAbsenceTardyCountViewHolder holder, int position) {

        holder.nameTextView.setText(null);
        holder.countTextView.setText(null);

        HashMap<String, String> row = mRows.get(position);
        String name = row.get("CourseNumberName") != null ? row.get("CourseNumberName") : "";
        String dayName = row.get("DayName");

        // Only date-mode rows carry a DayName, e.g. "Monday" gives the resource "Monday_en".
        if (dayName != null) {
            String dayNameTranslation = AppUtils.getStringResourceByName(dayName + "_" + UserModel.languagePreference, mContext);
            if (UserModel.languagePreference.equals("ar")) {
                name = dayNameTranslation.concat(" ").concat(name);
            } else {
                name = name.concat(" ").concat(dayNameTranslation);
            }
        }

        holder.nameTextView.setText(name);
        holder.countTextView.setText(row.get("AbsentTardyCount"));

        if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
            holder.nameTextView.setTypeface(AppUtils.getMyanmarFont());
        }
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    /**
     * The holder looks up either the RTL ids or the plain ids, matching the layout that
     * onCreateViewHolder inflated.
     */
    public class ClassAbsenceTardyCountViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView, countTextView;

        public ClassAbsenceTardyCountViewHolder(View itemView) {
            super(itemView);

            if (UserModel.languagePreference.equals("ar")) {
                nameTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_count_name_rtl_TextView);
                countTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_count_count_rtl_TextView);
            } else {
                nameTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_count_name_TextView);
                countTextView = (TextView) itemView.findViewById(R.id.class_absence_tardy_count_count_TextView);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
