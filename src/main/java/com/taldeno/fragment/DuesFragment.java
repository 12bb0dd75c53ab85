/*
 * Shows dues in a tabbed pager and exports the dues on the selected tab as a PDF or spreadsheet
 * file. onCreateView binds the pager and tabs, creates the database helper and pager adapter, and
 * draws white dividers between tabs. The options menu item opens a chooser dialog, which fetches
 * either today's or the overall dues and hands them to ExportDataOperation. Both due lists apply
 * one filter to debit reminders from the database, so the export helpers rely on databaseHelper,
 * which exists only after onCreateView has run.
 */
package com.taldeno.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.taldeno.R;
import com.taldeno.adapter.DuesPagerAdapter;
import com.taldeno.async.ExportDataOperation;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.PermissionUtility;
import com.taldeno.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DuesFragment extends Fragment {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.due_tab)
    TabLayout tabLayout;
    /**
     * Both fields are assigned in onCreateView; the export path reads databaseHelper on every
     * call.
     */
    DuesPagerAdapter pagerAdapter;
    DatabaseHelper databaseHelper;

    /**
     * Keeps a debit reminder only when its due date is positive and either its account type
     * requires a due date (DUE_DATE_MANDATORY) or no account type is found for its id. For
     * example, a reminder with due date 0 is dropped, and one with a positive due date whose type
     * has any other requirement value is dropped too.
     */
    private List<TransactionModel> getOverallDues() {
        List<TransactionModel> list=new ArrayList<TransactionModel>();
        List<TransactionModel> reminders = databaseHelper.getDebitTransactionReminderList();
        for (TransactionModel reminder : reminders) {
            AccountType accountType = databaseHelper.getAccTypeOnId(reminder.getAccTypeId());
            if (accountType != null && ((accountType.getDueDateRequirement().intValue() == Constants.DUE_DATE_MANDATORY) && reminder.getDueDate() > 0)) {
                list.add(reminder);
            } else if (accountType == null && reminder.getDueDate() > 0) {
                list.add(reminder);
            }
        }

        return list;
    }

    /**
     * Applies the same filter as getOverallDues, but only to reminders the database returns for a
     * window around the current time.
     */
    private List<TransactionModel> getTodaysDue() {
        List<TransactionModel> list=new ArrayList<TransactionModel>();
        // Window bounds are millisecond values from Utility.getStartDate and Utility.getEndDate,
        // each applied to its own new Date.
        List<TransactionModel> reminders = databaseHelper.getDebitTransactionReminderListForToday(Utility.getStartDate
                (new Date()).getTime(), Utility.getEndDate
                (new Date()).getTime());
        for (TransactionModel reminder : reminders) {
            AccountType accountType = databaseHelper.getAccTypeOnId(reminder.getAccTypeId());
            if (accountType != null && ((accountType.getDueDateRequirement().intValue() == Constants.DUE_DATE_MANDATORY) && reminder.getDueDate() > 0)) {
                list.add(reminder);
            } else if (accountType == null && reminder.getDueDate() > 0) {
                list.add(reminder);
            }
        }
        return list;
    }

    public void exportChooserDialog(final Context context) {
        // File name base is the current epoch milliseconds plus "_Dues"; a time value of N gives
        // "N_Dues.pdf" or "N_Dues.xls".
        final String sheetName = String.valueOf(new Date().getTime()) + "_Dues";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.export_data)
                .setItems(R.array.export_data_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the chosen item in export_data_array: 0 gives a
                        // PDF, 1 a spreadsheet, and any other index does nothing.
                        switch (which) {
                            case 0:
                                // Page 0 is exported as today's dues and any other page as the
                                // overall dues; the list is built on the UI thread before execute
                                // is called.
                                if (viewPager.getCurrentItem() == 0) {
                                    // The boolean selects the format and matches the extension:
                                    // true goes with ".pdf" and false with ".xls"; the chooser
                                    // dialog is passed in as well.
                                    new ExportDataOperation(true, getTodaysDue(), null, getActivity(), Utility.getPdfReportDTO(getActivity(), databaseHelper, Utility.getDateString(getActivity(), new Date()), getString(R.string.today_dues)), dialog).execute(sheetName + ".pdf");
                                } else {
                                    new ExportDataOperation(true, getOverallDues(), null, getActivity(), Utility.getPdfReportDTO(getActivity(), databaseHelper, Utility.getDateString(getActivity(), new Date()), getString(R.string.overall_dues)), dialog).execute(sheetName + ".pdf");
                                }
                                break;
                            case 1:
                                if (viewPager.getCurrentItem() == 0) {
                                    new ExportDataOperation(false, getTodaysDue(), null, getActivity(), Utility.getPdfReportDTO(getActivity(), databaseHelper, Utility.getDateString(getActivity(), new Date()), getString(R.string.today_dues)), dialog).execute(sheetName + ".xls");
                                } else {
                                    new ExportDataOperation(false, getOverallDues(), null, getActivity(), Utility.getPdfReportDTO(getActivity(), databaseHelper, Utility.getDateString(getActivity(), new Date()), getString(R.string.overall_dues)), dialog).execute(sheetName + ".xls");
                                }
                                break;

                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.dues_fragment_layout, container, false);
        // Fills viewPager and tabLayout; it must come before the pager and tabs are used below.
        ButterKnife.bind(this, fragmentView);

        // Without this flag onCreateOptionsMenu is not called, and the export menu item would
        // never appear.
        setHasOptionsMenu(true);
        databaseHelper = new DatabaseHelper(getActivity());
        // Uses the child fragment manager so the pages are nested inside this fragment.
        pagerAdapter = new DuesPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter's pages and follow the pager as it is swiped.
        tabLayout.setupWithViewPager(viewPager);

        /*Customize tab contents*/
        View childOne = tabLayout.getChildAt(0);
        // Styling is applied only when the tab strip's first child is a LinearLayout; otherwise
        // the tabs keep their default look.
        if (childOne instanceof LinearLayout) {
            LinearLayout linearLayout = ((LinearLayout) childOne);
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            // A 2 by 1 white drawable draws a 2-pixel divider between neighbouring tabs, inset by
            // 10 pixels of padding.
            drawable.setSize(2, 1);
            linearLayout.setDividerPadding(10);
            linearLayout.setDividerDrawable(drawable);
        }

        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dues_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //if item clicked is import
        if (item.getItemId() == R.id.actionImport && PermissionUtility.checkExternalReadPermission(getActivity(), getActivity()) && PermissionUtility.checkExternalWritePermission(getActivity(), getActivity())) {
            exportChooserDialog(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }
}
