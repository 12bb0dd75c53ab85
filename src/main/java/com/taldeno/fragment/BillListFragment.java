/*
 * Lists every bill record from DatabaseHelper in a RecyclerView and has a menu action that opens
 * GenerateBillActivity. loadBillList reads all records and builds a new layout manager and
 * BillListAdapter on each call. It runs in onCreateView and again on every onResume, so a bill
 * made in the other screen shows when the user comes back.
 */
package com.taldeno.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.activity.GenerateBillActivity;
import com.taldeno.adapter.BillListAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.BillSummaryModel;

import java.util.List;

public class BillListFragment extends Fragment {

    @BindView(R.id.recyclerCustomerList)
    RecyclerView recyclerCustomerList;
    LinearLayoutManager layoutManager;
    DatabaseHelper databaseHelper;
    List<BillSummaryModel> billList;
    BillListAdapter billListAdapter;

    public BillListFragment() {
    }

    public void loadBillList() {
        billList = databaseHelper.getAllBillRecords();
        recyclerCustomerList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerCustomerList.setLayoutManager(layoutManager);
        billListAdapter = new BillListAdapter(getActivity(), billList);
        recyclerCustomerList.setAdapter(billListAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bill_fragement, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A new bill starts with no customer; its customer field picks one.
        if (item.getItemId() == R.id.action_generate_bill) {
            startActivity(new Intent(getActivity(), GenerateBillActivity.class));
        }
        // Returns the result of super, so this method does not itself report the selection as
        // handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Reuses the account list layout, which holds the recycler with id recyclerCustomerList
        // that the binding requires.
        View view = inflater.inflate(R.layout.activity_account_list,
                container, false);
        ButterKnife.bind(this, view);
        // databaseHelper must be set before loadBillList, which queries it.
        databaseHelper = new DatabaseHelper(getActivity());
        loadBillList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the call in onCreateView, this means the list is read twice on the first
        // display.
        loadBillList();
    }
}
