/*
 * Feeds a RecyclerView with one bar-graph row per student assessment, with a padding row at the
 * top and another at the bottom. getItemViewType maps each test's total band count, and for three
 * bands its type indicator, to a layout code. It also stores that code in the shared type field.
 * onCreateViewHolder inflates the matching layout, and the holder constructor looks up its views
 * by the stored field rather than by the viewType argument. onBindViewHolder hides every band
 * icon, shows the one chosen from the test's order on band, and fills in the subject, short name
 * and a date formatted for the user's language; list position p shows test p - 1.
 */
package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.StudentAssessmentsModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class DistrictStateTestsAdapter extends RecyclerView.Adapter<DistrictStateTestsAdapter.DistrictStateTestViewHolder>
{
    private Context mContext;

    /**
     * View-type codes returned by getItemViewType. Codes 3 to 6 equal the band count they stand
     * for, while the TS Gold three-band layout uses 7 so it cannot clash with those or with the
     * padding code 1.
     */
    private static final int FIVE_BAR_GRAPH = 5;
    private static final int SIX_BAR_GRAPH = 6;
    private static final int FOUR_BAR_GRAPH = 4;
    private static final int THREE_BAR_GRAPH = 3;
    private static final int THREE_BAR_GRAPH_TSGOLD = 7;
    /**
     * Last code computed by getItemViewType. The holder constructor reads it to choose which view
     * ids to look up, so it must hold the code of the row being created. Every getItemViewType
     * call overwrites it, including the calls made inside onBindViewHolder.
     */
    private int type = 0;
    private static final int VIEW_TYPE_PADDING = 1;//  extra padding at first and last item of list.
    private List<StudentAssessmentsModel> mStudentTests = new ArrayList<>();

    public DistrictStateTestsAdapter(Context context, List<StudentAssessmentsModel> studentTests)
    {
        mContext = context;
        // Keeps a reference to the caller's list, so later changes to that list show only after
        // the caller notifies the adapter.
        mStudentTests = studentTests;
    }

    /**
     * Inflates one of five graph layouts by viewType; any other code, such as padding's 1, gets
     * the padding layout. Every branch builds the same holder class, whose view lookups depend on
     * the type field and not on viewType.
     */
    @Override
    public DistrictStateTestViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        DistrictStateTestViewHolder viewHolder;
        if (viewType == SIX_BAR_GRAPH)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.test_bar_graph_six_item, parent, false);
            viewHolder = new DistrictStateTestViewHolder(view);
        }
        else if (viewType == FIVE_BAR_GRAPH)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.test_bar_graph_five_item, parent, false);
            viewHolder= new DistrictStateTestViewHolder(view);
        }
        else if (viewType == FOUR_BAR_GRAPH)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.test_bar_graph_four_item, parent, false);
            viewHolder = new DistrictStateTestViewHolder(view);
        }
        else if (viewType == THREE_BAR_GRAPH)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.test_bar_graph_three2_item, parent, false);
            viewHolder =new DistrictStateTestViewHolder(view);
        }
        else if (viewType == THREE_BAR_GRAPH_TSGOLD)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.test_bar_graph_three_tsgold_item, parent, false);
            viewHolder= new DistrictStateTestViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.assessment_subject_padding, parent, false);
             viewHolder = new DistrictStateTestViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Each branch first hides its icons and clears its texts because holders are recycled. A row
     * that last showed a star must not keep it when rebound to a test in another band. Padding
     * rows match no branch and are left as inflated.
     */
    @Override
    public void onBindViewHolder(final DistrictStateTestViewHolder holder, final int position)
    {
        if (getItemViewType(position) == SIX_BAR_GRAPH)
        {
            holder.mStarImageView.setVisibility(View.INVISIBLE);
            holder.mCheckImageView.setVisibility(View.INVISIBLE);
            holder.mConcernedImageView1.setVisibility(View.INVISIBLE);
            holder.mConcernedImageView2.setVisibility(View.INVISIBLE);
            holder.mSeriousImageView.setVisibility(View.INVISIBLE);
            holder.mNoScoreImageView.setVisibility(View.INVISIBLE);

            holder.mTestSubjectTextView.setText(null);
            holder.mTestNameTextView.setText(null);
            holder.mTestDateTextView.setText(null);

            //Set the value for 6 bars graph ic
            int iconIndex = 0;
            // Order on band counts down from the top band. On six bands "6" maps to index 0 (star)
            // and "2" maps to 4 (serious). Any other string, including "1", gets -1 and shows the
            // no-score icon. Values are compared as exact strings, so "06" also shows no-score.
            switch (mStudentTests.get(position - 1).getOrderOnBand())
            {
                case "2":
                    iconIndex = 4;
                    break;
                case "3":
                    iconIndex = 3;
                    break;
                case "4":
                    iconIndex = 2;
                    break;
                case "5":
                    iconIndex = 1;
                    break;
                case "6":
                    iconIndex = 0;
                    break;
                default:
                    iconIndex = -1;
            }
            // Exactly one icon becomes visible, after the block above hid all six.
            switch (iconIndex)
            {
                case 0:
                    holder.mStarImageView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.mCheckImageView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.mConcernedImageView1.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.mConcernedImageView2.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.mSeriousImageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.mNoScoreImageView.setVisibility(View.VISIBLE);
            }

            //Set the data in holder.
            holder.mTestSubjectTextView.setText(mStudentTests.get(position- 1).getTestSubject());
            // The Myanmar typeface is applied only when the preference is "my" and the font has
            // been loaded; otherwise the view keeps whatever typeface it already has.
            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null)
            {
                holder.mTestSubjectTextView.setTypeface(AppUtils.getMyanmarFont());
            }
            holder.mTestNameTextView.setText(mStudentTests.get(position - 1).getAssessmentShortName());
            // getTestDate returns null for 1 January 1900, which leaves the date text empty.
            holder.mTestDateTextView.setText(getTestDate(mStudentTests.get(position - 1).getAssessmentDate()));

        }
        else if (getItemViewType(position) == FIVE_BAR_GRAPH)
        {
            holder.mStarImageView.setVisibility(View.INVISIBLE);
            holder.mCheckImageView.setVisibility(View.INVISIBLE);
            holder.mConcernedImageView1.setVisibility(View.INVISIBLE);
            holder.mSeriousImageView.setVisibility(View.INVISIBLE);
            holder.mNoScoreImageView.setVisibility(View.INVISIBLE);

            holder.mTestSubjectTextView.setText(null);
            holder.mTestNameTextView.setText(null);
            holder.mTestDateTextView.setText(null);

            //Set the value for five bars graph ic
            int iconIndex = 0;
            // The five-band mapping is shifted down by one: "5" star, "4" check, "3" concerned,
            // "2" serious. Anything else, including "1", shows the no-score icon. This layout has
            // no second concerned icon.
            switch (mStudentTests.get(position - 1).getOrderOnBand())
            {
                case "2":
                    iconIndex = 3;
                    break;
                case "3":
                    iconIndex = 2;
                    break;
                case "4":
                    iconIndex = 1;
                    break;
                case "5":
                    iconIndex = 0;
                    break;
                default:
                    iconIndex = -1;
            }
            switch (iconIndex)
            {
                case 0:
                    holder.mStarImageView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.mCheckImageView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.mConcernedImageView1.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.mSeriousImageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.mNoScoreImageView.setVisibility(View.VISIBLE);
            }

            //Set the data in holder.
            holder.mTestSubjectTextView.setText(mStudentTests.get(position- 1).getTestSubject());
            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null)
            {
                holder.mTestSubjectTextView.setTypeface(AppUtils.getMyanmarFont());
            }
            holder.mTestNameTextView.setText(mStudentTests.get(position - 1).getAssessmentShortName());
            holder.mTestDateTextView.setText(getTestDate(mStudentTests.get(position - 1).getAssessmentDate()));
        }
        else if (getItemViewType(position) == FOUR_BAR_GRAPH)
        {
            // The four-band layout has no no-score view, so its holder's mNoScoreImageView is null
            // and is never touched here.
            holder.mStarImageView.setVisibility(View.INVISIBLE);
            holder.mCheckImageView.setVisibility(View.INVISIBLE);
            holder.mConcernedImageView1.setVisibility(View.INVISIBLE);
            holder.mSeriousImageView.setVisibility(View.INVISIBLE);

            holder.mTestSubjectTextView.setText(null);
            holder.mTestNameTextView.setText(null);
            holder.mTestDateTextView.setText(null);

            //Set the value for four bars graph ic
            int iconIndex = 0;
            // Four bands: "4" star, "3" check, "2" concerned. Any other value, whether "1" or an
            // unknown string, falls to the serious icon, so an unmatched value looks the same as
            // the lowest band.
            switch (mStudentTests.get(position - 1).getOrderOnBand())
            {
                case "2":
                    iconIndex = 2;
                    break;
                case "3":
                    iconIndex = 1;
                    break;
                case "4":
                    iconIndex = 0;
                    break;
                default:
                    iconIndex = -1;
            }
            switch (iconIndex)
            {
                case 0:
                    holder.mStarImageView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.mCheckImageView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.mConcernedImageView1.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.mSeriousImageView.setVisibility(View.VISIBLE);
            }

            //Set the data in holder.
            holder.mTestSubjectTextView.setText(mStudentTests.get(position- 1).getTestSubject());
            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null)
            {
                holder.mTestSubjectTextView.setTypeface(AppUtils.getMyanmarFont());
            }
            holder.mTestNameTextView.setText(mStudentTests.get(position - 1).getAssessmentShortName());
            holder.mTestDateTextView.setText(getTestDate(mStudentTests.get(position - 1).getAssessmentDate()));
        }
        else if (getItemViewType(position) == THREE_BAR_GRAPH)
        {
            // The plain three-band layout has no star view; its holder's mStarImageView is null,
            // so only the three icons it has are hidden.
            holder.mCheckImageView.setVisibility(View.INVISIBLE);
            holder.mConcernedImageView1.setVisibility(View.INVISIBLE);
            holder.mSeriousImageView.setVisibility(View.INVISIBLE);

            holder.mTestSubjectTextView.setText(null);
            holder.mTestNameTextView.setText(null);
            holder.mTestDateTextView.setText(null);

            //Set the value for three bars graph ic
            int iconIndex = 0;
            // Three bands: "3" shows the check, "2" shows the concerned icon, and anything else
            // shows the serious icon.
            switch (mStudentTests.get(position - 1).getOrderOnBand())
            {
                case "2":
                    iconIndex = 1;
                    break;
                case "3":
                    iconIndex = 0;
                    break;
                default:
                    iconIndex = -1;
            }
            switch (iconIndex)
            {
                case 0:
                    holder.mCheckImageView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.mConcernedImageView1.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.mSeriousImageView.setVisibility(View.VISIBLE);
            }

            //Set the data in holder.
            holder.mTestSubjectTextView.setText(mStudentTests.get(position- 1).getTestSubject());
            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null)
            {
                holder.mTestSubjectTextView.setTypeface(AppUtils.getMyanmarFont());
            }
            holder.mTestNameTextView.setText(mStudentTests.get(position - 1).getAssessmentShortName());
            holder.mTestDateTextView.setText(getTestDate(mStudentTests.get(position - 1).getAssessmentDate()));
        }
        else if (getItemViewType(position) == THREE_BAR_GRAPH_TSGOLD)
        {
            // The TS Gold layout has star, check and serious icons but no concerned icon, so its
            // holder's mConcernedImageView1 is null.
            holder.mStarImageView.setVisibility(View.INVISIBLE);
            holder.mCheckImageView.setVisibility(View.INVISIBLE);
            holder.mSeriousImageView.setVisibility(View.INVISIBLE);

            holder.mTestSubjectTextView.setText(null);
            holder.mTestNameTextView.setText(null);
            holder.mTestDateTextView.setText(null);

            //Set the value for three bars graph ic
            switch ( mStudentTests.get(position - 1).getOrderOnBand())
            {
                // In case of TS Gold 3->Above expected, 2-> At upper end of Expected, 1-> Below expected
                case "3":
                    holder.mStarImageView.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    holder.mCheckImageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.mSeriousImageView.setVisibility(View.VISIBLE);
            }

            //Set the data in holder.
            holder.mTestSubjectTextView.setText(mStudentTests.get(position- 1).getTestSubject());
            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null)
            {
                holder.mTestSubjectTextView.setTypeface(AppUtils.getMyanmarFont());
            }
            holder.mTestNameTextView.setText(mStudentTests.get(position - 1).getAssessmentShortName());
            holder.mTestDateTextView.setText(getTestDate(mStudentTests.get(position - 1).getAssessmentDate()));
        }

    }


    @Override
    public long getItemId(int position)
    {
        // The base RecyclerView.Adapter returns NO_ID here.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount()
    {
        // Adds the leading and trailing padding rows. An empty list still yields two padding rows
        // and no graphs.
        return mStudentTests.size() + 2;
    }

    /**
     * Picks the layout from the test's total band count. A three-band test whose type indicator is
     * "ts gold" (matched case-insensitively) gets its own layout. A band count outside 3 to 6 has
     * no graph layout and gets the padding type, as onCreateViewHolder does for every other code.
     */
    @Override
    public int getItemViewType(int position)
    {
        // The first and last positions are padding rows. Only positions 1 to size map to tests, at
        // index position - 1.
        if ((position == 0) || (position == (getItemCount() - 1)))
        {
            type = VIEW_TYPE_PADDING;
        }
        else
        {
            // getTotalBands must be non-null, since equals is called on it. "6" matches but "06"
            // does not and falls to padding.
            if (mStudentTests.get(position - 1).getTotalBands().equals("6"))
            {
                type = SIX_BAR_GRAPH;
            }
            else if (mStudentTests.get(position - 1).getTotalBands().equals("5"))
            {
                type = FIVE_BAR_GRAPH;
            }
            else if (mStudentTests.get(position - 1).getTotalBands().equals("4"))
            {
                type = FOUR_BAR_GRAPH;
            }
            else if (mStudentTests.get(position - 1).getTotalBands().equals("3"))
            {
                // Only the exact text "ts gold" matches after lowering. Extra spaces or other
                // spellings get the plain three-band layout, and the indicator must be non-null.
                if (mStudentTests.get(position - 1).getTestTypeIndicator().toLowerCase().equals("ts gold"))
                {
                    type= THREE_BAR_GRAPH_TSGOLD;
                }
                else
                {
                    type = THREE_BAR_GRAPH;
                }
            }
            else
            {
                type = VIEW_TYPE_PADDING;
            }
        }
        return type;
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's type field. Fields for
     * views a layout lacks stay null. The padding holder sets none. The five-band holder lacks the
     * second concerned icon; the four-band holder also lacks no-score; the plain three-band holder
     * lacks star, second concerned and no-score; the TS Gold holder lacks both concerned icons and
     * no-score.
     */
    public class DistrictStateTestViewHolder extends RecyclerView.ViewHolder
    {
        ImageView mStarImageView;
        ImageView mCheckImageView;
        ImageView mConcernedImageView1;
        ImageView mConcernedImageView2;
        ImageView mSeriousImageView;
        ImageView mNoScoreImageView;
        TextView mTestSubjectTextView, mTestDateTextView, mTestNameTextView;

        public DistrictStateTestViewHolder(View itemView)
        {
            super(itemView);
            // The stored code must match the layout just inflated. Otherwise findViewById finds
            // none of these ids and returns null for each.
            switch (type)
            {
                case SIX_BAR_GRAPH:
                    mStarImageView = (ImageView) itemView.findViewById(R.id.test_six_graph_ico_star_ImageView);
                    mCheckImageView = (ImageView) itemView.findViewById(R.id.test_six_graph_ico_check_ImageView);
                    mConcernedImageView1 = (ImageView) itemView.findViewById(R.id.test_six_graph_ico_concernedOne_ImageView);
                    mConcernedImageView2 = (ImageView) itemView.findViewById(R.id.test_six_graph_ico_concernedTwo_ImageView);
                    mSeriousImageView = (ImageView) itemView.findViewById(R.id.test_six_graph_ico_cross_ImageView);
                    mNoScoreImageView = (ImageView) itemView.findViewById(R.id.test_six_graph_ico_minus_ImageView);
                    mTestSubjectTextView = (TextView) itemView.findViewById(R.id.test_six_graph_testSubject_TextView);
                    mTestDateTextView = (TextView) itemView.findViewById(R.id.test_six_graph_testDate_TextView);
                    mTestNameTextView = (TextView) itemView.findViewById(R.id.test_six_graph_testName_TextView);
                    break;
                case FIVE_BAR_GRAPH:
                    mStarImageView = (ImageView) itemView.findViewById(R.id.test_five_graph_ico_star_ImageView);
                    mCheckImageView = (ImageView) itemView.findViewById(R.id.test_five_graph_ico_check_ImageView);
                    mConcernedImageView1 = (ImageView) itemView.findViewById(R.id.test_five_graph_ico_concerned_ImageView);
                    mSeriousImageView = (ImageView) itemView.findViewById(R.id.test_five_graph_ico_cross_ImageView);
                    mNoScoreImageView = (ImageView) itemView.findViewById(R.id.test_five_graph_ico_minus_ImageView);
                    mTestSubjectTextView = (TextView) itemView.findViewById(R.id.test_five_graph_testSubject_TextView);
                    mTestDateTextView = (TextView) itemView.findViewById(R.id.test_five_graph_testDate_TextView);
                    mTestNameTextView = (TextView) itemView.findViewById(R.id.test_five_graph_testName_TextView);
                    break;
                case FOUR_BAR_GRAPH:
                    mStarImageView = (ImageView) itemView.findViewById(R.id.test_four_graph_ico_star_ImageView);
                    mCheckImageView = (ImageView) itemView.findViewById(R.id.test_four_graph_ico_check_ImageView);
                    mConcernedImageView1 = (ImageView) itemView.findViewById(R.id.test_four_graph_ico_concerned_ImageView);
                    mSeriousImageView = (ImageView) itemView.findViewById(R.id.test_four_graph_ico_cross_ImageView);
                    mTestSubjectTextView = (TextView) itemView.findViewById(R.id.test_four_graph_testSubject_TextView);
                    mTestDateTextView = (TextView) itemView.findViewById(R.id.test_four_graph_testDate_TextView);
                    mTestNameTextView = (TextView) itemView.findViewById(R.id.test_four_graph_testName_TextView);
                    break;
                case THREE_BAR_GRAPH:
                    mCheckImageView = (ImageView) itemView.findViewById(R.id.test_three2_graph_ico_check_ImageView);
                    mConcernedImageView1 = (ImageView) itemView.findViewById(R.id.test_three2_graph_ico_concerned_ImageView);
                    mSeriousImageView = (ImageView) itemView.findViewById(R.id.test_three2_graph_ico_serious_ImageView);
                    mTestSubjectTextView = (TextView) itemView.findViewById(R.id.test_three2_graph_testSubject_TextView);
                    mTestDateTextView = (TextView) itemView.findViewById(R.id.test_three2_graph_testDate_TextView);
                    mTestNameTextView = (TextView) itemView.findViewById(R.id.test_three2_graph_testName_TextView);
                    break;
                case THREE_BAR_GRAPH_TSGOLD:
                    mStarImageView = (ImageView) itemView.findViewById(R.id.test_three_graph_tsgold_ico_star_ImageView);
                    mCheckImageView = (ImageView) itemView.findViewById(R.id.test_three_graph_tsgold_ico_check_ImageView);
                    mSeriousImageView = (ImageView) itemView.findViewById(R.id.test_three_graph_tsgold_ico_serious_ImageView);
                    mTestSubjectTextView = (TextView) itemView.findViewById(R.id.test_three_graph_tsgold_testSubject_TextView);
                    mTestDateTextView = (TextView) itemView.findViewById(R.id.test_three_graph_tsgold_testDate_TextView);
                    mTestNameTextView = (TextView) itemView.findViewById(R.id.test_three_graph_tsgold_testName_TextView);
                    break;

            }

              }
    }

    /**
     * Formats the date with the pattern for the current language, then returns null when the text
     * is 1 January 1900 in any pattern. For example, 1 Jan 1900 under "ru" gives "1.1.1900" and
     * returns null. 4 Mar 2015 gives "4/3/2015" under "es" and "3/4/2015" under the default
     * pattern.
     */
    private String getTestDate(Date postedDate)
    {
        // A new formatter is built on each call. SimpleDateFormat uses the default time zone, so
        // the day shown follows the device zone.
        SimpleDateFormat simpleDateFormat = getDateFormat();
        String newDate = simpleDateFormat.format(postedDate);

        // This string covers both the day-first and the month-first slash patterns, because day
        // and month are both 1.
        if (newDate.equals("1/1/1900"))
        {
            newDate = null;
        }
        else if (newDate.equals("1900-1-1"))
        {
            newDate = null;
        }
        else if (newDate.equals("1.1.1900"))
        {
            newDate = null;
        }

        return newDate;
    }

    private SimpleDateFormat getDateFormat()
    {
        SimpleDateFormat simpleDateFormat;

        // Picks the field order by language code: day first for the seven codes listed,
        // month.day.year with dots for "ru", year first for "ne", and month/day/year for anything
        // else. Day and month are not zero-padded.
        switch (UserModel.languagePreference)
        {
            case "ar":
            case "am":
            case "so":
            case "vi":
            case "es":
            case "fr":
            case "my":
                simpleDateFormat = new SimpleDateFormat("d/M/yyyy");
                break;
            case "ru":
                simpleDateFormat = new SimpleDateFormat("M.d.yyyy");
                break;
            case "ne":
                simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
                break;
            default:
                simpleDateFormat = new SimpleDateFormat("M/d/yyyy");
        }

        return simpleDateFormat;
    }
}
