/*
 * Lists debit reminder transactions due today that need a due date, using the same filter and
 * refresh scheme as the all-dues list but limited to the current day. onCreateView sets the
 * activity title, the header label and the adapter. onResume rebuilds the list and swaps it into
 * the adapter when the rows on screen are stale or no longer fall within today.
 */
package com.taldeno.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.adapter.ReminderAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowTodayDueFragment extends Fragment {

    public static final String TAG = ShowTodayDueFragment.class.getName();

    @BindView(R.id.recyclerCustomerDailyView)
    RecyclerView recyclerCustomerDailyView;

    @BindView(R.id.tvDebitAmt)
    TextView tvDebitAmt;

    LinearLayoutManager layoutManager;
    DatabaseHelper databaseHelper;

    public ShowTodayDueFragment() {
        //Required Empty Constructor
    }

    /**
     * Today's range runs from Utility.getStartDate to Utility.getEndDate of the current time, as
     * epoch milliseconds, and is passed to the database query. Rows are then kept by the same rule
     * as the all-dues list: a mandatory due date on a found account type, or no account type and a
     * due date above 0.
     */
    private List<TransactionModel> getTransactionModelList() {
        long startOfTheDay = Utility.getStartDate(new Date()).getTime();
        long endOfTheDay = Utility.getEndDate(new Date()).getTime();

        List<TransactionModel> transactionModelList = databaseHelper.getDebitTransactionReminderListForToday(startOfTheDay, endOfTheDay);
        List<TransactionModel> dueTodayList = new ArrayList<>();

        for (TransactionModel transModel : transactionModelList) {
            AccountType accountType = databaseHelper.getAccTypeOnId(transModel.getAccTypeId());
            if (accountType != null && accountType.getDueDateRequirement().intValue() == Constants.DUE_DATE_MANDATORY) {
                dueTodayList.add(transModel);
            } else if (accountType == null && transModel.getDueDate() > 0) {
                dueTodayList.add(transModel);
            }
        }

        return dueTodayList;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_remider, container, false);
        ButterKnife.bind(this, view);

        databaseHelper = new DatabaseHelper(getActivity());
        // Changes the host activity's title to the reminder title while this view is created.
        getActivity().setTitle(R.string.reminderAct);

        String debtors = Utility.getDebtorCalledTermFromDb(databaseHelper, getActivity());
        tvDebitAmt.setText(debtors + " " + "(-)");

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerCustomerDailyView.setLayoutManager(layoutManager);

        RecyclerView.Adapter<ReminderAdapter.ViewHolder> adapter = new ReminderAdapter(getActivity(), getTransactionModelList());
        recyclerCustomerDailyView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;

    }

    @Override
    public void onResume() {

        List<TransactionModel> filterTransaction = getTransactionModelList();
        long startOfTheDay;
        long endOfTheDay;
        ReminderAdapter adapter = (ReminderAdapter) recyclerCustomerDailyView.getAdapter();
        // The day bounds are recomputed on every resume, so a screen reopened after the day
        // changes treats its earlier rows as out of range.
        startOfTheDay = Utility.getStartDate(new Date()).getTime();
        endOfTheDay = Utility.getEndDate(new Date()).getTime();

        if (filterTransaction != null && adapter != null) {
            if (filterTransaction.size() <= adapter.getItemCount()) {
                for (TransactionModel transactionModel : adapter.getReminderModuleList()) {
                    TransactionModel trans = databaseHelper.getTransactionById(transactionModel.getId());
                    if (trans == null) {
                        adapter.setReminderModuleList(filterTransaction);
                        break;
                    } else if (!transactionModel.getAmount().equals(trans.getAmount()) || (transactionModel.getDueDate() < startOfTheDay || transactionModel.getDueDate() > endOfTheDay)) {
                        adapter.setReminderModuleList(filterTransaction);
                        break;
                    }
                }
            } else {
                adapter.setReminderModuleList(filterTransaction);
            }
        }

        super.onResume();
    }

}
