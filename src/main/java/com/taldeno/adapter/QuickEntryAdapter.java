/*
 * Backs a list of editable rows for entering several transactions at once, each row bound to one
 * TransactionModel that its listeners write into as the user types or picks. Customer suggestions
 * and categories come from DatabaseHelper into two lists that every row shares, customerList and
 * categoryList. These lists are refilled in place, so each row's ArrayAdapter shows the new
 * contents after notifyDataSetChanged. validateDueDateRequirement runs after most edits to enable
 * or disable the due date field and to lock the type spinner to the customer's account type.
 * getTransactionModelListForSaveInDb checks every row, marks errors on the models, and returns the
 * rows to save only when none has an error. onCreateViewHolder must run before any bind, because
 * it creates db and loads categoryList.
 */
package com.taldeno.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.TransactionCategory;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuickEntryAdapter extends RecyclerView.Adapter<QuickEntryAdapter.ViewHolder> {

    /**
     * Shared by every row's customer dropdown; setCustomerNameAdapter replaces its contents with
     * the database matches for the text in whichever row changed last.
     */
    List<CustomerModel> customerList = new ArrayList<>();
    /**
     * Null until onCreateViewHolder loads it; every row's category spinner reads it, and a type
     * selection in any row refills it in place.
     */
    List<TransactionCategory> categoryList = null;
    /**
     * Spinner index 0 maps to model type "cr" and index 1 to "dr", both in the type listener and
     * in the selection made from the stored type.
     */
    private final String[] transactionTypeString = {"Credit", "Debit"};
    private final  Context context;

    private List<TransactionModel> transactionModelList;
    private DatabaseHelper db;
    /**
     * Used by the delete button to drop the laid-out row views before a full refresh.
     */
    RecyclerView recyclerView;

    public QuickEntryAdapter(Activity context, List<TransactionModel> transactionModelList,RecyclerView recyclerView) {
        this.context = context;
        this.transactionModelList = transactionModelList;
        this.recyclerView=recyclerView;
    }

    /**
     * Null-safe size, unlike getItemCount, which expects the list to be set.
     */
    public int getCount() {
        return transactionModelList != null ? transactionModelList.size() : 0;
    }

    @Override
    public int getItemCount() {
        return transactionModelList.size();
    }

    public List<TransactionModel> getTransactionModelList() {
            return transactionModelList;
    }

    /**
     * Checks each row that has a customer, writes the first failing check's message into the
     * model, and refreshes that row so the error shows. A row passes when it has a type, a
     * non-zero amount and, when required, a picked due date. The due date is required for a debit
     * above the customer's balance on an account whose due date is mandatory: for example, balance
     * 500 and "dr" 800 with due date 0 gets the due date error. Returns the checked rows only if
     * at least one passed and none carries an error; otherwise returns null.
     */
    public List<TransactionModel> getTransactionModelListForSaveInDb() {
        List<TransactionModel> newTransactionList = new ArrayList<>();
        // Counts the rows that pass every check on this call; if it stays 0, the loop ends without
        // returning and the method gives null.
        int validRows = 0;
        //First need to loop and check all the fields before saving...
        for (TransactionModel transactionModel:transactionModelList) {
            if (transactionModel.getCustomerModel() !=null) {
                // Checks run in this order and only the first failure is recorded; error fields
                // are cleared only when a row passes, so an error from an earlier call stays on
                // the row until then.
                if (transactionModel.getType() == null ||transactionModel.getType().isEmpty()) {
                    transactionModel.setTransactionTypeError(context.getString(R.string.select_transaction_type));
                    //Error
                } else if (transactionModel.getAmount() == null || transactionModel.getAmount() == 0) {
                    transactionModel.setAmountError(context.getString(R.string.amount_warning));
                    //Error
                }    else if(transactionModel.getCustomerModel().getAccType()!=null &&  transactionModel.getCustomerModel().getAccType().getDueDateRequirement() == Constants.DUE_DATE_MANDATORY && transactionModel.getType().equalsIgnoreCase("dr") && transactionModel.getAmount() > transactionModel.getCustomerModel().getBalance() && transactionModel.getDueDate()==0L) {
                    //If amount is greater than due amount
                    transactionModel.setDueDateError(context.getString(R.string.dueDate));
                } else{
                    // A passing row has all five error fields cleared, and its category is reset
                    // to 0 when advanced accounting is off.
                    validRows++;
                    //setting all error fields as null
                    transactionModel.setCustomerError(null);
                    transactionModel.setTransactionTypeError(null);
                    transactionModel.setAmountError(null);
                    transactionModel.setTransactionDateError(null);
                    transactionModel.setDueDateError(null);

                    //If advanced accounting not enabled then default category id is set to 0
                    if(!db.isAdvancedAccountingEnabled())
                        transactionModel.setCategoryId(0);
                }
                // Failing rows are added too, so the final scan below can see their errors.
                newTransactionList.add(transactionModel);
                //Notify to update the error
                notifyItemChanged(transactionModelList.indexOf(transactionModel));
            }

            //When it reach end of list and we got some new transactions....
            if(transactionModelList.indexOf(transactionModel) == transactionModelList.size()-1 && validRows > 0) {
                // Reached only on the last list element and only with at least one valid row. For
                // example, two rows with customers, one passing and one without an amount, give
                // validRows 1 and rowsWithError 1, so null is returned.
                int rowsWithError = 0;
                for (TransactionModel model : newTransactionList) {
                    if(model.getCustomerError()!=null || model.getTransactionTypeError() != null || model.getAmountError() != null || model.getTransactionDateError() != null || model.getDueDateError() != null)
                        rowsWithError++;
                }
                if(rowsWithError>0)
                    return null;
                else {
                    // Sets the "newTransactionAdded" flag in shared preferences before the rows
                    // are handed back for saving.
                    Utility.setObjectIntoSharedPref(context, "newTransactionAdded",true);
                    return newTransactionList;
                }
            }
        }
        // Reached when no row passed, including when the list is empty.
        return null;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setTransactionModelList(List<TransactionModel> transactionModelList) {
        this.transactionModelList = transactionModelList;
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first category whose id equals the model's categoryId, or 0 when
     * none matches; with ids 5, 7, 9 and a categoryId of 7, the result is 1.
     */
    private int getCategoryPosition(TransactionModel model,List<TransactionCategory> transactionCategoryList){
        int categoryIndex=0;
        for (TransactionCategory transactionCategoryItem:transactionCategoryList) {
                if(model.getCategoryId().equals(transactionCategoryItem.getId())) {
                    categoryIndex=transactionCategoryList.indexOf(transactionCategoryItem);
                    break;
                }
        }
        return categoryIndex;
    }

    /**
     * Loads the categories of the given type and refills the shared categoryList in place, so
     * every spinner adapter built on it sees them after the notify; then it re-runs the due date
     * check for this row.
     */
    private void getTransactionCategoryAdapterByType(final TransactionModel transactionModel, ArrayAdapter<TransactionCategory> transactionCategoryArrayAdapter,int type,final ViewHolder holder) {
        List<TransactionCategory> transactionCategoryList = db.getAllTransactionCategoriesOnType(context,type);
        categoryList.clear();
        categoryList.addAll(transactionCategoryList);
        transactionCategoryArrayAdapter.notifyDataSetChanged();
        validateDueDateRequirement(transactionModel, holder);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The listeners created below capture this model, so edits on the row write straight into
        // this list element.
        final TransactionModel transactionModel = transactionModelList.get(position);
        // A reused row view still carries the watchers of the model it showed before; they go
        // before the texts below are set, so no keystroke reaches that model.
        holder.customerInput.removeTextChangedListener(holder.customerWatcher);
        holder.amountInput.removeTextChangedListener(holder.amountWatcher);
        //Adding Sr. No.
        holder.srNoText.setText((holder.getAdapterPosition() + 1) + ". ");

        // A stored name is shown with the caret at its end; with no name, the field is cleared and
        // any customer error from the last save attempt is shown.
        if (transactionModel.getCustomerName() != null && !transactionModel.getCustomerName().isEmpty()) {
            //setting the customer name
            holder.customerInput.setText(transactionModel.getCustomerName());
            //setting the curser at end
            holder.customerInput.setSelection(transactionModel.getCustomerName().length());
            validateDueDateRequirement(transactionModel, holder);
        }else {
            holder.customerInput.setText("");
            setError(holder.customerInput, transactionModel.getCustomerError());
        }

        // The amount is written back as text; with no amount, the field is cleared and the amount
        // error, if any, is shown.
        if (transactionModel.getAmount() != null) {
            //setting the transaction amount
            holder.amountInput.setText(String.valueOf(transactionModel.getAmount()));
            //setting the curser at end
            holder.amountInput.setSelection((String.valueOf(transactionModel.getAmount())).length());
        }  else {
            holder.amountInput.setText("");
            setError(holder.amountInput, transactionModel.getAmountError());
        }


            //Setting the called term as hint
            holder.customerInput.setHint(Utility.getCalledTermFromDb(db,context));
            //Showing suggestions after two characters
            holder.customerInput.setThreshold(2);
            //Creating adapter to fill values in customer input field
            final ArrayAdapter<CustomerModel> customerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, customerList);
            //getting default spinner dropdown layout
            customerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //setting adapter to autocomplete text view
            holder.customerInput.setAdapter(customerAdapter);
            //if customer input text is changed
            holder.customerInput.addTextChangedListener(holder.customerWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reloads the shared suggestion list from the database for the full current
                    // text on every change; the dropdown itself appears only after two characters.
                    setCustomerNameAdapter(customerAdapter, holder.customerInput.getText().toString(), holder);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            //If customer is selected from drop down list
            holder.customerInput.setOnItemClickListener((parent, view, clickedPosition, id) -> {
                // Looks up the customer by the text that the selection put into the field, not by
                // clickedPosition, and updates the model's customer, id, account type and name
                // from it before the due date check.
                CustomerModel customer = db.getCustomerByName(holder.customerInput.getText().toString().trim());
                transactionModel.setCustomerModel(customer);
                transactionModel.setCustomerId(customer.getId());
                transactionModel.setAccTypeModel(customer.getAccType());
                transactionModel.setCustomerName(customer.getName());
                validateDueDateRequirement(transactionModel, holder);
            });


        //Adapter to add value in spinner
        final ArrayAdapter<TransactionCategory> transactionCategoryArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, categoryList);
        //Dropdown layout
        transactionCategoryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the adapter in spinner view
        holder.categorySpinner.setAdapter(transactionCategoryArrayAdapter);
        //Implementing the Listener event when spinner value is changed
        holder.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Reads the shared categoryList when the selection happens, so pos indexes its
                // current contents.
                transactionModel.setTransactionCategory(categoryList.get(pos));
                transactionModel.setCategoryId(categoryList.get(pos).getId());
                validateDueDateRequirement(transactionModel, holder);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // With a stored category, the spinner moves to its index; otherwise the model takes the
        // first category, which needs categoryList to be non-empty.
        if (transactionModel.getTransactionCategory() != null) {
            holder.categorySpinner.setSelection(getCategoryPosition(transactionModel , categoryList));
            validateDueDateRequirement(transactionModel, holder);
        }
        else{ //defaulting to the first category
            transactionModel.setCategoryId(categoryList.get(0).getId());
            transactionModel.setTransactionCategory(categoryList.get(0));
        }


        //Adapter to add value in spinner
        final ArrayAdapter<String> transactionTypeArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, transactionTypeString);
        //Dropdown layout
        transactionTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the adapter in spinner view
        holder.transactionTypeSpinner.setAdapter(transactionTypeArrayAdapter);
        //Implementing the Listener event when spinner value is changed
        holder.transactionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Index 0 is "Credit" in transactionTypeString.
                if (pos == 0) {
                    transactionModel.setType("cr");
                } else {
                    transactionModel.setType("dr");
                }
                // Passes Constants.CREDIT_ACC_CATEGORY for both types, so the same category set is
                // reloaded on every selection.
                getTransactionCategoryAdapterByType(transactionModel, transactionCategoryArrayAdapter, Constants.CREDIT_ACC_CATEGORY,holder);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        // Mirrors the stored type: "dr" in any case selects Debit, and anything else, null
        // included, selects Credit.
        if (transactionModel.getType() != null && transactionModel.getType().equalsIgnoreCase("dr"))
            holder.transactionTypeSpinner.setSelection(1);
        else
            holder.transactionTypeSpinner.setSelection(0);


        //Date picker listener for due date picker
        final DatePickerDialog.OnDateSetListener dueDatePicker = (view, year, monthOfYear, dayOfMonth) -> {
            // Starts from the current time and replaces only the date, so the stored due date, in
            // epoch milliseconds, keeps the current time of day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            transactionModel.setDueDate(calendar.getTime().getTime());
            holder.dueDateInput.setText(Utility.getDateString(context, calendar.getTime()));
            // Clears the error that enableDueDate may have shown, once a date is chosen.
            holder.dueDateInput.setError(null);
        };

        //When clicks on due date picker
        holder.dueDateInput.setOnClickListener(view -> pickDueDate(holder, dueDatePicker));

        //Setting listener when user change amount
        holder.amountInput.addTextChangedListener(holder.amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field, or a lone "." that is no number yet, leaves the model without an
                // amount, so a cleared amount is not saved.
                if (!holder.amountInput.getText().toString().isEmpty()) {
                    // A non-empty text is parsed by Utility.parseAmount, and the due date rule is
                    // checked again because it depends on the amount.
                    transactionModel.setAmount(Utility.parseAmount(holder.amountInput.getText().toString()));
                    validateDueDateRequirement(transactionModel, holder);
                } else transactionModel.setAmount(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Deleting the row on button click
        holder.deleteButton.setOnClickListener(view -> {
            // Removes the row at the holder's current adapter position, then drops the laid-out
            // views and redraws all rows so the serial numbers renumber.
            transactionModelList.remove(holder.getAdapterPosition());
            recyclerView.removeAllViewsInLayout();
            notifyDataSetChanged();
        });

        //Setting curser to first row
        holder.customerInput.requestFocus();
        validateDueDateRequirement(transactionModel, holder);//Enable or disable due date on creation on each transaction...
    }

    //Setting customer name list in adapter
    private void setCustomerNameAdapter(final ArrayAdapter<CustomerModel> arrayAdapter, String customerName,final ViewHolder holder) {
        // Queries by the full text; clear followed by addAll keeps the same list object that every
        // customer adapter was built on.
        List<CustomerModel> customerModelList = db.getCustomerListByName(customerName);
        customerList.clear();
        customerList.addAll(customerModelList);
        arrayAdapter.notifyDataSetChanged();
    }

    //Setting error on edit text and focusing it
    private void setError(EditText editText, String error) {
        // Requests focus even when error is null, so each call moves focus to this field.
        editText.setError(error);
        editText.requestFocus();
    }

    //Inflating the view holder
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quick_entry, parent, false);
        //setting the database instance
        db = new DatabaseHelper(context);
        categoryList = db.getAllTransactionCategoriesOnType(context, Constants.CREDIT_ACC_CATEGORY);
        return new ViewHolder(v);
    }

    /**
     * Holds one row's views and the watchers of its current binding. Its constructor shows the
     * category spinner only when advanced accounting is enabled, reading the adapter's db, which
     * onCreateViewHolder sets first.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //Input fields
        AutoCompleteTextView customerInput;
        Spinner transactionTypeSpinner,categorySpinner;
        EditText amountInput;
        EditText dueDateInput;
        ImageView deleteButton;
        TextView srNoText;
        RelativeLayout categorySpinnerLayout;
        // The text watchers of the current binding, removed when the view is bound again
        TextWatcher customerWatcher, amountWatcher;

        public ViewHolder(View view) {
            super(view);
            customerInput = view.findViewById(R.id.etCustomer);
            transactionTypeSpinner = view.findViewById(R.id.transaction_type_spinner);
            categorySpinner = view.findViewById(R.id.transaction_category_spinner);
            amountInput = view.findViewById(R.id.etAmount);
            dueDateInput = view.findViewById(R.id.etDueDate);
            deleteButton = view.findViewById(R.id.ivDelete);
            srNoText = view.findViewById(R.id.tvSrNo);
            categorySpinnerLayout = view.findViewById(R.id.transaction_category_spinner_layout);



            //If Advanced Accounting is enabled then category spinner will be visible
            if(db.isAdvancedAccountingEnabled())
                categorySpinnerLayout.setVisibility(View.VISIBLE);
            else
                categorySpinnerLayout.setVisibility(View.GONE);

            //defaults cursor set up on first row
            customerInput.setCursorVisible(getAdapterPosition() == 0);
        }
    }

    /*
    * This function enables the due date input
    * */
    private void enableDueDate(TransactionModel transactionModel, ViewHolder holder) {
        //Enabling due date
        holder.dueDateInput.setEnabled(true);
        // Re-enables and restyles the field, then shows the model's due date error through
        // setError, which also moves focus to the field.
        holder.dueDateInput.setBackground(ContextCompat.getDrawable(context,R.drawable.edit_text_background));
        //showing the due date error, if any
        setError(holder.dueDateInput,transactionModel.getDueDateError());

        //Showing the already picked due date
        if (transactionModel.getDueDate() > 0) {
            // A picked date is shown with the caret at its end; with due date 0, the field keeps
            // whatever text it had.
            holder.dueDateInput.setEnabled(true);
            holder.dueDateInput.setBackground(ContextCompat.getDrawable(context,R.drawable.edit_text_background));
            holder.dueDateInput.setText(Utility.getDateString(context, transactionModel.getDueDate()));
            holder.dueDateInput.setSelection(Utility.getDateString(context, transactionModel.getDueDate()).length());
        }
    }

    /*
    * This function disable due date if don't needed to get paid...
    * */
    private void validateDueDateRequirement(TransactionModel transactionModel,ViewHolder holder){
        //if category id is 3
        if (transactionModel.getCategoryId()!=null && transactionModel.getCategoryId() == 3)
            enableDueDate(transactionModel,holder);
        //If due date is mandatory and amount is due to pay and we making this transaction as debit then also enabling due date
        else if(transactionModel.getAccTypeModel()!=null && transactionModel.getAccTypeModel().getDueDateRequirement() == Constants.DUE_DATE_MANDATORY && transactionModel.getType() !=null && transactionModel.getType().equalsIgnoreCase("dr") && transactionModel.getCustomerModel()!=null && transactionModel.getAmount() !=null && transactionModel.getAmount()>transactionModel.getCustomerModel().getBalance())
            enableDueDate(transactionModel,holder);
        else{
            //Disabling due date
            holder.dueDateInput.setEnabled(false);
            // Disabling leaves both the shown text and the model's due date as they are.
            holder.dueDateInput.setBackground(ContextCompat.getDrawable(context,R.drawable.edit_text_background_disable));
            }

        // With a customer set, its account type fixes the type spinner: a both-type account leaves
        // it free, a credit account locks it to Credit (index 0), and a debit account locks it to
        // Debit (index 1). Any other type value leaves the spinner as it is.
        if(transactionModel.getCustomerModel()!=null){
            if (transactionModel.getCustomerModel().getAccType().getType() == Constants.BOTH_ACC_TYPE_ID) {
                holder.transactionTypeSpinner.setEnabled(true);
                holder.transactionTypeSpinner.setBackground(ContextCompat.getDrawable(context,R.drawable.edit_text_background));
            }
            else if(transactionModel.getCustomerModel().getAccType().getType() == Constants.CREDIT_ACC_TYPE_ID){
                holder.transactionTypeSpinner.setEnabled(false);
                holder.transactionTypeSpinner.setBackground(ContextCompat.getDrawable(context,R.drawable.edit_text_background_disable));
                holder.transactionTypeSpinner.setSelection(0);
            }
            else if(transactionModel.getCustomerModel().getAccType().getType() == Constants.DEBIT_ACC_TYPE_ID){
                holder.transactionTypeSpinner.setEnabled(false);
                holder.transactionTypeSpinner.setBackground(ContextCompat.getDrawable(context,R.drawable.edit_text_background_disable));
                holder.transactionTypeSpinner.setSelection(1);
            }
        }
    }

    /**
     * Opens the picker on today when the field is empty; otherwise it opens on the date converted
     * from the field's text.
     */
    private void pickDueDate(ViewHolder holder,DatePickerDialog.OnDateSetListener datePicker){
        Calendar calendar = Calendar.getInstance();
        String date = holder.dueDateInput.getText().toString();
        if (date.isEmpty()) {
            new DatePickerDialog(context, datePicker,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();

        } else {
            try {
                calendar = Calendar.getInstance();
                calendar.setTime(Utility.getDateFromString(context, date));
                new DatePickerDialog(context, datePicker,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            } catch (Exception e) {
                // If converting the text throws, the trace is printed and no picker opens.
                e.printStackTrace();
            }
        }
    }
}
