package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.BehaviorIncidentModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

/**
 * Lists the dates of a student's behavior incidents, one text row per incident, in the order
 * given. Rows are not clickable.
 */
public class BehaviorReferralsListAdapter extends RecyclerView.Adapter<BehaviorReferralsListAdapter.BehaviorReferralsListViewHolder>
{
    private List<BehaviorIncidentModel> mBehaviorIncidents = new ArrayList<>();
    Context mContext;

    public BehaviorReferralsListAdapter(Context context, List<BehaviorIncidentModel> behaviorIncidents)
    {
        mContext = context;
        mBehaviorIncidents = behaviorIncidents;
    }

    @Override
    public BehaviorReferralsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.behavior_referrals_list_item, parent, false);
        return new BehaviorReferralsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BehaviorReferralsListViewHolder holder, int position)
    {
        holder.mIncidentDate.setText(null);
        // The raw MM/dd/yyyy date is shown in the user's date format.
        String incidentDate = AppUtils.getDateStringFromString(mBehaviorIncidents.get(position).getIncidentDate());
        holder.mIncidentDate.setText(incidentDate);

        // For Arabic the date is aligned to the view's end, as in MissedDayListAdapter.
        if (UserModel.languagePreference.equals("ar"))
        {
            holder.mIncidentDate.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
    }

    @Override
    public int getItemCount()
    {
        return mBehaviorIncidents.size();
    }

    public class BehaviorReferralsListViewHolder extends RecyclerView.ViewHolder
    {
        TextView mIncidentDate;

        public BehaviorReferralsListViewHolder(View itemView)
        {
            super(itemView);

            mIncidentDate = (TextView) itemView.findViewById(R.id.behavior_referrals_list_item_TextView);
        }
    }
}
