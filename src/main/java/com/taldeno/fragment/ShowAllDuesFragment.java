/*
 * Lists debit reminder transactions that need a due date, in a RecyclerView backed by a
 * ReminderAdapter. onCreateView binds the views, creates the DatabaseHelper, sets the header label
 * and loads the filtered list. onResume rebuilds the list and replaces the adapter's data only
 * when the rows on screen look out of date.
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
import java.util.List;

public class ShowAllDuesFragment extends Fragment {

    public static final String TAG = ShowAllDuesFragment.class.getName();
    @BindView(R.id.recyclerCustomerDailyView)
    RecyclerView recyclerCustomerDailyView;

    @BindView(R.id.tvDebitAmt)
    TextView tvDebitAmt;
    LinearLayoutManager layoutManager;
    /**
     * Set in onCreateView and used by getTransactionModelList, so that method must not run before
     * onCreateView.
     */
    DatabaseHelper databaseHelper;

    public ShowAllDuesFragment() {
        //Required Empty Constructor
    }

    /**
     * Filters getDebitTransactionReminderList with one account type lookup per row. A row is kept
     * if its account type exists and marks due dates as mandatory, or if no account type is found
     * for its id and its due date is above 0. For example, a row with no account type and a due
     * date of 0 is dropped, while a row on a mandatory type is kept whatever its due date.
     */
    private List<TransactionModel> getTransactionModelList() {
        List<TransactionModel> transactionModelList =
                databaseHelper.getDebitTransactionReminderList();
        List<TransactionModel> filterTransModelList = new ArrayList<>();

        for (TransactionModel transactionModel : transactionModelList) {
            AccountType accountType = databaseHelper.getAccTypeOnId(transactionModel.getAccTypeId());
            if (accountType != null && accountType.getDueDateRequirement().intValue() == Constants.DUE_DATE_MANDATORY) {
                filterTransModelList.add(transactionModel);
            } else if (accountType == null && transactionModel.getDueDate() > 0) {
                filterTransModelList.add(transactionModel);
            }
        }
        return filterTransModelList;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_remider, container, false);
        ButterKnife.bind(this, view);

        databaseHelper = new DatabaseHelper(getActivity());

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerCustomerDailyView.setLayoutManager(layoutManager);

        String debtors = Utility.getDebtorCalledTermFromDb(databaseHelper, getActivity());
        tvDebitAmt.setText(debtors + " " + "(-)");

        ReminderAdapter adapter = new ReminderAdapter(getContext(), getTransactionModelList());
        recyclerCustomerDailyView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<TransactionModel> transactionModelList = getTransactionModelList();
        ReminderAdapter adapter = (ReminderAdapter) recyclerCustomerDailyView.getAdapter();
        if (transactionModelList != null && adapter != null) {
            // If the fresh list is no longer than what is shown, each shown row is checked against
            // the database. The data is replaced at the first row that was deleted or whose amount
            // changed; if none differ, the adapter keeps its current list. A longer fresh list
            // means rows were added, so it is swapped in at once.
            if (transactionModelList.size() <= adapter.getItemCount()) {
                for (TransactionModel transactionModel : adapter.getReminderModuleList()) {
                    TransactionModel trans = databaseHelper.getTransactionById(transactionModel.getId());
                    if (trans == null) {
                        adapter.setReminderModuleList(transactionModelList);
                        break;
                    } else if (!transactionModel.getAmount().equals(trans.getAmount())) {
                        adapter.setReminderModuleList(transactionModelList);
                        break;
                    }
                }
            } else {
                adapter.setReminderModuleList(transactionModelList);
            }
        }
    }
}
