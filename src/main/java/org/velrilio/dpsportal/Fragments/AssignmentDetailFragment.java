/*
 * Shows one assignment's details in a full-screen translucent dialog. newInstance packs nine
 * strings into the arguments Bundle under fixed keys, and onCreate captures the application
 * context. onCreateDialog inflates the layout, reads those keys back into the value views, and
 * fills each label from a string resource whose name ends in UserModel.languagePreference. Arabic
 * aligns the long text fields to the view's end, and Myanmar swaps the label typeface. A tap on
 * the backdrop, the card or the root view dismisses the dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class AssignmentDetailFragment extends DialogFragment {

    /**
     * Holds the application context, not the activity, and is set in onCreate. DialogFragment
     * calls onCreate before onCreateDialog, so the label lookups there find it already set.
     */
    Context mContext;

    ImageView mDialogBackgroundImageView;
    LinearLayout mAssignmentDetailLinearLayout;
    TextView mAssignmentDetailLabelTextView;
    TextView mAssignmentNameTextView;
    TextView mAssignmentAssignedDateLabelTextView;
    TextView mAssignmentAssignedDateTextView;
    TextView mAssignmentDueDateLabelTextView;
    TextView mAssignmentDueDateTextView;
    TextView mAssignmentPointsPossibleLabelTextView;
    TextView mAssignmentPointsPossibleTextView;
    TextView mAssignmentScoreLabelTextView;
    TextView mAssignmentScoreTextView;
    TextView mAssignmentStatusLabelTextView;
    TextView mAssignmentStatusTextView;
    TextView mAssignmentMultiplierLabelTextView;
    TextView mAssignmentMultiplierTextView;
    TextView mAssignmentDescriptionLabelTextView;
    TextView mAssignmentDescriptionTextView;
    TextView mAssignmentCommentsLabelTextView;
    TextView mAssignmentCommentsTextView;

    /**
     * Every value arrives preformatted as a String and is shown unchanged, and a null argument is
     * stored as null. The keys written here must match the getString keys in onCreateDialog
     * exactly, or getString returns null for that field.
     */
    public static AssignmentDetailFragment newInstance(String assignmentName,
                                                       String assignedDate,
                                                       String dueDate,
                                                       String pointsPossible,
                                                       String score,
                                                       String status,
                                                       String multiplier,
                                                       String description,
                                                       String comments){
        AssignmentDetailFragment assignmentDetailFragment = new AssignmentDetailFragment();

        Bundle args = new Bundle();
        args.putString("assignmentName",assignmentName);
        args.putString("assignedDate", assignedDate);
        args.putString("dueDate", dueDate);
        args.putString("pointsPossible",pointsPossible);
        args.putString("score",score);
        args.putString("status",status);
        args.putString("multiplier",multiplier);
        args.putString("description",description);
        args.putString("comments",comments);
        // The arguments live in the fragment's Bundle, so the framework can hand them back when it
        // recreates the fragment.
        assignmentDetailFragment.setArguments(args);

        return assignmentDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity().getApplicationContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent, title-less theme lets the dimmed backdrop show through instead of a
        // default dialog frame.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_assignment_detail, null);


        // An alpha of 130 out of 255 makes the black backdrop about 51% opaque (130 / 255 ≈ 0.51),
        // which dims the screen behind the card.
        Drawable colorDrawable = new ColorDrawable(Color.BLACK);
        colorDrawable.setAlpha(130);

        // The backdrop drawable and the inflated view both go on the dialog's window, and every
        // view found below comes from this same inflated view.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
            dialog.getWindow().setContentView(view);
        }
        // Widening the window attributes to MATCH_PARENT on both axes and centering them lets the
        // dimmed backdrop span the screen, so a tap outside the card lands on a view with a
        // dismiss listener.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.gravity = Gravity.CENTER;

        /***************************************** Link Views ******************************/
        mDialogBackgroundImageView = (ImageView) view.findViewById(R.id.assignment_detail_background_ImageView);
        mAssignmentDetailLinearLayout = (LinearLayout) view.findViewById(R.id.assignment_detail_LinearLayout);

        // Every id here must exist in fragment_assignment_detail, because a missing id gives null
        // and the setText calls below would then throw.
        mAssignmentDetailLabelTextView = (TextView) view.findViewById(R.id.assignment_detail_title_TextView);
        mAssignmentNameTextView = (TextView) view.findViewById(R.id.assignment_detail_assignmentName_TextView);
        mAssignmentAssignedDateLabelTextView  = (TextView) view.findViewById(R.id.assignment_detail_assignedDateLabel_TextView);
        mAssignmentAssignedDateTextView = (TextView) view.findViewById(R.id.assignment_detail_assignedDate_TextView);
        mAssignmentDueDateLabelTextView = (TextView) view.findViewById(R.id.assignment_detail_dueDateLabel_TextView);
        mAssignmentDueDateTextView = (TextView) view.findViewById(R.id.assignment_detail_dueDate_TextView);
        mAssignmentPointsPossibleLabelTextView = (TextView) view.findViewById(R.id.assignment_detail_pointsPossibleLabel_TextView);
        mAssignmentPointsPossibleTextView = (TextView) view.findViewById(R.id.assignment_detail_pointsPossible_TextView);
        mAssignmentScoreLabelTextView = (TextView) view.findViewById(R.id.assignment_detail_scoreLabel_TextView);
        mAssignmentScoreTextView = (TextView) view.findViewById(R.id.assignment_detail_score_TextView);
        mAssignmentStatusLabelTextView = (TextView) view.findViewById(R.id.assignment_detail_statusLabel_TextView);
        mAssignmentStatusTextView = (TextView) view.findViewById(R.id.assignment_detail_status_TextView);
        mAssignmentMultiplierLabelTextView = (TextView) view.findViewById(R.id.assignment_detail_multiplierLabel_TextView);
        mAssignmentMultiplierTextView = (TextView) view.findViewById(R.id.assignment_detail_multiplier_TextView);
        mAssignmentDescriptionLabelTextView = (TextView) view.findViewById(R.id.assignment_detail_DescriptionLabel_TextView);
        mAssignmentDescriptionTextView = (TextView) view.findViewById(R.id.assignment_detail_Description_TextView);
        mAssignmentCommentsLabelTextView = (TextView) view.findViewById(R.id.assignment_detail_CommentsLabel_TextView);
        mAssignmentCommentsTextView = (TextView) view.findViewById(R.id.assignment_detail_Comments_TextView);

        /***************************************** Retrieve Arguments ******************************/
        String assignmentName = getArguments().getString("assignmentName");
        // These are read back with the same keys that newInstance wrote.
        String assignedDate = getArguments().getString("assignedDate");
        String dueDate = getArguments().getString("dueDate");
        String pointsPossible = getArguments().getString("pointsPossible");
        String score = getArguments().getString("score");
        String status = getArguments().getString("status");
        String multiplier = getArguments().getString("multiplier");
        String description = getArguments().getString("description");
        String comments = getArguments().getString("comments");

        /***************************************** Assign Texts From Resources XML  ******************************/
        mAssignmentDetailLabelTextView.setText(AppUtils.getStringResourceByName("assignment_detail_"+UserModel.languagePreference,mContext));

        // Labels and values alternate. Each label's resource name is a base plus the language
        // suffix, so with preference "ar" the due-date label looks up "due_date_ar", while the
        // value beside it is the raw argument.
        mAssignmentNameTextView.setText(assignmentName);
        mAssignmentAssignedDateLabelTextView.setText(AppUtils.getStringResourceByName("assigned_date_"+UserModel.languagePreference,mContext));
        mAssignmentAssignedDateTextView.setText(assignedDate);
        mAssignmentDueDateLabelTextView.setText(AppUtils.getStringResourceByName("due_date_"+UserModel.languagePreference,mContext));
        mAssignmentDueDateTextView.setText(dueDate);
        mAssignmentPointsPossibleLabelTextView.setText(AppUtils.getStringResourceByName("points_possible_"+UserModel.languagePreference,mContext));
        mAssignmentPointsPossibleTextView.setText(pointsPossible);
        mAssignmentScoreLabelTextView.setText(AppUtils.getStringResourceByName("score_"+UserModel.languagePreference,mContext));
        mAssignmentScoreTextView.setText(score);
        mAssignmentStatusLabelTextView.setText(AppUtils.getStringResourceByName("status_"+UserModel.languagePreference,mContext));
        mAssignmentStatusTextView.setText(status);
        mAssignmentMultiplierLabelTextView.setText(AppUtils.getStringResourceByName("multiplier_"+UserModel.languagePreference,mContext));
        mAssignmentMultiplierTextView.setText(multiplier);
        mAssignmentDescriptionLabelTextView.setText(AppUtils.getStringResourceByName("description_"+UserModel.languagePreference,mContext));
        mAssignmentDescriptionTextView.setText(description);
        mAssignmentCommentsLabelTextView.setText(AppUtils.getStringResourceByName("comments_"+UserModel.languagePreference,mContext));
        mAssignmentCommentsTextView.setText(comments);



        // For Arabic, only the free-text description and comments get end alignment.
        // TEXT_ALIGNMENT_VIEW_END follows the view's layout direction, so in a left-to-right
        // layout it puts them on the right edge.
        if(UserModel.languagePreference.equals("ar"))
        {
            mAssignmentDescriptionTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            mAssignmentCommentsTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
        // The Myanmar typeface goes on the nine label views only, and the value views keep the
        // layout's typeface. If AppUtils holds no font, the labels keep their default typeface.
        if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null)
        {
            mAssignmentDetailLabelTextView.setTypeface(AppUtils.getMyanmarFont());
            mAssignmentAssignedDateLabelTextView.setTypeface(AppUtils.getMyanmarFont());
            mAssignmentDueDateLabelTextView.setTypeface(AppUtils.getMyanmarFont());
            mAssignmentPointsPossibleLabelTextView.setTypeface(AppUtils.getMyanmarFont());
            mAssignmentScoreLabelTextView.setTypeface(AppUtils.getMyanmarFont());
            mAssignmentStatusLabelTextView.setTypeface(AppUtils.getMyanmarFont());
            mAssignmentMultiplierLabelTextView.setTypeface(AppUtils.getMyanmarFont());
            mAssignmentDescriptionLabelTextView.setTypeface(AppUtils.getMyanmarFont());
            mAssignmentCommentsLabelTextView.setTypeface(AppUtils.getMyanmarFont());
        }

        /***************************************** Click Listeners ******************************/
        mDialogBackgroundImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The card itself also dismisses on tap, so a tap anywhere in the dialog closes it, not
        // only a tap on the dimmed area.
        mAssignmentDetailLinearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The root view catches taps that the two views above do not, which completes the
        // tap-anywhere-to-close behaviour.
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // The listeners close the dialog through the captured dialog reference, which is why that
        // local is declared final.
        return dialog;
    }

}
