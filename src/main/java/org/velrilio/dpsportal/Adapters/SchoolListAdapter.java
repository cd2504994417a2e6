package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velrilio.dpsportal.Models.SchoolModel;
import org.velrilio.dpsportal.R;

/**
 * Shows each SchoolModel as one row with the school's name, and reports row taps to the listener.
 */
public class SchoolListAdapter extends RecyclerView.Adapter<SchoolListAdapter.SchoolListViewHolder> {

    private Context mContext;
    private List<SchoolModel> mSchools;
    // The listener that listens for clicks on list items
    private OnItemClickListener mListener;

    @Override
    public SchoolListAdapter.SchoolListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_list_item, parent, false);

        final SchoolListViewHolder viewHolder = new SchoolListViewHolder(v);
        // The click listener is set once when a row is inflated, not on each bind. The position is
        // read at click time, so it indexes the list this adapter was built with. mListener must
        // not be null.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SchoolListAdapter.SchoolListViewHolder holder, int position) {
        holder.bindSchool(mSchools.get(position));
    }

    @Override
    public int getItemCount() {
        return mSchools.size();
    }

    /**
     * The list is kept by reference, so any later change to it must be followed by a notify call.
     */
    public SchoolListAdapter(Context context, List<SchoolModel> schools, OnItemClickListener onItemClickListener) {
        mContext = context;
        mSchools = schools;
        mListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SchoolListViewHolder extends RecyclerView.ViewHolder {

        private TextView mSchoolName;

        public SchoolListViewHolder(View itemView) {
            super(itemView);

            mSchoolName = (TextView) itemView.findViewById(R.id.school_name_TextView);
        }

        public void bindSchool(SchoolModel schoolModel) {
            mSchoolName.setText(schoolModel.getSName());
        }
    }
}
