/*
 * Shows customers in a paged RecyclerView backed by DatabaseHelper. It adds an account-type
 * filter, a sort dialog, a settled-account toggle and a MaterialSearchView. onCreateView loads the
 * account types and the first page. loadFragmentDetails and sortList reload from the start and
 * reset pageNumber to 2, while the scroll listener appends the next page when a downward scroll
 * reaches the last item. The filter is kept as a quoted, comma-joined id string in
 * selectedAccTypeId and the sort order as a preference read through Utility, so every reload uses
 * both. Search results replace only the adapter's list, never customerList.
 */
package com.taldeno.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.taldeno.R;
import com.taldeno.activity.RegisterCustomerActivity;
import com.taldeno.adapter.CustomerListAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.util.Constants;
import com.taldeno.util.Utility;

import java.text.MessageFormat;
import java.util.List;

public class AccountListFragment extends Fragment implements MaterialSearchView.OnQueryTextListener, MaterialSearchView.SearchViewListener {

    public static final String TAG = AccountListFragment.class.getName();
    @BindView(R.id.recyclerCustomerList)
    RecyclerView recyclerCustomerList;
    LinearLayoutManager layoutManager;
    DatabaseHelper databaseHelper;
    CustomerListAdapter customerListAdapter;
    MaterialSearchView searchView;
    List<CustomerModel> customerList;
    /**
     * Total from getCustomerCount, used to cap loopMax while paging. onCreateView and
     * loadFragmentDetails refresh it, but sortList does not.
     */
    int customerCount;
    /**
     * accTypeNames[i] and accTypeSelected[i] both describe accountTypes.get(i); the filter string
     * relies on that alignment.
     */
    String[] accTypeNames;
    boolean[] accTypeSelected;
    List<AccountType> accountTypes;
    /**
     * Stays empty until a type is checked and OK is pressed. It then holds quoted ids joined by ",
     * ", as built by getSelectedAccTypeWithCommaAppended.
     */
    public String selectedAccTypeId = "";
    /**
     * Next page to append. It starts at 2 because every full reload fetches the first page itself
     * and resets this field.
     */
    int pageNumber = 2;
    /**
     * Set true at the end of onCreateView and read through isViewCreated.
     */
    private boolean viewCreated = false;

    /**
     * Register scrolled listener
     */
    private void addOnScrollListener() {
        // Each call adds another listener; onCreateView calls it once.
        recyclerCustomerList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = recyclerCustomerList.getChildCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();


                //Scroll is at BOTTOM
                if (dy > 0) {
                    // Fires only when the last adapter item is on screen. For example, first
                    // visible 15 plus 5 attached children equals 20 items.
                    if (firstVisibleItemPosition + visibleItemCount == totalItemCount) {

                        int limit = Constants.RECORD_LOADING_LIMIT;
                        int loopMax = pageNumber * limit;
                        // With a limit of 20 and pageNumber 2, loopMax is 40 and loopStartFrom is
                        // 21. loopStartFrom is passed as the first argument of the query below.
                        int loopStartFrom = loopMax - (limit - 1);


                        //If number of records are less than limit
                        if (loopMax > customerCount) {
                            // For example, with 33 customers page 2 caps loopMax at 33, and 21 ≤
                            // 33, so it loads. Page 3 gives a start of 41, which is over 33, so
                            // nothing more loads.
                            loopMax = customerCount;
                        }

                        // Loads stop once loopStartFrom passes the capped loopMax.
                        if (loopStartFrom <= loopMax) {
                            //Load new limit number of records and add to the list
                            List<CustomerModel> tempList = databaseHelper.getCustomerListFilterByAccTypeAndOrder(
                                    loopStartFrom,
                                    Utility.getAccListSortConstant(getActivity()),
                                    selectedAccTypeId);
                            // Appending keeps the earlier pages and the scroll position.
                            // pageNumber advances only after a load, so once paging stops it stays
                            // stopped until a reload resets it.
                            customerList.addAll(tempList);
                            customerListAdapter.notifyDataSetChanged();
                            pageNumber++;
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates a dialog to filter account list by Acc types. User can select or
     * deselect Acc types
     */
    private void filterByAccTypesDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(),
                R.style.AlertDialogDarkBlue);

        dialog.setTitle(R.string.filter_by_acc_type);
        dialog.setCancelable(false);
        // The dialog takes its initial checks from accTypeSelected, and the listener writes each
        // toggle into that array at once. That is why Cancel has to swap the array back.
        dialog.setMultiChoiceItems(accTypeNames, accTypeSelected, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                accTypeSelected[which] = isChecked;
            }
        });
        dialog.setPositiveButton(R.string.ok, null);
        dialog.setNegativeButton(R.string.cancel, null);

        // The checks of the applied filter, kept for Cancel.
        final boolean[] appliedAccTypes = accTypeSelected.clone();
        // AlertDialog creates its buttons only once shown, so the click listeners below are
        // attached after show().
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        // When user click OK button
        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setOnClickListener(v -> {

            // Rebuilds the id string from the current checks. loadFragmentDetails then reloads
            // from the first page and recounts customers.
            selectedAccTypeId = getSelectedAccTypeWithCommaAppended(accTypeSelected);

            loadFragmentDetails(selectedAccTypeId);

            //Dismiss dialog
            alertDialog.dismiss();
        });


        // When user click CANCEL button
        Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setOnClickListener(v -> {

            //Drop the unapplied changes, so the checks match the filter shown
            accTypeSelected = appliedAccTypes;

            //Dismiss dialog
            alertDialog.dismiss();
        });
    }


    /**
     * Get all Acc type names in a string array
     *
     * @return string array of  Acc type names
     */
    private String[] getAccTypeList() {
        String[] names = new String[accountTypes.size()];

        for (AccountType at : accountTypes) {
            // Each name goes to the index of its AccountType in accountTypes, so names stay
            // aligned with accountTypes. An empty type list gives an empty array and a dialog with
            // no items.
            names[accountTypes.indexOf(at)] = at.toString();
        }

        return names;
    }


    /**
     * Get a boolean array and convert each true values in it into
     * (single quote + Acc type id + single quote) and join all these
     * together by joining with comma
     *
     * @param booleanArray pass a boolean string array where
     *                     user selected Acc types will be marked true
     * @return returns a string with comma separated selected Acc types
     */
    private String getSelectedAccTypeWithCommaAppended(boolean[] booleanArray) {
        String selectedAccType = "";
        for (int i = 0; i < booleanArray.length; i++) {
            // For example, ids 3, 5, 7 checked true, false, true: the first true gives '3' and the
            // later one adds , '7', giving '3', '7'. With no checks the result is an empty string.
            if (selectedAccType.isEmpty() && booleanArray[i]) {
                selectedAccType += "'" + accountTypes.get(i).getId() + "'";
            } else if (booleanArray[i]) {
                selectedAccType += ", " + "'" + accountTypes.get(i).getId() + "'";
            }
        }
        return selectedAccType;
    }

    /**
     * Shows a dialog for changing sort order of the account list
     */
    public void displaySortDialog() {
        View view = getLayoutInflater().inflate(R.layout.activity_sort_dialog, null);

        // Init view elements
        final RadioGroup sortGroup = view.findViewById(R.id.sort_radio_grp);
        final RadioButton rbAscending = view.findViewById(R.id.rbSortByAscending);
        final RadioButton rbDescending = view.findViewById(R.id.rbSortByDescending);
        final RadioButton rbLatestTransaction = view.findViewById(R.id.rbSortByLatestTransaction);
        final RadioButton rbOldestTransaction = view.findViewById(R.id.rbSortByOldestTransaction);

        //Show the radio button of current sort order
        int currentSortOrder = Utility.getAccListSortConstant(getActivity());
        // Values 1 to 4 match the four buttons, as the listener below stores them. Any other
        // stored value leaves no button checked.
        switch (currentSortOrder) {
            case 1:
                rbAscending.setChecked(true);
                break;
            case 2:
                rbDescending.setChecked(true);
                break;
            case 3:
                rbLatestTransaction.setChecked(true);
                break;
            case 4:
                rbOldestTransaction.setChecked(true);
                break;
            default:
                break;
        }


        // The chosen order is stored as soon as it is checked, so Cancel stores the old order
        // again.
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any other id, such as a cleared group, stores nothing.
                switch (checkedId) {
                    case R.id.rbSortByAscending:
                        Utility.setAccListSortConstant(getContext(), 1);
                        break;
                    case R.id.rbSortByDescending:
                        Utility.setAccListSortConstant(getContext(), 2);
                        break;
                    case R.id.rbSortByLatestTransaction:
                        Utility.setAccListSortConstant(getContext(), 3);
                        break;
                    case R.id.rbSortByOldestTransaction:
                        Utility.setAccListSortConstant(getContext(), 4);
                        break;
                }
            }
        });

        // Create dialog

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.sort);

        dialog.setView(view);

        //When back button is pressed, do nothing
        dialog.setCancelable(false);

        // When user click CANCEL button
        dialog.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            // Writes back the order captured before the dialog opened, undoing the listener's
            // writes. The dialog can't be cancelled by back, so this button and OK are the only
            // ways out.
            Utility.setAccListSortConstant(getContext(), currentSortOrder);
            dialogInterface.dismiss();
        });

        // When user click OK button
        dialog.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            // sortList reads the order the check listener has already stored, so nothing is passed
            // here.
            sortList();
            dialogInterface.dismiss();
        });
        dialog.create().show();
    }

    /**
     * Null until onCreateOptionsMenu has run initilizeMaterialSearchView.
     */
    public MaterialSearchView getMaterialSearchView() {
        return searchView;
    }


    /**
     * Initializes Material Search View
     */
    public void initilizeMaterialSearchView() {
        // Looks up the view in the host activity's layout, so an attached activity is needed.
        searchView = getActivity().findViewById(R.id.dashboard_search_view);
        searchView.setVoiceSearch(true);
        searchView.setHint(getResources().getString(R.string.name)
                + ", " + getResources().getString(R.string.mobileNo)
                + ", " + getResources().getString(R.string.address));
        searchView.setHintTextColor(R.color.list_view_line);
        searchView.setEllipsize(true);
        searchView.setOnSearchViewListener(this);
        searchView.setOnQueryTextListener(this);
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * Replaces the list, layout manager and adapter, starting again from offset 0, and counts the
     * customers again for the paging cap.
     */
    public void loadFragmentDetails(String accTypeId) {
        customerCount = databaseHelper.getCustomerCount();
        customerList = databaseHelper.getCustomerListFilterByAccTypeAndOrder(0,
                Utility.getAccListSortConstant(getActivity()), accTypeId);

        recyclerCustomerList.setHasFixedSize(true);

        // A new adapter is built over the fresh list each time, which also drops any search
        // results shown in the old adapter.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerCustomerList.setLayoutManager(layoutManager);
        customerListAdapter = new CustomerListAdapter(getActivity(),
                customerList, 0);
        recyclerCustomerList.setAdapter(customerListAdapter);
        customerListAdapter.notifyDataSetChanged();
        pageNumber = 2;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_account_list_fragement, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // Must run before setMenuItem, which needs searchView to be assigned.
        initilizeMaterialSearchView();
        MenuItem item = menu.findItem(R.id.action_Search);
        searchView.setMenuItem(item);

        MenuItem settledAccList = menu.findItem(R.id.actionSettledAcc);
        // MessageFormat fills the title pattern with the term returned by getCalledTermFromDb.
        settledAccList.setTitle(MessageFormat.format(getString(R.string.settled_acc),
                Utility.getCalledTermFromDb(databaseHelper, getActivity())));

        settledAccList.setChecked(Utility.isSettledAccVisible(getActivity()));
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.activity_account_list,
                container, false);
        ButterKnife.bind(this, view);

        // databaseHelper must be set before the calls below and before loadFragmentDetails, since
        // all of them query it.
        databaseHelper = new DatabaseHelper(getActivity());
        customerCount = databaseHelper.getCustomerCount();

        accountTypes = databaseHelper.getAllAccTypes();
        accTypeNames = getAccTypeList();
        accTypeSelected = new boolean[accTypeNames.length]; //Default value false

        // Every check starts false, so the first load passes an empty filter string.
        selectedAccTypeId = getSelectedAccTypeWithCommaAppended(accTypeSelected);

        loadFragmentDetails(selectedAccTypeId);

        setViewCreated(true);
        // Added after the first load, so layoutManager and customerList already exist when it
        // first fires.
        addOnScrollListener();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_addCustomer:
                openRegisterAccountActivity(getActivity());
                break;
            case R.id.actionSortBy:
                displaySortDialog();
                break;
            case R.id.actionSortByAccType:
                filterByAccTypesDialog();
                break;
            case R.id.actionSettledAcc:
                // Stores the opposite of the item's current check, then re-reads the stored value
                // for the check mark. sortList then reloads from the first page so the list
                // follows the setting.
                Utility.setSettledAccVisibility(getActivity(), !item.isChecked());
                item.setChecked(Utility.isSettledAccVisible(getActivity()));
                sortList();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        List<CustomerModel> searchResultList;
        // Search results go only to the adapter, and customerList keeps the paged list that an
        // empty query restores. Returning false leaves the default handling to the search view.
        if (newText != null && !newText.isEmpty()) {
            searchResultList = databaseHelper.searchCustomer(newText);
            customerListAdapter.setCustomerModelList(searchResultList);
        } else {

            if (customerList != null) {
                customerListAdapter
                        .setCustomerModelList(customerList);
            }

        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onResume() {

        // When the change flag comes back true, the customer stored in shared preferences is
        // reloaded by id. Only the first loaded entry with the same id is replaced.
        if (Utility.getCustomerDataChangeFlagAndRemove(getActivity())) {
            CustomerModel oldCustomer = Utility.getCustomerDataFromSharedPref(getActivity());
            if (oldCustomer != null) {
                CustomerModel updatedCustomer = databaseHelper.getCustomerWithDueDateById(oldCustomer.getId());
                if (updatedCustomer != null) {
                    if (customerList != null && !customerList.isEmpty()) {
                        CustomerModel tempCustomer = null;
                        for (final CustomerModel cus : customerList) {
                            if (cus.getId().equals(updatedCustomer.getId())) {
                                tempCustomer = cus;
                                break;
                            }
                        }

                        // The replacement goes in at the same index, so order and scroll position
                        // stay. A customer outside the loaded pages is left alone.
                        if (tempCustomer != null) {
                            int index = customerList.indexOf(tempCustomer);
                            customerList.remove(index);
                            customerList.add(index, updatedCustomer);

                            customerListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onSearchViewClosed() {
        // Closing search reloads with the current filter and sort, building a new adapter from the
        // first page.
        loadFragmentDetails(selectedAccTypeId);
    }

    @Override
    public void onSearchViewShown() {

    }

    public void openRegisterAccountActivity(Activity activity) {
        Intent registerCustomer = new Intent(activity, RegisterCustomerActivity.class);
        registerCustomer.putExtra("SELECTED_FRAGMENT_POSITION", 1);
        activity.startActivity(registerCustomer);
    }

    public void setViewCreated(boolean viewCreated) {
        this.viewCreated = viewCreated;
    }

    /**
     * Unlike loadFragmentDetails, it keeps the layout manager and adapter and only swaps the
     * adapter's list. It does not recount customers.
     */
    public void sortList() {
        customerList = databaseHelper.getCustomerListFilterByAccTypeAndOrder(
                0,
                Utility.getAccListSortConstant(getActivity()), selectedAccTypeId);
        customerListAdapter.setCustomerModelList(customerList);
        pageNumber = 2;
    }
}
