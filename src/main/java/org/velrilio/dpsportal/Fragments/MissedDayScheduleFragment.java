/*
 * Shows a full-screen translucent dialog that lists missed-day schedule entries under a title.
 * newInstance puts the title in the fragment arguments but assigns the list to a static field, so
 * every instance shares one list and the latest newInstance call decides what any dialog displays.
 * onCreate captures the application context, then onCreateDialog builds the dimmed window, binds
 * the views and hands the shared list to the adapter. Every tap target, list rows included, just
 * dismisses the dialog.
 */
package org.velrilio.dpsportal.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.velrilio.dpsportal.Adapters.MissedDayScheduleListAdapter;
import org.velrilio.dpsportal.Models.MissedDayScheduleModel;
import org.velrilio.dpsportal.R;

public class MissedDayScheduleFragment extends DialogFragment {


    LinearLayout mRecyclerViewBackground;
    ImageView mDialogBackgroundImageView;
    TextView mDialogTitleTextView;
    RecyclerView mMissedDayScheduleRecyclerView;

    /**
     * Static rather than per instance: it holds whatever list the most recent newInstance call
     * passed, and onCreateDialog reads it only when the dialog is built.
     */
    static List<MissedDayScheduleModel> mMissedDaySchedule = new ArrayList<>();

    /**
     * Application context taken in onCreate; the fragment lifecycle runs onCreate before
     * onCreateDialog, so it is set by the time the adapter receives it.
     */
    Context mContext;

    public MissedDayScheduleFragment() {

    }

    /**
     * Only the title goes into the arguments Bundle; the list is written to the static field as a
     * side effect, so a second call before the first dialog is built replaces the list that dialog
     * will show.
     */
    public static MissedDayScheduleFragment newInstance(String title, List<MissedDayScheduleModel> missedDaySchedule) {
        MissedDayScheduleFragment missedDayScheduleFragment = new MissedDayScheduleFragment();

        Bundle args = new Bundle();
        args.putString("title", title);

        mMissedDaySchedule = missedDaySchedule;

        missedDayScheduleFragment.setArguments(args);
        return missedDayScheduleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this.getActivity().getApplicationContext();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The translucent, title-less theme lets the dim background set below cover the whole
        // screen instead of a framed dialog box.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_missed_day_schedule, null);

        Drawable d = new ColorDrawable(Color.BLACK);
        // Alpha 130 out of 255 makes the black backdrop about 51 percent opaque, so the screen
        // behind stays faintly visible.
        d.setAlpha(130);


        // Window setup is skipped when the dialog has no window; the views below are still bound
        // from the inflated view either way.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(d);
            dialog.getWindow().setContentView(view);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
        }

        mDialogBackgroundImageView = (ImageView) view.findViewById(R.id.missed_day_schedule_background_ImageView);
        mDialogTitleTextView = (TextView) view.findViewById(R.id.missed_day_schedule_title_TextView);
        mMissedDayScheduleRecyclerView = (RecyclerView) view.findViewById(R.id.missed_day_schedule_RecyclerView);
        mRecyclerViewBackground = (LinearLayout) view.findViewById(R.id.missed_day_schedule_white_background_View);

        // Reads back the title that newInstance stored under the same "title" key.
        String title = getArguments().getString("title");

        mDialogTitleTextView.setText(title);

        // The background image, the white panel behind the list and the root view all dismiss on
        // tap, so tapping anywhere outside a row closes the dialog.
        mDialogBackgroundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mRecyclerViewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Row clicks come back through the adapter's listener and also only dismiss; the clicked
        // position is not used.
        MissedDayScheduleListAdapter listAdapter = new MissedDayScheduleListAdapter(mContext, mMissedDaySchedule, new MissedDayScheduleListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                dialog.dismiss();
            }
        });


        mMissedDayScheduleRecyclerView.setAdapter(listAdapter);
        mMissedDayScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Declares that changes to the adapter's items do not change the RecyclerView's own size,
        // so it can skip measuring itself again.
        mMissedDayScheduleRecyclerView.setHasFixedSize(true);

        //Create a paint object for the color for the divider
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);

        // showLastDivider draws the dark gray line under the final row as well, not only between
        // rows.
        mMissedDayScheduleRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).showLastDivider().paint(paint).build());


        return dialog;
    }

}
