package com.taldeno.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.taldeno.R;
import com.taldeno.adapter.CustomerListAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.util.Constants;
import com.taldeno.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Contact list with paging, sorting, account-type filtering and search. When listMode is 3 or 4,
 * the sender contact is left out of the list.
 */
public class CustomerListActivity extends AppCompatActivity {

    @BindView(R.id.customerListRecycler)
    RecyclerView customerListRecycler;

    LinearLayoutManager layoutManager;
    DatabaseHelper databaseHelper;
    List<CustomerModel> customerModelList;
    CustomerListAdapter adapter;
    MaterialSearchView searchView;
    int customerCount;

    //flag = 1 open from 'TransactionEntry' page
    //flag = 3 or 4: the sender contact is left out of the list
    int listMode = 0;
    private int sortConstant = 1;//1=Sort by name(ascending),2=Sort by name(descending),3=Latest transaction, 4=Oldest transaction
    int page = 1;
    int senderCustomerId = 0;
    String[] accTypeNames;
    boolean[] selectedAccTypes;
    List<AccountType> accountTypes;
    int accountType;//0 - filter by the account types checked in the dialog, else by transaction type

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        ButterKnife.bind(this);

        databaseHelper = new DatabaseHelper(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(Utility.getCalledTermFromDb(databaseHelper, this));
        listMode = getIntent().getIntExtra("flag", 0);
        senderCustomerId = getIntent().getIntExtra("CustomerIdOfSender", 0);
        accountType = getIntent().getIntExtra("accountType", 0);
        customerCount = databaseHelper.getCustomerCount();
        accountTypes = databaseHelper.getAllAccTypes();
        // The positions in this array match accountTypes, so a dialog index maps straight to
        // accountTypes.get(index).
        accTypeNames = getAccTypeList();
        // Nothing starts checked, so the first load with accountType 0 asks for an empty id list.
        selectedAccTypes = new boolean[accTypeNames.length];
        customerListRecycler = findViewById(R.id.customerListRecycler);

        loadListData(getSelectedAccTypesWithCommaAppended(selectedAccTypes));
        addOnScrollListener();
        loadMaterialSearchView();
    }

    private void addOnScrollListener() {
        customerListRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = customerListRecycler.getChildCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // More rows load only on a downward scroll, once the last row is visible.
                if (dy > 0) {
                    if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                        int pageSize = Constants.RECORD_LOADING_LIMIT;
                        int endIndex = pageSize * page;
                        // Gives the 1-based first row of the next page. With a limit of 20 and
                        // page 2: endIndex 40, startIndex 21.
                        int startIndex = endIndex - (pageSize - 1);
                        // customerCount is read in onCreate and again when onResume reloads the
                        // list, and counts every customer, not just the filtered ones. Paging stops
                        // once startIndex passes min(endIndex, customerCount).
                        if (startIndex <= (endIndex <= customerCount ? endIndex : customerCount)) {

                            // Uses the current sortConstant and the current filter, so a new page
                            // follows whatever order was chosen last.
                            customerModelList.addAll(getCustomerModelList(listMode, getSelectedAccTypesWithCommaAppended(selectedAccTypes), startIndex));

                            adapter.notifyDataSetChanged();
                            page++;
                        }
                    }
                }

            }
        });
    }

    /**
     * shows the dialog to choose the account categories to see the contacts
     */
    private void filterByCategoriesDialog() {
        AlertDialog.Builder categoriesBuilder = new AlertDialog.Builder(this, R.style.AlertDialogDarkBlue);
        categoriesBuilder.setTitle(R.string.filter_by_acc_type);
        categoriesBuilder.setCancelable(false);

        // A check is written into selectedAccTypes as soon as it is toggled. Cancel puts back the
        // checks the shown list was loaded with, and only OK reloads the list.
        final boolean[] shownAccTypes = selectedAccTypes.clone();
        categoriesBuilder.setMultiChoiceItems(accTypeNames, selectedAccTypes, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                selectedAccTypes[which] = isChecked;
            }
        });
        // The OK listener is attached after show(), because getButton only returns the button once
        // the dialog is shown.
        categoriesBuilder.setPositiveButton(R.string.ok, null);
        categoriesBuilder.setNegativeButton(R.string.cancel, (dialog, which) ->
                System.arraycopy(shownAccTypes, 0, selectedAccTypes, 0, shownAccTypes.length));

        final AlertDialog categoryDialog = categoriesBuilder.create();
        categoryDialog.show();

        categoryDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accTypeIdCommaAppended = getSelectedAccTypesWithCommaAppended(selectedAccTypes);
                loadListData(accTypeIdCommaAppended);
                categoryDialog.dismiss();
            }
        });
    }

    /**
     * return array of account type names
     * @return String[]
     */
    private String[] getAccTypeList() {
        // Builds one display name per account type, in list order, for the filter dialog.
        String[] categoryArr = new String[accountTypes.size()];

        for (AccountType category : accountTypes) {
            categoryArr[accountTypes.indexOf(category)] = category.toString();
        }
        return categoryArr;
    }

    /**
     * sort the contacts by sortConstant(sort in ASC, DESC, Latest and Oldest
     * transaction) and returns the modified list
     * @param flag - flag for allowing or restricting contact to show in the list
     * @param selectedAccTypeId - account type id
     * @param startIndex - start index
     * @return List<CustomerModel>
     */
    private List<CustomerModel> getCustomerModelList(int flag, String selectedAccTypeId, int startIndex) {
        List<CustomerModel> sortCustomerModel = new ArrayList<>();
        List<CustomerModel> customerModelList = databaseHelper.getCustomerListFilterByAccTypeAndOrder(startIndex, sortConstant, selectedAccTypeId);
        // Modes 3 and 4 drop the sender after the page is fetched, so such a page can hold one row
        // fewer than the limit.
        if (flag == 3 || flag == 4) {
           for (CustomerModel cm : customerModelList) {
                if (cm.getId() != senderCustomerId)
                    sortCustomerModel.add(cm);
            }
            return sortCustomerModel;
        } else {
            return customerModelList;
        }
    }

    /**
     * get the ids of the account types checked in the list, each in quotes
     * and separated by a comma (','), and return them as String;
     * if an account type was passed in, the ids come from the database instead
     * @param customerAccTypes boolean[]
     * @return String
     */
    private String getSelectedAccTypesWithCommaAppended(boolean[] customerAccTypes) {
        // When an accountType extra is given, the checks made in the dialog are ignored and the
        // ids come from the transaction type.
        if (accountType == 0) {
            // build the list from the types checked in the filter dialog
            String accTypeIdCommaAppended = "";
            for (int i = 0; i < customerAccTypes.length; i++) {
                if (accTypeIdCommaAppended.isEmpty() && customerAccTypes[i]) {
                    // first checked type
                    accTypeIdCommaAppended = "'" + accountTypes.get(i).getId() + "'";
                } else if (customerAccTypes[i]) {
                    // any further checked type
                    accTypeIdCommaAppended = accTypeIdCommaAppended + ", '" + accountTypes.get(i).getId() + "'";
                }
            }
            return accTypeIdCommaAppended;
        } else {
            return databaseHelper.getAccTypesIdCommaAppendedByTransactionType(accountType);
        }
    }

    /**
     * shows sort by four options - sort in ASC, sort in dsc, latest and oldest
     */
    public void displaySortDialog() {
        View sortByDialog = getLayoutInflater().inflate(R.layout.activity_sort_dialog, null);
        RadioGroup radioGroup = sortByDialog.findViewById(R.id.sort_radio_grp);
        RadioButton rbSortByAscending = sortByDialog.findViewById(R.id.rbSortByAscending);
        RadioButton rbSortByDescending = sortByDialog.findViewById(R.id.rbSortByDescending);
        RadioButton rbSortByLatestTransaction = sortByDialog.findViewById(R.id.rbSortByLatestTransaction);
        RadioButton rbSortByOldestTransaction = sortByDialog.findViewById(R.id.rbSortByOldestTransaction);

        // Pre-selects the radio button for the current order.
        switch (sortConstant) {
            case 1:
                rbSortByAscending.setChecked(true);
                break;
            case 2:
                rbSortByDescending.setChecked(true);
                break;
            case 3:
                rbSortByLatestTransaction.setChecked(true);
                break;
            case 4:
                rbSortByOldestTransaction.setChecked(true);
                break;
        }

        // sortConstant changes as soon as a radio button is picked. Cancel puts back the order the
        // shown list was loaded with, so later pages keep that order.
        final int shownSortConstant = sortConstant;
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbSortByAscending:
                    sortConstant = 1;
                    break;
                case R.id.rbSortByDescending:
                    sortConstant = 2;
                    break;
                case R.id.rbSortByLatestTransaction:
                    sortConstant = 3;
                    break;
                case R.id.rbSortByOldestTransaction:
                    sortConstant = 4;
                    break;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sort);
        builder.setView(sortByDialog);
        builder.setCancelable(false);

        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            sortConstant = shownSortConstant;
            dialogInterface.dismiss();
        });
        // OK reloads from the first row with the new order.
        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            sortList();
            dialogInterface.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * loads the list of contacts in recycler view
     * @param accTypeIdCommaAppended - comma appended account type id
     */
    public void loadListData(String accTypeIdCommaAppended) {

        customerModelList = getCustomerModelList(listMode, accTypeIdCommaAppended, 0);
        customerListRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        customerListRecycler.setLayoutManager(layoutManager);
        adapter = new CustomerListAdapter(this, customerModelList, listMode);
        customerListRecycler.setAdapter(adapter);

        // The first page came from index 0, so the next scroll asks for page 2.
        page = 2;
    }

    /**
     * search contacts by letter
     */
    public void loadMaterialSearchView() {
        searchView = findViewById(R.id.dashboard_search_view);
        searchView.setVoiceSearch(true);
        searchView.setHint(getResources().getString(R.string.name) + ", " + getResources().getString(R.string.mobileNo) + ", " + getResources().getString(R.string.address));
        searchView.setEllipsize(true);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchQuery) {
                // An empty query leaves the current results on screen.
                if (searchQuery != null && !searchQuery.isEmpty()) {
                    // This local list shadows the field. The field keeps the unsearched rows so
                    // they can be restored when the search closes.
                    List<CustomerModel> customerModelList = databaseHelper.searchCustomer(searchQuery);
                    if (listMode == 3 || listMode == 4) {
                        // The sender is dropped by id, as getCustomerModelList does.
                        for (int i = customerModelList.size() - 1; i >= 0; i--) {
                            if (customerModelList.get(i).getId() == senderCustomerId)
                                customerModelList.remove(i);
                        }
                        adapter.setCustomerModelList(customerModelList);
                    } else {
                        adapter.setCustomerModelList(customerModelList);
                    }
                }
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {
                adapter.setCustomerModelList(customerModelList);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_list_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // searchView must already be set. loadMaterialSearchView runs in onCreate, before the menu
        // is created.
        searchView.setMenuItem(item);

        MenuItem actionSettledAcc = menu.findItem(R.id.actionSettledAcc);
        actionSettledAcc.setTitle(MessageFormat.format(getString(R.string.settled_acc), Utility.getCalledTermFromDb
                (databaseHelper, this)));
        actionSettledAcc.setChecked(actionSettledAcc.isChecked());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.add_customer) {
            Intent customerListIntent = new Intent(this, RegisterCustomerActivity.class);
            customerListIntent.putExtra("SELECTED_FRAGMENT_POSITION", 1);
            startActivity(customerListIntent);
        } else if (item.getItemId() == R.id.actionSortBy) {
            displaySortDialog();

        } else if (item.getItemId() == R.id.actionSortByAccType) {
            filterByCategoriesDialog();

        } else if (item.getItemId() == R.id.actionSettledAcc) {
            item.setChecked(!item.isChecked());

        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // An open search closes first, and the next Back leaves the screen.
        if (searchView.isSearchOpen())
            searchView.closeSearch();
        else if (listMode == 1) {//come from entry activity
            // Opened from transaction entry: returns RESULT_OK with CustomerId 0 and the same
            // accountType.
            Intent intent = new Intent(this, TransactionEntryActivity.class);
            intent.putExtra("CustomerId", 0);
            intent.putExtra("fromMainActivityPage", true);
            intent.putExtra("accountType", accountType);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Both reads are needed. The null check stops a missing value from being unboxed. The list
        // and the customer count reload only when "registerCustomer" is true, and this method does
        // not reset that flag.
        if (Utility.getObjectFromSharedPref(getApplicationContext(), "registerCustomer", Boolean.class) != null &&
                Utility.getObjectFromSharedPref(getApplicationContext(), "registerCustomer", Boolean.class)) {

            customerCount = databaseHelper.getCustomerCount();
            loadListData(getSelectedAccTypesWithCommaAppended(selectedAccTypes));
        }

        super.onResume();
    }

    /**
     * sort the list by sortConstant (sort ascending, descending, latest transaction and oldest transaction)
     */
    public void sortList() {
        // Throws away the pages already loaded and refills the adapter from index 0.
        customerModelList = getCustomerModelList(listMode, getSelectedAccTypesWithCommaAppended(selectedAccTypes), 0);
        adapter.setCustomerModelList(customerModelList);

        page = 2;
    }
}
