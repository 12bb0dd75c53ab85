/*
 * Imports customers or transactions from an Excel file into the database behind a waiting dialog,
 * then shows the outcome. The flag set at construction chooses both the import routine in
 * doInBackground and how onPostExecute casts and displays its result, so the two always agree. The
 * file name comes from the constructor and the arguments to execute are ignored.
 */
package com.taldeno.async;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.taldeno.activity.ImportActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.ImportCustomerModel;
import com.taldeno.model.ImportTransactionModel;
import com.taldeno.util.ImportExportUtility;

public class ImportDataOperation extends AsyncTask<String, Void, Object> {

    private AlertDialog dialog;
    private DatabaseHelper db;
    private Activity context;

    private String fileName;
    private int flag;

    public ImportDataOperation(Activity context, String fileName, int flag){
        this.context = context;
        this.fileName = fileName;
        this.flag =  flag;
        db = new DatabaseHelper(context);
    }

    @Override
    protected Object doInBackground(String... file) {
       // Any flag other than IMPORT_CUSTOMER is treated as a transaction import.
       return flag==ImportActivity.IMPORT_CUSTOMER?
                ImportExportUtility.saveImportCustomerExcelInDb(context, fileName, db):
                ImportExportUtility.saveImportTransactionExcelInDb(context, fileName, db);
    }

    @Override
    protected void onPostExecute(Object objectList) {
        super.onPostExecute(objectList);

        // dialog is assigned in onPreExecute, which runs on the UI thread before this method.
        if (dialog.isShowing())
            dialog.dismiss();

        if(flag == ImportActivity.IMPORT_CUSTOMER){
            ImportExportUtility.displayImportCustomerError(context,(ImportCustomerModel) objectList, db);
        }else {
            ImportExportUtility.displayImportTransactionError(context, (ImportTransactionModel) objectList);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ImportExportUtility.showWaitingDialog(context);
        if(!dialog.isShowing())
            dialog.show();
    }
}
