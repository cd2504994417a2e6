/*
 * Shows a legend for district and state test results in a full-screen translucent dialog, with
 * five labels running from exceeding the goal to no score. The language picks both the layout and
 * its view ids, with a separate layout for Arabic. Each label's text is looked up by a resource
 * name built from a base plus the language code, and Myanmar also switches the label typeface.
 * Taps on the backdrop or the root view dismiss the dialog, and the fragment takes no arguments.
 */
package org.velrilio.dpsportal.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class DistrictStateTestDialogFragment extends DialogFragment {

    Context mContext;

    ImageView dialogBackgroundImageView;
    TextView mExceedsTextView;
    TextView mMeetsTextView;
    TextView mConcernedTextView;
    TextView mSeriouslyTextView;
    TextView mNoScoreTextView;


    /**
     * No arguments Bundle is set, so the content depends only on UserModel.languagePreference at
     * the moment the dialog is built.
     */
    public static DistrictStateTestDialogFragment newInstance() {

        return new DistrictStateTestDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity().getApplicationContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        View view;
        // Arabic uses a separate layout whose ids all end in _rtl. Each branch must assign all six
        // view fields, because the setText and setOnClickListener calls below use all six.
        if(UserModel.languagePreference.equals("ar")) {
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_district_state_tests_rtl_legend, null);

            dialogBackgroundImageView = (ImageView) view.findViewById(R.id.district_state_tests_background_rtl_ImageView);
            mExceedsTextView = (TextView) view.findViewById(R.id.district_state_tests_exceeds_rtl_TextView);
            mMeetsTextView = (TextView) view.findViewById(R.id.district_state_tests_meets_rtl_TextView);
            mConcernedTextView = (TextView) view.findViewById(R.id.district_state_tests_concerned_rtl_TextView);
            mSeriouslyTextView = (TextView) view.findViewById(R.id.district_state_tests_seriously_rtl_TextView);
            mNoScoreTextView = (TextView) view.findViewById(R.id.district_state_tests_noScore_rtl_TextView);
        }
        else {
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_district_state_tests_legend, null);

            dialogBackgroundImageView = (ImageView) view.findViewById(R.id.district_state_tests_background_ImageView);
            mExceedsTextView = (TextView) view.findViewById(R.id.district_state_tests_exceeds_TextView);
            mMeetsTextView = (TextView) view.findViewById(R.id.district_state_tests_meets_TextView);
            mConcernedTextView = (TextView) view.findViewById(R.id.district_state_tests_concerned_TextView);
            mSeriouslyTextView = (TextView) view.findViewById(R.id.district_state_tests_seriously_TextView);
            mNoScoreTextView = (TextView) view.findViewById(R.id.district_state_tests_noScore_TextView);
        }

        // An alpha of 130 out of 255 gives a black backdrop that is about 51% opaque.
        Drawable colorDrawable = new ColorDrawable(Color.BLACK);
        colorDrawable.setAlpha(130);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
            dialog.getWindow().setContentView(view);
        }
        // Filling the screen in both directions and centering lets the dimmed backdrop span the
        // whole screen.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.gravity = Gravity.CENTER;

        /***************************************** Click Listeners ******************************/
        dialogBackgroundImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only the backdrop image and the root view have dismiss listeners, and the legend's text
        // views have none of their own.
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Each name is a base plus the suffix, so preference "my" gives "meets_goal_my", and the
        // helper below resolves it.
        mExceedsTextView.setText(getStringResourceByName("exceeds_goal_"+ UserModel.languagePreference));
        mMeetsTextView.setText(getStringResourceByName("meets_goal_"+ UserModel.languagePreference));
        mConcernedTextView.setText(getStringResourceByName("we_re_concerned_"+ UserModel.languagePreference));
        mSeriouslyTextView.setText(getStringResourceByName("seriously_concerned_"+ UserModel.languagePreference));
        mNoScoreTextView.setText(getStringResourceByName("no_score_"+ UserModel.languagePreference));

        // The Myanmar typeface is applied only when AppUtils already holds a font, since this
        // class never loads one itself.
        if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null){
            mExceedsTextView.setTypeface(AppUtils.getMyanmarFont());
            mMeetsTextView.setTypeface(AppUtils.getMyanmarFont());
            mConcernedTextView.setTypeface(AppUtils.getMyanmarFont());
            mSeriouslyTextView.setTypeface(AppUtils.getMyanmarFont());
            mNoScoreTextView.setTypeface(AppUtils.getMyanmarFont());
        }

        return dialog;
    }

    // Falls back to the resource name itself when no such string resource exists
    private String getStringResourceByName(String aString) {
        // The lookup runs through getIdentifier on every call, searching this app's package by
        // name at run time, and it relies on mContext already being set by onCreate.
        String packageName = mContext.getPackageName();
        int resId = getResources().getIdentifier(aString, "string", packageName);
        if(resId == 0){
            return aString;
        }else{
            // The fragment's getString resolves against its own resources, which requires the
            // fragment to be attached.
            return getString(resId);
        }
    }
}
