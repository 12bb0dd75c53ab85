/*
 * Lists report titles and opens each report's screen on tap. Each ReportDTO supplies the title
 * shown in its row and the activity class to start, and the tap passes the report type and title
 * as extras.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.model.ReportDTO;

import java.util.List;

public class ReportTypeListAdapter extends RecyclerView.Adapter<ReportTypeListAdapter.ViewHolder>{
    private Context context;
    private List<ReportDTO> reportTypeList;

    public ReportTypeListAdapter(Context context, List<ReportDTO> reportTypeList) {
        this.context = context;
        this.reportTypeList= reportTypeList;

    }

    @Override
    public int getItemCount() {
        return reportTypeList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind sets a new click listener that captures this report, so a reused row view
        // opens the report it now shows.
        final ReportDTO reportDto= reportTypeList.get(position);
        holder.reportTitleText.setText(reportDto.getReportTittle());

        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose report has no activity class show their title but do nothing on tap.
                if (reportDto.getReportClass()!=null) {
                    Intent intent = new Intent(context, reportDto.getReportClass());
                    // The extras keys "reportType" and "name" carry the report's type and its
                    // displayed title.
                    intent.putExtra("reportType", reportDto.getReportType());
                    intent.putExtra("name", reportDto.getReportTittle());
                    context.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_adapter_layout,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView reportTitleText;
        LinearLayout titleLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            reportTitleText=itemView.findViewById(R.id.report_tittle);
            titleLayout=itemView.findViewById(R.id.tittle_layout);
        }
    }
}
