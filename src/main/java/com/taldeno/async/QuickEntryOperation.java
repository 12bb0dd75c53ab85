/*
 * Saves a list of quick-entry transactions under one date in the background, then reports the
 * count and leaves the screen. The context must be a QuickEntryActivity, since it is cast to one
 * both before and after the work.
 */
package com.taldeno.async;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.taldeno.R;
import com.taldeno.activity.QuickEntryActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.ImportExportUtility;
import com.taldeno.util.Utility;

import java.util.List;

public class QuickEntryOperation extends AsyncTask<String, Void, Integer> {


    DatabaseHelper db;
    private Context context;
    private AlertDialog dialog;
    private List<TransactionModel> transactionModelList;


    public QuickEntryOperation(Context context, List<TransactionModel> transactionModelList){

        this.context = context;
        this.transactionModelList = transactionModelList;
        db = new DatabaseHelper(context);

    }

    @Override
    protected Integer doInBackground(String... dateAsString) {

        if(transactionModelList != null){
            for (TransactionModel model:transactionModelList)
            {
                // Every model gets the same date, parsed again on each pass from the first
                // argument.
                model.setTransactionDate(Utility.getDateFromString(context, dateAsString[0]).getTime());
                db.createTransaction(model);
                // Once the model at the last index is saved, the list size is returned; for
                // example, three models give 3.
                if(transactionModelList.indexOf(model) == transactionModelList.size()-1){
                    return transactionModelList.size();
                }
            }
        }
        // A null or empty list yields null, which onPostExecute treats as nothing saved: no toast
        // is shown and the screen stays open.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ImportExportUtility.showWaitingDialog((QuickEntryActivity)context);
        if(dialog != null && !dialog.isShowing())
            dialog.show();
    }

    @Override
    protected void onPostExecute(Integer result) {

        super.onPostExecute(result);
        dialog.dismiss();
        if(result != null){
            // The message is the count, a space, then the string resource, for example "3 "
            // followed by that text.
            Toast.makeText(context, result + " " +context.getString(R.string.transactions_saved_msg), Toast.LENGTH_LONG)
                    .show();
            ((QuickEntryActivity) context).onBackPressed();
        }
    }


}
