/*
 * Lists CMAS report file names in an AdapterView, reusing row views through a holder kept in the
 * view's tag. Each row shows the stored file name with its first two underscore-separated segments
 * removed.
 */
package org.velrilio.dpsportal.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velrilio.dpsportal.Models.CmasReportModel;
import org.velrilio.dpsportal.R;

public class MyCMASReportsListAdapter extends BaseAdapter {

    private List<CmasReportModel> mCmasReports = new ArrayList<>();
    private Context mContext;

    public MyCMASReportsListAdapter(Context context,
                                    List<CmasReportModel> CmasReports) {

        super();
        this.mContext = context;
        // The caller's list is kept as it is, so the count and the rows follow that list object.
        this.mCmasReports = CmasReports;
    }

    @Override
    public int getCount() {
        return mCmasReports.size();
    }

    @Override
    public Object getItem(int position) {
        return mCmasReports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item has id 0, so the ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View ConvertView, ViewGroup parent) {


        MyCMASReportsViewHolder viewHolder;

        if (ConvertView == null) {


            LayoutInflater inflater = LayoutInflater.from(mContext);
            ConvertView = inflater.inflate(R.layout.cmas_reports_list_item, null);

            viewHolder = new MyCMASReportsViewHolder();

            // Setting the tag before filling the field works, because the tag refers to the same
            // holder object.
            ConvertView.setTag(viewHolder);
            viewHolder.mFileName = (TextView) ConvertView.findViewById(R.id.myCmas_reports_fileName_TextView);

        } else {

            viewHolder = (MyCMASReportsViewHolder)ConvertView.getTag();

        }

        CmasReportModel cmasReportModel = mCmasReports.get(position);

        // drop the first two "_"-separated prefixes from the file name
        String reportName = cmasReportModel.getFileName();
        // indexOf returns -1 when there is no underscore, so the +1 gives 0 and the name stays as
        // it is. "a_b_report.pdf" becomes "b_report.pdf" and then "report.pdf", while a name with
        // only one underscore loses only its first segment.
        String substringReportName = reportName.substring(reportName.indexOf("_") + 1);
        String finalReportName = substringReportName.substring(substringReportName.indexOf("_") + 1);
        viewHolder.mFileName.setText(finalReportName);

        return ConvertView;
    }


    private static class MyCMASReportsViewHolder {

        TextView mFileName;

    }



}
