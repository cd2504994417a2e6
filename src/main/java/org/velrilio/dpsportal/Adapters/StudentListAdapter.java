/*
 * Binds a list of StudentModel objects to RecyclerView rows, each row showing the student's full
 * name from the student_list_item layout. Each row's click is passed to the OnItemClickListener
 * given to the constructor, together with the row's current adapter position. The adapter also
 * serves as the margin provider for a vertical divider decoration and returns zero margins.
 */
package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.List;

import org.velrilio.dpsportal.Models.StudentModel;
import org.velrilio.dpsportal.R;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.StudentListViewHolder> implements VerticalDividerItemDecoration.MarginProvider {

    private Context mContext;
    private List<StudentModel> mStudents;
    // The listener that listens for clicks on list items
    private OnItemClickListener mListener;

    @Override
    public StudentListAdapter.StudentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_list_item, parent, false);

        final StudentListViewHolder viewHolder = new StudentListViewHolder(v);
        // One click listener is attached per created view rather than per bind, so it reads the
        // position at click time; this stays correct after rows move, and may be
        // RecyclerView.NO_POSITION while a row is being removed.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call the click event and pass in the view that was clicked and the adapter position.
                mListener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StudentListAdapter.StudentListViewHolder holder, int position) {
        // Position indexes the list reference kept from the constructor, so the caller's changes
        // to that list show up only after the matching notify call.
        holder.bindStudent(mStudents.get(position));
    }

    @Override
    public int getItemCount() {
        return mStudents.size();
    }

    @Override
    public int dividerTopMargin(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public int dividerBottomMargin(int position, RecyclerView parent) {
        return 0;
    }

    /**
     * The context and list are stored as references and the listener is used by every row click.
     */
    public StudentListAdapter(Context context, List<StudentModel> students, OnItemClickListener onItemClickListener) {
        mContext = context;
        mStudents = students;
        mListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class StudentListViewHolder extends RecyclerView.ViewHolder {

        private TextView mStudentName;

        public StudentListViewHolder(View itemView) {
            super(itemView);

            mStudentName = (TextView) itemView.findViewById(R.id.student_name_TextView);
        }

        public void bindStudent(StudentModel studentModel) {
            mStudentName.setText(studentModel.getStudentFullName());
        }
    }
}
