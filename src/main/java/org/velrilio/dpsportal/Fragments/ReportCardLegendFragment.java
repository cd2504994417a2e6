/*
 * Shows a full-screen translucent dialog holding a single report card legend image chosen by the
 * user's language preference. onCreateDialog dims and sizes the window, inflates the layout, picks
 * the drawable from UserModel.languagePreference and makes every visible element dismiss the
 * dialog on tap. Nothing is passed in, so newInstance simply constructs the fragment.
 */
package org.velrilio.dpsportal.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class ReportCardLegendFragment extends DialogFragment {


    ImageView reportCardLegendImageView;
    ImageView dialogBackgroundImageView;


    /**
     * Takes no parameters, so there is nothing to put in an arguments Bundle and the legend
     * depends only on the stored language preference.
     */
    public static ReportCardLegendFragment newInstance() {
        return new ReportCardLegendFragment();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_card_legend, null);

        Drawable d = new ColorDrawable(Color.BLACK);
        // Alpha 130 of 255 gives a black backdrop about 51 percent opaque so the screen behind
        // stays faintly visible.
        d.setAlpha(130);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(d);
            dialog.getWindow().setContentView(view);
        }

        // Stretches the window layout to full width and height and centers it, matching the
        // full-screen translucent theme.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        dialogBackgroundImageView = (ImageView) view.findViewById(R.id.report_card_dialg_background_ImageView);
        reportCardLegendImageView = (ImageView) view.findViewById(R.id.report_card_legend_ImageView);

        // Switches on the stored language code, and each listed code selects its own legend
        // drawable; for example "vi" picks the Vietnamese image and "my" the Burmese one.
        switch (UserModel.languagePreference) {
            case "en": {
                reportCardLegendImageView.setImageResource(R.drawable.report_card_legend_english);
                break;
            }

            case "es": {
                reportCardLegendImageView.setImageResource(R.drawable.report_card_legend_spanish);
                break;
            }

            case "ar": {
                reportCardLegendImageView.setImageResource(R.drawable.report_card_legend_arabic);
                break;
            }

            case "am": {
                reportCardLegendImageView.setImageResource(R.drawable.report_card_legend_amharic);
                break;
            }

            case "so": {
                reportCardLegendImageView.setImageResource(R.drawable.report_card_legend_somali);
                break;
            }

            case "ne": {
                reportCardLegendImageView.setImageResource(R.drawable.report_card_legend_nepali);
                break;
            }

            case "vi": {
                reportCardLegendImageView.setImageResource(R.drawable.report_card_legend_vietnamese);
                break;
            }

            case "ru": {
                reportCardLegendImageView.setImageResource(R.drawable.report_card_legend_russian);
                break;
            }

            case "fr": {
                reportCardLegendImageView.setImageResource(R.drawable.report_card_legend_french);
                break;
            }

            case "my": {
                reportCardLegendImageView.setImageResource(R.drawable.report_card_legend_burmese);
                break;
            }

            // Any code not listed above, such as "de", falls back to the English legend, the same
            // image the "en" case uses.
            default: {
                reportCardLegendImageView.setImageResource(R.drawable.report_card_legend_english);
                break;
            }
        }


        // The backdrop, the legend image itself and the root view each dismiss on tap, so a tap
        // anywhere on the dialog closes it.
        dialogBackgroundImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });


        reportCardLegendImageView.setOnClickListener(new View.OnClickListener() {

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


        return dialog;
    }

}
