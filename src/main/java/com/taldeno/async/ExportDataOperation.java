/*
 * Writes a report to a PDF or Excel file off the UI thread, then tells the user whether it worked.
 * The writer called depends on the runtime class of the activity and, for some activities, on a
 * second execute argument equal to "customer". Each constructor fills a different set of report
 * inputs and reads the user profile from the database. doInBackground copies the profile's image
 * and address into the PDF report data. The outcome reaches onPostExecute through exportSucceeded,
 * while the value passed on is always the first file name argument.
 */
package com.taldeno.async;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.taldeno.R;
import com.taldeno.activity.AccountDetailActivity;
import com.taldeno.activity.ExportActivity;
import com.taldeno.activity.MainActivity;
import com.taldeno.activity.ReportWithDateAndAccountActivity;
import com.taldeno.activity.ReportWithDateAndAccountTypeActivity;
import com.taldeno.activity.ReportWithDateAndTransactionCategoryActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.CustomerExcelDataModel;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.PdfReportDTO;
import com.taldeno.model.ReportSummeryModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.model.UserProfileModel;
import com.taldeno.util.ImportExportUtility;
import com.taldeno.util.Utility;

import java.util.List;

public class ExportDataOperation extends AsyncTask<String, Void, String> {

    private DialogInterface dialogInterface;
    /**
     * In every branch, true selects the PDF writer and false the Excel writer.
     */
    private boolean isPdf;
    Activity activity;
    /**
     * Set only by the third constructor and read only for AccountDetailActivity after a successful
     * export.
     */
    boolean sendEmail=false;

    private List<TransactionModel> transactionModelList;
    private ReportSummeryModel reportSummeryModel;
    private CustomerModel customerModel;

    /**
     * Set only by the first constructor and read only in the "customer" branch of doInBackground.
     */
    private List<CustomerExcelDataModel> customerExcelDataModelList;

    AlertDialog waitingDialog;
    /**
     * Written on the background thread and read in onPostExecute; it stays false if the activity
     * matches none of the export branches.
     */
    boolean exportSucceeded = false;
    private PdfReportDTO pdfReportDTO ;
    UserProfileModel userProfile;

    /**
     * Customer-list constructor: the transaction list, summary and customer stay null, and only
     * the "customer" branch reads the list this one sets.
     */
    public ExportDataOperation(boolean isPdf, Activity context, PdfReportDTO pdfReportDTO, List<CustomerExcelDataModel> customerExcelDataModelList, DialogInterface dialogInterface){
        this.isPdf = isPdf;
        activity = context;
        this.pdfReportDTO = pdfReportDTO;
        this.customerExcelDataModelList = customerExcelDataModelList;
        this.dialogInterface =dialogInterface;
        // The profile is read on the calling thread when the task is built, not in doInBackground.
        DatabaseHelper db = new DatabaseHelper(activity);
        userProfile = db.getUserProfileData();
    }


    /**
     * Owner-side and dues constructor: the customer and customer list stay null and sendEmail
     * stays false.
     */
    public ExportDataOperation(boolean isPdf, List<TransactionModel> transactionModelList, ReportSummeryModel reportSummeryModel,
                               Activity context, PdfReportDTO pdfReportDTO, DialogInterface dialogInterface) {
        this.isPdf = isPdf;
        this.transactionModelList = transactionModelList;
        this.reportSummeryModel = reportSummeryModel;
        this.activity = context;
        this.pdfReportDTO = pdfReportDTO;
        this.dialogInterface = dialogInterface;
        DatabaseHelper db = new DatabaseHelper(activity);
        userProfile = db.getUserProfileData();
    }

    /**
     * Customer-side constructor and the only one that sets customerModel and sendEmail.
     */
    public ExportDataOperation(boolean isPdf, List<TransactionModel> transactionModelList, CustomerModel customerModel, Activity context,
                               ReportSummeryModel reportSummeryModel, DialogInterface dialogInterface, boolean sendEmail,
                               PdfReportDTO pdfReportDTO) {

        this.isPdf = isPdf;
        this.transactionModelList = transactionModelList;
        this.reportSummeryModel = reportSummeryModel;
        this.activity = context;
        this.customerModel = customerModel;
        this.dialogInterface = dialogInterface;
        this.sendEmail = sendEmail;
        this.pdfReportDTO = pdfReportDTO;
        DatabaseHelper db = new DatabaseHelper(activity);
        userProfile = db.getUserProfileData();
    }

    @Override
    protected String doInBackground(String... fileName) {

        // Profile values overwrite the report data only when present; a null image, or a null or
        // empty address, leaves the report's own values in place.
        if(pdfReportDTO != null && userProfile != null){
            if(userProfile.getUserImage() != null){
                pdfReportDTO.setUserImage(userProfile.getUserImage());
            }
            if(userProfile.getAddress() != null && !userProfile.getAddress().isEmpty()){
                pdfReportDTO.setAddress(userProfile.getAddress());
            }
        }
        // For these three activities, a second argument equal to "customer" in any case selects
        // the customer-list export. With a single argument or any other value, the owner-side
        // report is written instead; the length check keeps a one-argument call from indexing past
        // the array.
        if (activity instanceof ExportActivity || activity instanceof ReportWithDateAndAccountTypeActivity
                || activity instanceof ReportWithDateAndTransactionCategoryActivity) {
            if ((fileName.length > 1)
                && fileName[1] != null
                && fileName[1].equalsIgnoreCase("customer") ) {
                if (isPdf) {
                    exportSucceeded = ImportExportUtility.exportCustomerDataIntoPdfFile(fileName[0],
                        customerExcelDataModelList, activity, pdfReportDTO);
                } else {
                    exportSucceeded = ImportExportUtility.exportCustomerDataIntoExcelFile(fileName[0],
                        customerExcelDataModelList, activity, pdfReportDTO);
                }
            } else {
                if (isPdf) {
                    exportSucceeded = ImportExportUtility.saveOwnerSidePDF(fileName[0], transactionModelList,
                            reportSummeryModel, activity, pdfReportDTO);

                } else {
                    exportSucceeded = ImportExportUtility.saveOwnerSideExcelFile(fileName[0], transactionModelList,
                            reportSummeryModel, activity, pdfReportDTO);

                }
            }
            // Generate customer side report
        }else if(activity instanceof AccountDetailActivity || activity instanceof ReportWithDateAndAccountActivity)
        {
            // For account detail and date-and-account reports the customer-side writer is used;
            // its Excel variant is not given pdfReportDTO.
            if (isPdf)
            {
                exportSucceeded = ImportExportUtility.saveCustomerSidePDF(fileName[0], transactionModelList,
                        customerModel,activity, reportSummeryModel, pdfReportDTO);

            } else {

                exportSucceeded = ImportExportUtility.saveCustomerSideExcelFile(fileName[0], transactionModelList,
                        customerModel, activity, reportSummeryModel);

            }

        }else if(activity instanceof MainActivity)
        {

            // From MainActivity the dues report is built from transactionModelList alone, without
            // the summary.
            if (isPdf)
            {
                exportSucceeded = ImportExportUtility.saveDuesAsPDF(fileName[0], transactionModelList,
                        activity, pdfReportDTO);

            } else {

                exportSucceeded = ImportExportUtility.saveDuesExcelFile(fileName[0], transactionModelList,
                        activity, pdfReportDTO);

            }
        }


        // The first argument is returned even when the export failed or no branch matched, so
        // success must be judged from exportSucceeded, not from this result.
        return fileName[0];

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        waitingDialog = ImportExportUtility.showWaitingDialog(activity);
        // The dialog that started the export is closed before the waiting dialog appears;
        // dialogInterface is used without a null check, so it must be supplied.
        dialogInterface.dismiss();

        if(waitingDialog != null && !waitingDialog.isShowing())
            waitingDialog.show();

    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        // The waiting dialog is closed before any result dialog or toast appears.
        if(waitingDialog != null && waitingDialog.isShowing())
            waitingDialog.dismiss();

        // If activity is AccountDetailActivity
        if(activity instanceof AccountDetailActivity)
        {
            // Only AccountDetailActivity can hand the file to the email screen; on failure it
            // shows the same long toast as every other activity.
            if(exportSucceeded)
            {
                // If email is being generated.
                if(sendEmail) {
                    // Load email activity
                    ((AccountDetailActivity) activity).loadEmailActivity(result);
                }else
                {
                    // The shown path is a fixed label followed by the result. For example,
                    // "report" is shown as "Device storage/TaldeNo/Export/report".
                    Utility.fileExportedDialog(activity, "Device storage/TaldeNo/Export/" +result);

                }
            }else {

                Toast.makeText(activity, R.string.fail_to_export_report,
                        Toast.LENGTH_LONG).show();
            }


        }else {

            // An activity that matched no export branch also lands here with exportSucceeded false
            // and gets the failure toast.
            if (exportSucceeded) {

                Utility.fileExportedDialog(activity,"Device storage/TaldeNo/Export/" +result);
            } else {

                Toast.makeText(activity, R.string.fail_to_export_report,
                        Toast.LENGTH_LONG).show();

            }
        }
    }

}
