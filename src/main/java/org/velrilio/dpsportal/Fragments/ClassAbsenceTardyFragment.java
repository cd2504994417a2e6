/*
 * Shows a titled, full-screen translucent dialog that lists absence or tardy records in a
 * RecyclerView. newInstance puts only the title in the arguments Bundle and writes the record list
 * and view mode into static fields, which onCreateDialog reads to build the list adapter. Because
 * those fields are static, all instances share them, and the most recent newInstance call decides
 * what any instance shows. Taps on the backdrop, the list's background panel, the root view or any
 * row dismiss the dialog.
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

import org.velrilio.dpsportal.Adapters.ClassAbsenceTardyDetailListAdapter;
import org.velrilio.dpsportal.Models.ClassAbsenceTardyModel;
import org.velrilio.dpsportal.R;

public class ClassAbsenceTardyFragment extends DialogFragment {

    Context mContext;

    ImageView mDialogBackgroundImageView;
    TextView mDialogTitleTextView;
    /**
     * This field is static and holds the caller's list reference exactly as given. It starts as an
     * empty list, so an adapter built before any newInstance call sees zero rows.
     */
    static List<ClassAbsenceTardyModel> mClassAbsencesTardiesList = new ArrayList<>();
    /**
     * The view mode is passed to the adapter unchanged, and it is null until the first newInstance
     * call.
     */
    static String mViewBy;
    RecyclerView mClassAbsenceTardyRecyclerView;
    LinearLayout mRecyclerViewBackground;

    public static ClassAbsenceTardyFragment newInstance(String title, String viewBy, List<ClassAbsenceTardyModel> classAbsencesTardies)
    {

        ClassAbsenceTardyFragment classAbsenceTardyFragment = new ClassAbsenceTardyFragment();

        Bundle args = new Bundle();
        args.putString("title",title);
        // These two values are not put in the Bundle, so they exist only in the static fields.
        mClassAbsencesTardiesList = classAbsencesTardies;
        mViewBy = viewBy;
        classAbsenceTardyFragment.setArguments(args);

        return classAbsenceTardyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity().getApplicationContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_class_absence_tardy, null);


        Drawable colorDrawable = new ColorDrawable(Color.BLACK);
        colorDrawable.setAlpha(130);

        // The dimmed backdrop and the inflated view go on the dialog's window, as in the other
        // full-screen dialogs.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
            dialog.getWindow().setContentView(view);
        }
        // Setting both dimensions to MATCH_PARENT and centering lets the dimmed backdrop span the
        // whole screen.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.gravity = Gravity.CENTER;

        /***************************************** Link Views ******************************/
        mDialogBackgroundImageView = (ImageView) view.findViewById(R.id.class_absence_tardy_background_ImageView);
        mDialogTitleTextView = (TextView) view.findViewById(R.id.class_absence_tardy_title_TextView);
        mClassAbsenceTardyRecyclerView = (RecyclerView) view.findViewById(R.id.class_absence_tardy_RecyclerView);
        mRecyclerViewBackground = (LinearLayout) view.findViewById(R.id.class_absence_tardy_white_background_View);

        /***************************************** Title and Click Listeners ******************************/
        String title = getArguments().getString("title");

        // The title comes straight from the arguments and is shown as given, with no
        // language-based resource lookup.
        mDialogTitleTextView.setText(title);

        mDialogBackgroundImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The white panel behind the list dismisses too, so a tap on empty space below the rows
        // closes the dialog.
        mRecyclerViewBackground.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        /***************************************** RecyclerView ******************************/
        ClassAbsenceTardyDetailListAdapter classAbsenceTardyDetailListAdapter = new ClassAbsenceTardyDetailListAdapter(mContext,mViewBy,mClassAbsencesTardiesList, new ClassAbsenceTardyDetailListAdapter.OnItemClickListener() {

            // Picking a row closes the dialog, and the position is ignored.
            @Override
            public void onItemClick(View v, int position) {
                dialog.dismiss();
            }
        });
        mClassAbsenceTardyRecyclerView.setAdapter(classAbsenceTardyDetailListAdapter);
        // A vertical LinearLayoutManager stacks one record per row.
        mClassAbsenceTardyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // setHasFixedSize tells RecyclerView that changes to the adapter's contents do not change
        // the RecyclerView's own size.
        mClassAbsenceTardyRecyclerView.setHasFixedSize(true);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        // Dark gray dividers drawn with this Paint separate the rows, and showLastDivider adds one
        // below the final row as well.
        mClassAbsenceTardyRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .showLastDivider()
                .paint(paint)
                .build());

        return dialog;
    }

}
