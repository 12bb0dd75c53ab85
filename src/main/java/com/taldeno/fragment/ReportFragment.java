/*
 * Builds a report menu from three lists of report entries, each offering daily, weekly, monthly,
 * yearly and custom periods. onCreateView inflates the layout, binds the view fields through
 * ButterKnife, creates the DatabaseHelper and sets the two section titles. It then calls
 * setSummeryRecycleViewAdapter, which fills up to three RecyclerViews, each with its own
 * ReportTypeListAdapter. The first two lists are always shown. The transaction category list is
 * shown only when the database reports advanced accounting as enabled, and its section is hidden
 * otherwise.
 */
package com.taldeno.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.activity.ReportWithDateAndAccountActivity;
import com.taldeno.activity.ReportWithDateAndAccountTypeActivity;
import com.taldeno.activity.ReportWithDateAndTransactionCategoryActivity;
import com.taldeno.adapter.ReportTypeListAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.ReportDTO;
import com.taldeno.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends Fragment {

    public static final String TAG = ReportFragment.class.getName();
    /**
     * Created in onCreateView before setSummeryRecycleViewAdapter runs, which reads it; it stays
     * null until then.
     */
    DatabaseHelper databaseHelper;

    /**
     * Filled by ButterKnife.bind in onCreateView, so every bound field is usable only after that
     * call.
     */
    @BindView(R.id.summary_recycle_view)
    RecyclerView summeryRecycleView;

    @BindView(R.id.transaction_category_recycle_view)
    RecyclerView transactionCategoryWizSummeryRecycleView;

    @BindView(R.id.transaction_category_report_layout)
    LinearLayout transactionCategoryReportLayout;


    @BindView(R.id.tvCalledTermReportTitle)
    TextView tvCalledTermReportTitle;

    @BindView(R.id.tvCalledTermWiseReportTitle)
    TextView tvCalledTermWiseReportTitle;

    @BindView(R.id.called_term_wise_report_recycle_view)
    RecyclerView calledTermWiseReportRecycleView;


    /**
     * Entries for the account-wise section: the five period keys daily, weekly, monthly, yearly
     * and custom, each with its title resource and ReportWithDateAndAccountActivity as its class.
     * A new list is built on each call.
     */
    private List<ReportDTO> getSummeryReportOnDateAndAccList() {
        List<ReportDTO> reportList = new ArrayList<>();
        reportList.add(new ReportDTO(R.string.dailyView, "daily", ReportWithDateAndAccountActivity.class));
        reportList.add(new ReportDTO(R.string.weeklyView, "weekly", ReportWithDateAndAccountActivity.class));
        reportList.add(new ReportDTO(R.string.monthView, "monthly", ReportWithDateAndAccountActivity.class));
        reportList.add(new ReportDTO(R.string.yearlyView, "yearly", ReportWithDateAndAccountActivity.class));
        reportList.add(new ReportDTO(R.string.custom_view, "custom", ReportWithDateAndAccountActivity.class));
        return reportList;
    }

    /**
     * Same five periods and titles as the account list, but each entry names
     * ReportWithDateAndAccountTypeActivity; this list backs the account-type section.
     */
    private List<ReportDTO> getSummeryReportOnDateAndAccTypeTitleList() {
        List<ReportDTO> reportList = new ArrayList<>();
        reportList.add(new ReportDTO(R.string.dailyView, "daily", ReportWithDateAndAccountTypeActivity.class));
        reportList.add(new ReportDTO(R.string.weeklyView, "weekly", ReportWithDateAndAccountTypeActivity.class));
        reportList.add(new ReportDTO(R.string.monthView, "monthly", ReportWithDateAndAccountTypeActivity.class));
        reportList.add(new ReportDTO(R.string.yearlyView, "yearly", ReportWithDateAndAccountTypeActivity.class));
        reportList.add(new ReportDTO(R.string.custom_view, "custom", ReportWithDateAndAccountTypeActivity.class));
        return reportList;
    }


    /**
     * Same five periods again, paired with ReportWithDateAndTransactionCategoryActivity; this list
     * is used only when advanced accounting is enabled.
     */
    private List<ReportDTO> getSummeryReportOnDateAndTransactionCatTitleList() {
        List<ReportDTO> reportList = new ArrayList<>();
        reportList.add(new ReportDTO(R.string.dailyView, "daily", ReportWithDateAndTransactionCategoryActivity.class));
        reportList.add(new ReportDTO(R.string.weeklyView, "weekly", ReportWithDateAndTransactionCategoryActivity.class));
        reportList.add(new ReportDTO(R.string.monthView, "monthly", ReportWithDateAndTransactionCategoryActivity.class));
        reportList.add(new ReportDTO(R.string.yearlyView, "yearly", ReportWithDateAndTransactionCategoryActivity.class));
        reportList.add(new ReportDTO(R.string.custom_view, "custom", ReportWithDateAndTransactionCategoryActivity.class));
        return reportList;
    }

    /**
     * Gives each section's RecyclerView a new ReportTypeListAdapter over its list. It needs
     * databaseHelper and the bound views, so it must run after both are set in onCreateView.
     * summeryRecycleView receives the account-type list, while calledTermWiseReportRecycleView
     * receives the account list.
     */
    private void setSummeryRecycleViewAdapter() {
        //for called term type wise report
        List<ReportDTO> reportList = getSummeryReportOnDateAndAccTypeTitleList();
        // The RecyclerView's own size is declared independent of adapter changes, and nested
        // scrolling is disabled so this list does not take part in nested scrolling with a parent.
        summeryRecycleView.setHasFixedSize(true);
        summeryRecycleView.setNestedScrollingEnabled(false);
        // A LayoutManager can be attached to only one RecyclerView, so every section creates its
        // own.
        summeryRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ReportTypeListAdapter reportTypeListAdapter = new ReportTypeListAdapter(getActivity(), reportList);
        summeryRecycleView.setAdapter(reportTypeListAdapter);

        //for called term wise report
        List<ReportDTO> accReportList = getSummeryReportOnDateAndAccList();
        calledTermWiseReportRecycleView.setHasFixedSize(true);
        calledTermWiseReportRecycleView.setNestedScrollingEnabled(false);
        calledTermWiseReportRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ReportTypeListAdapter accReportAdapter = new ReportTypeListAdapter(getActivity(), accReportList);
        calledTermWiseReportRecycleView.setAdapter(accReportAdapter);


        //for set adapter in different transaction category wise report
        if (databaseHelper.isAdvancedAccountingEnabled()) {
            // The section is made visible before its list is filled, and only when advanced
            // accounting is enabled.
            transactionCategoryReportLayout.setVisibility(View.VISIBLE);
            List<ReportDTO> categoryReportList = getSummeryReportOnDateAndTransactionCatTitleList();
            transactionCategoryWizSummeryRecycleView.setHasFixedSize(true);
            transactionCategoryWizSummeryRecycleView.setNestedScrollingEnabled(false);
            transactionCategoryWizSummeryRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
            ReportTypeListAdapter categoryReportAdapter = new ReportTypeListAdapter(getActivity(), categoryReportList);
            transactionCategoryWizSummeryRecycleView.setAdapter(categoryReportAdapter);
        } else {
            // GONE rather than INVISIBLE, so the hidden section takes no space; its RecyclerView
            // is left without an adapter.
            transactionCategoryReportLayout.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment's returned view is added
        // by the fragment manager.
        View view = inflater.inflate(R.layout.activity_customer_remider, container, false);
        // Binding must happen before any bound field is touched below.
        ButterKnife.bind(this, view);
        databaseHelper = new DatabaseHelper(getActivity());
        // Both titles pass the base string through Utility.updateStringWithCalledTerm, so the
        // visible wording is whatever that helper returns.
        tvCalledTermReportTitle.setText(Utility.updateStringWithCalledTerm(getActivity(), getString(R.string.acc_type_wise_report)));
        tvCalledTermWiseReportTitle.setText(Utility.updateStringWithCalledTerm(getActivity(), getString(R.string.acc_wise_report)));
        // Runs last, after databaseHelper exists, because it queries the advanced accounting
        // setting.
        setSummeryRecycleViewAdapter();
        return view;
    }
}
