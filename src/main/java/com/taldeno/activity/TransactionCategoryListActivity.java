/*
 * Lists transaction categories from DatabaseHelper and lets the user create or edit them in a
 * dialog. onCreate reads the creditor and debtor terms, builds the three category types labelled
 * with them, loads the categories and attaches the adapter; both dialogs depend on these fields.
 * Both dialogs share the same layout and the same type-to-label mapping. Each saves through
 * createOrUpdateTransactionCategory, updates the in-memory list, passes it to the adapter and sets
 * the customer-updated flag.
 */
package com.taldeno.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.adapter.AccountCategoryListAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.CategoryType;
import com.taldeno.model.TransactionCategory;
import com.taldeno.util.BaseActivity;
import com.taldeno.util.Constants;
import com.taldeno.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class TransactionCategoryListActivity extends BaseActivity {

    /**
     * In-memory copy that is handed back to the adapter after each save.
     */
    List<TransactionCategory> categories;
    @BindView(R.id.recyclerCustomerList)
    RecyclerView categoryListRecycler;
    AccountCategoryListAdapter categoryAdapter;
    DatabaseHelper databaseHelper;
    /**
     * Spinner options in a fixed order: credit, debit, both. Spinner positions index into this
     * list, and the update dialog's selections 0, 1 and 2 rely on this order.
     */
    List<CategoryType> categoryTypes = null;
    String creditorTerm;
    String debtorTerm;

    public void createTransactionCategoryDialog(Context context) {
        View view = getLayoutInflater().inflate(R.layout.create_acc_type_dialog, null);

        final EditText nameEditText = view.findViewById(R.id.etCategoryName);
        final Spinner typeSpinner = view.findViewById(R.id.select_category_type_spinner);
        ArrayAdapter<CategoryType> accountCategoryTypeAdapter = new ArrayAdapter<CategoryType>(this,
                android.R.layout.simple_spinner_dropdown_item, categoryTypes);
        accountCategoryTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(accountCategoryTypeAdapter);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(R.string.create_transaction_category);

        // A listener must be passed here so the builder creates a positive button that can be
        // fetched after show().
        builder.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Replaced by the button's own click listener after show()
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Setting the listener on the button after show() keeps the dialog open on invalid input;
        // a builder listener would dismiss it on any click.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a completely empty name is rejected; whitespace-only names are accepted.
                if (nameEditText.getText().toString().isEmpty()) {
                    nameEditText.setError(getResources().getString(R.string.insert_transaction_category));
                } else {

                    nameEditText.setError(null);
                    TransactionCategory category = new TransactionCategory();
                    category.setName(nameEditText.getText().toString());

                    // The selected spinner position picks the CategoryType whose id becomes the
                    // stored type constant.
                    category.setType(categoryTypes.get(typeSpinner.getSelectedItemPosition()).getId());
                    // The label follows the type: creditor term, debtor term, or both joined by
                    // the localized "and" string with spaces.
                    if (category.getType() == Constants.CREDIT_ACC_CATEGORY) {
                        category.setTypeName(creditorTerm);
                    } else if (category.getType() == Constants.DEBIT_ACC_CATEGORY) {
                        category.setTypeName(debtorTerm);
                    } else if (category.getType() == Constants.BOTH_ACC_CATEGORY) {
                        category.setTypeName(creditorTerm + " " + getString(R.string.and) + " " + debtorTerm);
                    }

                    // The id returned by the database is kept so later edits update this row.
                    int categoryId = databaseHelper.createOrUpdateTransactionCategory(category, TransactionCategoryListActivity.this);
                    category.setId(categoryId);
                    // User-created categories are never system-generated, so the edit dialog keeps
                    // them editable.
                    category.setSystemGenerated(false);
                    categories.add(category);

                    categoryAdapter.setTransactionCategoryList(categories);

                    Utility.setCustomerUpdatedFlag(TransactionCategoryListActivity.this);
                    dialog.dismiss();
                }

            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        databaseHelper = new DatabaseHelper(this);

        creditorTerm = Utility.getCreditorCalledTermFromDb(databaseHelper, getApplicationContext());
        debtorTerm = Utility.getDebtorCalledTermFromDb(databaseHelper, getApplicationContext());

        // The list is built only when still null, so it is created once per activity instance.
        if (categoryTypes == null) {
            categoryTypes = new ArrayList<>();
            categoryTypes.add(new CategoryType(Constants.CREDIT_ACC_CATEGORY, creditorTerm));
            categoryTypes.add(new CategoryType(Constants.DEBIT_ACC_CATEGORY, debtorTerm));
            categoryTypes.add(new CategoryType(Constants.BOTH_ACC_CATEGORY, creditorTerm + " " + getString(R.string.and) + " " + debtorTerm));

        }

        // Categories are loaded after the terms so the adapter starts with the current data.
        categories = databaseHelper.getAllTransactionCategories(this);

        categoryAdapter = new AccountCategoryListAdapter(this, categories, databaseHelper);
        categoryListRecycler.setLayoutManager(new LinearLayoutManager(this));
        categoryListRecycler.setAdapter(categoryAdapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_category_list_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns false even for handled items, leaving the event available to other handlers.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.create_category)
            createTransactionCategoryDialog(this);

        return false;
    }

    /**
     * The category object is edited in place and written back at the same list position.
     */
    public void updateTransactionCategoryDialog(Context context, final TransactionCategory category, final int position) {
        View view = getLayoutInflater().inflate(R.layout.create_acc_type_dialog, null);

        final EditText nameEditText = view.findViewById(R.id.etCategoryName);
        nameEditText.setText(category.getName());
        // Places the cursor after the existing name.
        nameEditText.setSelection(category.getName().length());

        final Spinner typeSpinner = view.findViewById(R.id.select_category_type_spinner);
        ArrayAdapter<CategoryType> accountCategoryTypeAdapter = new ArrayAdapter<CategoryType>(this,
                android.R.layout.simple_spinner_dropdown_item, categoryTypes);
        accountCategoryTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(accountCategoryTypeAdapter);

        // Maps the stored type to its spinner index, matching the order of categoryTypes.
        if (category.getType() == Constants.CREDIT_ACC_CATEGORY) {
            typeSpinner.setSelection(0);
        } else if (category.getType() == Constants.DEBIT_ACC_CATEGORY) {
            typeSpinner.setSelection(1);
        } else if (category.getType() == Constants.BOTH_ACC_CATEGORY) {
            typeSpinner.setSelection(2);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // System-generated categories open read-only: there is no Update button and both inputs
        // are disabled.
        if (!category.isSystemGenerated()) {
            builder.setView(view)
                    .setTitle(R.string.update_transaction_category)
                    .setPositiveButton(R.string.update, null);
        } else {
            builder.setView(view).setTitle(R.string.view_transaction_category);
            nameEditText.setEnabled(false);
            typeSpinner.setEnabled(false);
        }

        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (nameEditText.getText().toString().isEmpty()) {
                    nameEditText.setError(getResources().getString(R.string.insert_acc_type));
                } else {

                    nameEditText.setError(null);
                    category.setName(nameEditText.getText().toString());

                    // The type and label are recomputed exactly as in the create dialog.
                    category.setType(categoryTypes.get(typeSpinner.getSelectedItemPosition()).getId());
                    if (category.getType() == Constants.CREDIT_ACC_CATEGORY) {
                        category.setTypeName(creditorTerm);
                    } else if (category.getType() == Constants.DEBIT_ACC_CATEGORY) {
                        category.setTypeName(debtorTerm);
                    } else if (category.getType() == Constants.BOTH_ACC_CATEGORY) {
                        category.setTypeName(creditorTerm + " " + getString(R.string.and) + " " + debtorTerm);
                    }

                    // The category keeps its existing id, so this call updates the existing row
                    // rather than inserting one.
                    databaseHelper.createOrUpdateTransactionCategory(category, TransactionCategoryListActivity.this);
                    // Removing and re-inserting at the same index keeps the item's place in the
                    // list.
                    categories.remove(position);
                    categories.add(position, category);
                    categoryAdapter.setTransactionCategoryList(categories);

                    Utility.setCustomerUpdatedFlag(TransactionCategoryListActivity.this);

                    dialog.dismiss();
                }

            }
        });

    }


}
