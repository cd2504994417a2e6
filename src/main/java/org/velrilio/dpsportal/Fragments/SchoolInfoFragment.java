/*
 * Shows a full-screen translucent dialog with a school's name, address, city/state/zip line,
 * website entry and phone number. newInstance packs the five strings into the arguments Bundle,
 * onCreate captures the application context that getStringResourceByName needs, and onCreateDialog
 * reads the arguments back and fills the text views. For the website and the phone it chooses
 * between a grayed placeholder and a tappable entry that dismisses the dialog and opens a browser
 * or dialer. Website labels are string resources looked up by a name built from
 * UserModel.languagePreference.
 */
package org.velrilio.dpsportal.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class SchoolInfoFragment extends DialogFragment {


    ImageView dialogBackgroundImageView;
    TextView schoolNameTextView;
    TextView schoolAddressTextView;
    TextView schoolCityStateZipTextView;
    TextView schoolWebsiteTextView;
    TextView schoolPhoneTextView;

    /**
     * Application context set in onCreate and used by getStringResourceByName for the package
     * name; onCreate runs before onCreateDialog, so it is set before any lookup.
     */
    Context mContext;

    /**
     * cityStateZip is shown as the whole city/state/zip line.
     */
    public static SchoolInfoFragment newInstance(String schoolName, String schoolAddress, String cityStateZip, String website, String phoneNumber) {
        SchoolInfoFragment schoolInfoFragment = new SchoolInfoFragment();

        // Each value goes under its own key, and onCreateDialog reads it back with the same key
        // names.
        Bundle args = new Bundle();
        args.putString("schoolName", schoolName);
        args.putString("schoolAddress", schoolAddress);
        args.putString("cityStateZip", cityStateZip);
        args.putString("website", website);
        args.putString("phoneNumber", phoneNumber);

        schoolInfoFragment.setArguments(args);
        return schoolInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this.getActivity().getApplicationContext();

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_school_info, null);

        Drawable d = new ColorDrawable(Color.BLACK);
        d.setAlpha(130);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(d);
            dialog.getWindow().setContentView(view);
        }

        // Makes the window fill the screen and centers it to match the full-screen translucent
        // theme.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        dialogBackgroundImageView = (ImageView) view.findViewById(R.id.school_info_background_ImageView);
        schoolNameTextView = (TextView) view.findViewById(R.id.school_info_schoolName_TextView);
        schoolAddressTextView = (TextView) view.findViewById(R.id.school_info_schoolAddress_TextView);
        schoolCityStateZipTextView = (TextView) view.findViewById(R.id.school_info_cityStateZip_TextView);
        schoolWebsiteTextView = (TextView) view.findViewById(R.id.school_info_website_TextView);
        schoolPhoneTextView = (TextView) view.findViewById(R.id.school_info_phoneNumber_TextView);

        // schoolWebsite and schoolPhone are final so the click listeners created below can capture
        // them.
        final String schoolName = getArguments().getString("schoolName");
        String schoolAddress = getArguments().getString("schoolAddress");
        String schoolCityStateZip = getArguments().getString("cityStateZip");
        final String schoolWebsite = getArguments().getString("website");
        final String schoolPhone = getArguments().getString("phoneNumber");

        // Only the backdrop image and root view dismiss on tap; the name, address and city lines
        // get no listener.
        dialogBackgroundImageView.setOnClickListener(new View.OnClickListener() {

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

        schoolNameTextView.setText(schoolName);
        schoolAddressTextView.setText(schoolAddress);
        schoolCityStateZipTextView.setText(schoolCityStateZip);

        // The exact text "School Website Unavailable" is a placeholder: the label becomes the
        // localized unavailable message in gray with no click handler. A null website sets neither
        // text nor listener.
        if (schoolWebsite != null && schoolWebsite.equals("School Website Unavailable")) {
            // The resource name is built from the language code, so "es" looks up
            // school_website_unavailable_es; if no such resource exists, that name itself is
            // shown.
            schoolWebsiteTextView.setText(getStringResourceByName("school_website_unavailable_" + UserModel.languagePreference));
            schoolWebsiteTextView.setTextColor(Color.parseColor("#848484"));//Dark Gray

            // For the "my" code the Myanmar typeface is applied only when AppUtils returns one;
            // otherwise the default font stays.
            if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                schoolWebsiteTextView.setTypeface(AppUtils.getMyanmarFont());
            }

        } else if (schoolWebsite != null && !schoolWebsite.equals("School Website Unavailable")) {
            // Any other non-null value shows a localized visit label rather than the raw address;
            // the address itself is used only for the link.
            schoolWebsiteTextView.setText(getStringResourceByName("visit_school_website_" + UserModel.languagePreference));

            if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                schoolWebsiteTextView.setTypeface(AppUtils.getMyanmarFont());
            }

            final String websiteUrl;
            if (!schoolWebsite.contains("http://") && !schoolWebsite.contains("https://"))
                websiteUrl = "http://".concat(schoolWebsite);
            else
                websiteUrl = schoolWebsite;


            schoolWebsiteTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent urlIntent = new Intent(Intent.ACTION_VIEW);
                    urlIntent.setData(Uri.parse(websiteUrl));

                    // The dialog is dismissed before the browser starts, so it is not still open
                    // when the user returns.
                    dialog.dismiss();

                    startActivity(urlIntent);
                }
            });
        }


        // Two exact placeholder strings, "--- ---- ----" and "000-000-0000", are shown in gray
        // with no dial action; the match is exact, so any other spacing of zeros falls through to
        // the tappable branch.
        if (schoolPhone != null && schoolPhone.equals("--- ---- ----")) {
            schoolPhoneTextView.setText(schoolPhone);
            schoolPhoneTextView.setTextColor(Color.parseColor("#848484"));//Dark Gray
        }
        else if (schoolPhone != null && schoolPhone.equals("000-000-0000")) {
            schoolPhoneTextView.setText(schoolPhone);
            schoolPhoneTextView.setTextColor(Color.parseColor("#848484"));//Dark Gray
        }
        else if (schoolPhone != null && !schoolPhone.equals("--- ---- ----")) {
            schoolPhoneTextView.setText(schoolPhone);

            schoolPhoneTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent phoneCall = new Intent(Intent.ACTION_VIEW);
                    phoneCall.setData(Uri.parse("tel:" + schoolPhone));

                    dialog.dismiss();

                    startActivity(phoneCall);
                }
            });
        }

        return dialog;
    }


    /**
     * Looks up a string resource by name in the app's package. getIdentifier returns 0 when no
     * resource has that name, and then the name itself is returned, so a missing translation such
     * as visit_school_website_xx shows the raw key instead of throwing.
     */
    private String getStringResourceByName(String aString) {
        String packageName = mContext.getPackageName();
        int resId = getResources().getIdentifier(aString, "string", packageName);
        if (resId == 0) {
            return aString;
        } else {
            return getString(resId);
        }
    }

}
