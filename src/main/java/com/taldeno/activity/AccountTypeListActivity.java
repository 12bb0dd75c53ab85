/*
 * Lists the stored account types and lets the user add or edit them through one dialog layout.
 * onCreate loads every type from DatabaseHelper into accountTypeList, which the adapter shows. The
 * create and update dialogs write through createOrUpdateAccType, then change that same list and
 * pass it back with setAccountTypeList. A three-entry category list built from the user's creditor
 * and debtor terms fills each dialog's spinner. Its order decides both which spinner position
 * hides the due-date box and how a saved type maps back to a position.
 */
package com.taldeno.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.adapter.AccountTypeListAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CategoryType;
import com.taldeno.util.BaseActivity;
import com.taldeno.util.Constants;
import com.taldeno.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class AccountTypeListActivity extends BaseActivity {

    @BindView(R.id.recyclerCustomerList)
    RecyclerView categoryListRecycler;

    /**
     * Shared by the adapter and both dialogs; edits here are shown only after setAccountTypeList
     * is called.
     */
    List<AccountType> accountTypeList;
    AccountTypeListAdapter accountTypeAdapter;
    DatabaseHelper databaseHelper;
    /**
     * The order is fixed: 0 combined, 1 creditor, 2 debtor. The spinners' position-1 check and the
     * setSelection mapping in updateAccountTypeDialog both depend on it.
     */
    List<CategoryType> categoryTypeList = null;
    /**
     * Read once in onCreate; the dialogs copy these into each saved type's display name.
     */
    String creditorTermName, debtorTermName, combinedTermName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        databaseHelper = new DatabaseHelper(this);

        // The title joins the stored called term and two string resources with single spaces.
        getSupportActionBar().setTitle(Utility.getCalledTermFromDb(databaseHelper, this) + " "
                + getString(R.string.type_only) + " " + getString(R.string.category_in_brace));

        creditorTermName = Utility.getCreditorCalledTermFromDb(databaseHelper, getApplicationContext());
        debtorTermName = Utility.getDebtorCalledTermFromDb(databaseHelper, getApplicationContext());
        combinedTermName = creditorTermName + " & " + debtorTermName;

        // Always true on a fresh instance, since the field starts null, so the list is built once
        // per activity object from the terms just read.
        if (categoryTypeList == null) {
            categoryTypeList = new ArrayList<>();
            categoryTypeList.add(new CategoryType(Constants.BOTH_ACC_TYPE_ID, combinedTermName));
            categoryTypeList.add(new CategoryType(Constants.CREDIT_ACC_TYPE_ID, creditorTermName));
            categoryTypeList.add(new CategoryType(Constants.DEBIT_ACC_TYPE_ID, debtorTermName));
        }


        // The dialogs edit this list and then hand it back to the adapter through
        // setAccountTypeList.
        accountTypeList = databaseHelper.getAllAccTypes();
        accountTypeAdapter = new AccountTypeListAdapter(this, accountTypeList, databaseHelper);
        categoryListRecycler.setLayoutManager(new LinearLayoutManager(this));
        categoryListRecycler.setAdapter(accountTypeAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category_list_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back; the create item opens the empty create dialog.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.create_category) {
            createAccountTypeDialog(this);

        }
        return false;
    }

    /**
     * Creates a new account type from a name, a category and a due-date flag, saving it only when
     * the trimmed name is not empty.
     */
    public void createAccountTypeDialog(final Context context) {
        View dialogView = getLayoutInflater().inflate(R.layout.create_acc_type_dialog, null);
        final EditText text = dialogView.findViewById(R.id.etCategoryName);
        final Spinner categorySpinner = dialogView.findViewById(R.id.select_category_type_spinner);
        final CheckBox dueDateCheckBox = dialogView.findViewById(R.id.due_date_check);
        // The box starts visible because the spinner begins at position 0, the combined entry.
        dueDateCheckBox.setVisibility(View.VISIBLE);

        ArrayAdapter<CategoryType> categoryTypeArrayAdapter = new ArrayAdapter<CategoryType>(this,
                android.R.layout.simple_spinner_dropdown_item, categoryTypeList);
        categoryTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryTypeArrayAdapter);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The due-date checkbox is hidden only for the credit entry. Hiding it keeps its
                // checked state, but the save handler reads a hidden box as unchecked.
                if(position == 1){
                    dueDateCheckBox.setVisibility(View.GONE);
                }else{
                    dueDateCheckBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The positive button gets an empty listener here only so that the button exists; its real
        // handler is set after show().
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setView(dialogView)
                .setTitle(R.string.create_acc_type)
                .setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // getButton works only after show(). Replacing the button's own click listener means the
        // dialog is not dismissed automatically, so a blank name leaves it open with an error
        // shown.
        Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set true only on a successful save; otherwise the dialog stays open.
                Boolean shouldCloseDialog = false;

                // The empty check runs on the trimmed text, which is the name stored.
                if (text.getText().toString().trim().isEmpty()) {
                    text.setError(getResources().getString(R.string.insert_acc_type));
                } else {
                    text.setError(null);
                    AccountType accountType = new AccountType();
                    accountType.setName(text.getText().toString().trim());
                    // The spinner position indexes categoryTypeList, so position 2 stores
                    // DEBIT_ACC_TYPE_ID.
                    accountType.setType(categoryTypeList.get(categorySpinner.getSelectedItemPosition()).getId());
                    if(dueDateCheckBox.getVisibility() == View.VISIBLE && dueDateCheckBox.isChecked()){
                        accountType.setDueDateRequirement(Constants.DUE_DATE_MANDATORY);
                    }else{
                        accountType.setDueDateRequirement(Constants.DUE_DATE_NOT_MANDATORY);
                    }

                    // Each category id gets the matching term text as its type name; an id outside
                    // the three constants leaves the type name unset.
                    if (accountType.getType() == Constants.BOTH_ACC_TYPE_ID) {
                        accountType.setTypeName(combinedTermName);
                    } else if (accountType.getType() == Constants.CREDIT_ACC_TYPE_ID) {
                        accountType.setTypeName(creditorTermName);
                    } else if (accountType.getType() == Constants.DEBIT_ACC_TYPE_ID) {
                        accountType.setTypeName(debtorTermName);
                    }

                    // The Long returned by createOrUpdateAccType becomes the type's id before it
                    // is appended, so later edits of this entry carry that id.
                    Long code = databaseHelper.createOrUpdateAccType(accountType);

                    accountType.setId(code);
                    // New types go to the end of the list, whatever order getAllAccTypes returned.
                    accountTypeList.add(accountType);
                    accountTypeAdapter.setAccountTypeList(accountTypeList);
                    shouldCloseDialog = true;
                }

                if (shouldCloseDialog)
                    dialog.dismiss();

            }
        });
    }

    /**
     * Shows a type for editing. position is its index in accountTypeList and is where the edited
     * object is put back; the passed object itself is changed in place.
     */
    public void updateAccountTypeDialog(final Context context, final AccountType accountType, final int position) {
        View dialogView = getLayoutInflater().inflate(R.layout.create_acc_type_dialog, null);
        final EditText text = dialogView.findViewById(R.id.etCategoryName);
        final CheckBox dueDateCheckBox = dialogView.findViewById(R.id.due_date_check);

        text.setText(accountType.getName());
        // Puts the cursor after the existing name.
        text.setSelection(accountType.getName().length());

        final Spinner categorySpinner = dialogView.findViewById(R.id.select_category_type_spinner);
        ArrayAdapter<CategoryType> categoryTypeArrayAdapter = new ArrayAdapter<CategoryType>(this,
                android.R.layout.simple_spinner_dropdown_item, categoryTypeList);
        categoryTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryTypeArrayAdapter);


        // Maps the stored category id back to its spinner position; an id matching none leaves the
        // default position 0. The credit case also hides the due-date box, as the listener does.
        if (accountType.getType() == Constants.BOTH_ACC_TYPE_ID) {
            categorySpinner.setSelection(0);
        } else if (accountType.getType() == Constants.CREDIT_ACC_TYPE_ID) {
            categorySpinner.setSelection(1);
            dueDateCheckBox.setVisibility(View.GONE);
        } else if (accountType.getType() == Constants.DEBIT_ACC_TYPE_ID) {
            categorySpinner.setSelection(2);
        }

        // The box reflects the stored flag even while hidden. Because save reads a hidden box as
        // unchecked, switching a due-date type to the creditor entry clears the requirement.
        if(accountType.getDueDateRequirement() == Constants.DUE_DATE_MANDATORY){
            dueDateCheckBox.setChecked(true);
        }else{
            dueDateCheckBox.setChecked(false);
        }

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 1){
                    dueDateCheckBox.setVisibility(View.GONE);
                }else{
                    dueDateCheckBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // Only ids above 7 can be edited; ids of 7 or less open with the fields disabled, no
        // positive button and the title for viewing.
        if (accountType.getId() > 7) {
            dialogBuilder.setView(dialogView)
                    .setTitle(R.string.update_acc_type)
                    .setPositiveButton(R.string.update, null)
                    .setNegativeButton(R.string.cancel, null);

        } else {
            dialogBuilder.setView(dialogView)
                    .setTitle(R.string.view_acc_type)
                    .setNegativeButton(R.string.cancel, null);

            text.setEnabled(false);
            dueDateCheckBox.setEnabled(false);
            categorySpinner.setEnabled(false);
        }

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean shouldCloseDialog = false;

                if (text.getText().toString().trim().isEmpty()) {
                    text.setError(getResources().getString(R.string.insert_acc_type));
                } else {
                    text.setError(null);
                    accountType.setName(text.getText().toString().trim());
                    accountType.setType(categoryTypeList.get(categorySpinner.getSelectedItemPosition()).getId());

                    if (accountType.getType() == Constants.BOTH_ACC_TYPE_ID) {
                        accountType.setTypeName(combinedTermName);
                    } else if (accountType.getType() == Constants.CREDIT_ACC_TYPE_ID) {
                        accountType.setTypeName(creditorTermName);
                    } else if (accountType.getType() == Constants.DEBIT_ACC_TYPE_ID) {
                        accountType.setTypeName(debtorTermName);
                    }

                    // Same rule as create: only a visible, checked box makes the due date
                    // mandatory.
                    if(dueDateCheckBox.getVisibility() == View.VISIBLE && dueDateCheckBox.isChecked()){
                        accountType.setDueDateRequirement(Constants.DUE_DATE_MANDATORY);
                    }else{
                        accountType.setDueDateRequirement(Constants.DUE_DATE_NOT_MANDATORY);
                    }


                    // Here the returned id is not used, and the type keeps the id it came with.
                    databaseHelper.createOrUpdateAccType(accountType);
                    // Removing and then inserting at position swaps in the edited object without
                    // moving its neighbours.
                    accountTypeList.remove(position);
                    accountTypeList.add(position, accountType);
                    accountTypeAdapter.setAccountTypeList(accountTypeList);

                    shouldCloseDialog = true;
                }

                if (shouldCloseDialog)
                    dialog.dismiss();
            }
        });

    }


}
