/*
 * Lists missed school days as one text row per date of absence, converting each stored date string
 * through AppUtils for display. A click on a row goes to the listener given at construction, along
 * with the holder's current adapter position. The adapter also gives the divider decoration zero
 * left and right margins.
 */
package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.MissedDaysModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class MissedDayListAdapter extends RecyclerView.Adapter<MissedDayListAdapter.MissedDayListViewHolder>
        implements HorizontalDividerItemDecoration.MarginProvider
{
    private List<MissedDaysModel> mMissedDays = new ArrayList<>();
    Context mContext;
    private OnItemClickListener mListener;

    public interface OnItemClickListener
    {
        public void onItemClick(View view, int position);
    }

    public MissedDayListAdapter(Context context, List<MissedDaysModel> missedDays, OnItemClickListener listener)
    {
        mContext = context;
        mMissedDays = missedDays;
        mListener = listener;
    }

    @Override
    public MissedDayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.missed_day_list_item, parent, false);
        final MissedDayListViewHolder viewHolder = new MissedDayListViewHolder(view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read at click time, so it follows inserts and removals. It can
                // be RecyclerView.NO_POSITION while a change is pending, and the listener must be
                // non-null.
                mListener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MissedDayListViewHolder holder, int position)
    {
        holder.mDateMissed.setText(null);
        String dateMissed = AppUtils.getDateStringFromString(mMissedDays.get(position).getDateOfAbsence());
        holder.mDateMissed.setText(dateMissed);

        // For Arabic the date aligns to the view's end edge, which follows the resolved layout
        // direction. Other languages keep the layout's own alignment.
        if (UserModel.languagePreference.equals("ar"))
        {
            holder.mDateMissed.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
    }

    @Override
    public int getItemCount()
    {
        return mMissedDays.size();
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent)
    {
        // Zero margins on both sides let each divider span the full row width.
        return 0;
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent)
    {
        return 0;
    }

    public class MissedDayListViewHolder extends RecyclerView.ViewHolder
    {
        TextView mDateMissed;

        public MissedDayListViewHolder(View itemView)
        {
            super(itemView);

            mDateMissed = (TextView) itemView.findViewById(R.id.missed_day_list_item_TextView);
        }
    }
}
