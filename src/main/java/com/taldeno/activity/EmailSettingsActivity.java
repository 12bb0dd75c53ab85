package com.taldeno.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.SettingEnum;

/**
 * Settings screen for the email subject, body and number of transactions. Each row opens a dialog
 * that saves to the database and updates the row's text.
 */
public class EmailSettingsActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.layoutSubject) LinearLayout layoutSubject;
    @BindView(R.id.subject_value) TextView subjectTextView;
    @BindView(R.id.layoutEmailBody) LinearLayout layoutEmailBody;
    @BindView(R.id.email_body_value) TextView emailBodyTextView;
    @BindView(R.id.layoutTransactionSetting) LinearLayout layoutTransactionSetting;
    @BindView(R.id.transaction_value) TextView transactionTextView;

    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_settings_layout);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(R.string.email_settings_activity);
        databaseHelper = new DatabaseHelper(this);

        SettingModel emailSubjectSettingModel = databaseHelper.getSettingModel(SettingEnum.KEY_EMAIL_SUBJECT);
        if (emailSubjectSettingModel != null && !emailSubjectSettingModel.getValue().isEmpty()) {
            subjectTextView.setText(emailSubjectSettingModel.getValue());
        } else {//replace with default string if not set the subject title
            subjectTextView.setText(R.string.email_subject_desc);
        }

        SettingModel emailBodySettingModel = databaseHelper.getSettingModel(SettingEnum.KEY_EMAIL_BODY);
        if (emailBodySettingModel != null && !emailBodySettingModel.getValue().isEmpty()) {
            emailBodyTextView.setText(emailBodySettingModel.getValue());
        } else {//replace with default string if not set the body text
            emailBodyTextView.setText(R.string.email_body_desc);
        }

        SettingModel noOfTransactionsModel = databaseHelper.getSettingModel(SettingEnum.KEY_EMAIL_NO_OF_TRANSACTIONS);
        // Only "0" counts as unset here. An empty stored value is shown as it is, not replaced by
        // the default.
        if (noOfTransactionsModel != null && !noOfTransactionsModel.getValue().equals("0")) {
            transactionTextView.setText(noOfTransactionsModel.getValue());
        } else {//replace with default string if not set the number of transactions
            transactionTextView.setText(R.string.email_transaction_desc);
        }

        layoutSubject.setOnClickListener(this);
        layoutEmailBody.setOnClickListener(this);
        layoutTransactionSetting.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutSubject://for showing the alert dialog for entering the subject to send email
                addSubjectDialog(subjectTextView);
                break;
            case R.id.layoutEmailBody://for showing the alert dialog for entering the body to send email
                addBodyDialog(emailBodyTextView);
                break;
            case R.id.layoutTransactionSetting://for showing the alert dialog for entering the no. of transactions to send email
                addTransactionDialog(transactionTextView);
                break;
        }
    }

    /**
     * shows an alert dialog while the subject setting is clicked
     * after saving or updating setting details we have to update text view text here in method
     * @param textView to set entered text
     */
    private void addSubjectDialog(TextView textView) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_single_line_edittext_layout, null);
        EditText subjectTextView = dialogView.findViewById(R.id.subject_text_view);

        //if setting is already present in the sqlite db
        SettingModel emailSubjectSettingModel = databaseHelper.getSettingModel(SettingEnum.KEY_EMAIL_SUBJECT);
        if (emailSubjectSettingModel != null && !emailSubjectSettingModel.getValue().isEmpty()) {
            subjectTextView.setText(emailSubjectSettingModel.getValue());
            // Puts the cursor at the end of the saved text.
            subjectTextView.setSelection(emailSubjectSettingModel.getValue().length());
        }

        AlertDialog.Builder emailSubjectBuilder = new AlertDialog.Builder(this);
        emailSubjectBuilder.setTitle(R.string.enter_email_subject);
        emailSubjectBuilder.setView(dialogView);
        emailSubjectBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
            String emailSubject = subjectTextView.getText().toString().trim();

            // Input that is blank after trimming leaves both the row and the stored setting
            // unchanged. A saved subject cannot be cleared back to the default from here.
            if (!emailSubject.isEmpty()) {//not blank
                /*show the entered subject in the settings row*/
                textView.setText(emailSubject);

                //save setting details to sqlite db
                SettingModel settingModel = new SettingModel();
                settingModel.setSettingEnumKey(SettingEnum.KEY_EMAIL_SUBJECT);
                settingModel.setValue(emailSubject);
                databaseHelper.saveSettingData(settingModel);
            }

            dialog.dismiss();
        });
        emailSubjectBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        emailSubjectBuilder.show();
    }

    /**
     * shows an alert dialog while the body setting is clicked
     * after saving or updating setting details we have to update text view text here in method
     * @param textView to set entered text
     */
    private void addBodyDialog(TextView textView) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_multi_line_edittext_layout, null);
        EditText bodyEditText = dialogView.findViewById(R.id.subject_text_view);

        //if setting is already present in the sqlite db
        SettingModel emailBodySettingModel = databaseHelper.getSettingModel(SettingEnum.KEY_EMAIL_BODY);
        if (emailBodySettingModel != null && !emailBodySettingModel.getValue().isEmpty()) {
            bodyEditText.setText(emailBodySettingModel.getValue());
            bodyEditText.setSelection(emailBodySettingModel.getValue().length());
        }

        AlertDialog.Builder emailBodyBuilder = new AlertDialog.Builder(this);
        emailBodyBuilder.setTitle(R.string.email_body);
        emailBodyBuilder.setView(dialogView);
        emailBodyBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
            String emailBody = bodyEditText.getText().toString().trim();

            // Input that is blank after trimming leaves the row and the stored body unchanged.
            if (!emailBody.isEmpty()) {
                /*show the entered body in the settings row*/
                textView.setText(emailBody);

                //save setting details to sqlite db
                SettingModel settingModel = new SettingModel();
                settingModel.setSettingEnumKey(SettingEnum.KEY_EMAIL_BODY);
                settingModel.setValue(emailBody);
                databaseHelper.saveSettingData(settingModel);
            }

            dialog.dismiss();
        });
        emailBodyBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        emailBodyBuilder.show();
    }

    /**
     * shows an alert dialog while the transaction setting is clicked
     * after saving or updating setting details we have to update text view text here in method
     * @param textView to set entered text
     */
    private void addTransactionDialog(TextView textView) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_single_line_edittext_layout, null);
        EditText transactionTextView = dialogView.findViewById(R.id.subject_text_view);
        TextView transactionNoteTextView = dialogView.findViewById(R.id.transaction_msg);
        // The note is shown only in the transaction dialog, which reuses the single-line layout.
        transactionNoteTextView.setVisibility(View.VISIBLE);

        // The number keyboard limits input to digits.
        transactionTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        transactionTextView.setHint(R.string.email_transaction);

        //if setting is already present in the sqlite db
        SettingModel noOfTransactionsModel = databaseHelper.getSettingModel(SettingEnum.KEY_EMAIL_NO_OF_TRANSACTIONS);
        // Unlike onCreate, a stored "0" is filled in here as well.
        if (noOfTransactionsModel != null) {
            transactionTextView.setText(noOfTransactionsModel.getValue());
            transactionTextView.setSelection(noOfTransactionsModel.getValue().length());
        }

        AlertDialog.Builder transactionBuilder = new AlertDialog.Builder(this);
        transactionBuilder.setTitle(R.string.email_transaction);
        transactionBuilder.setView(dialogView);
        transactionBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
            String noOfTransaction = transactionTextView.getText().toString().trim();

            // "0" can be saved. The row shows 0 now, but the next onCreate shows the default text
            // instead.
            if (!noOfTransaction.isEmpty()) {
                //show the entered number in the settings row
                textView.setText(noOfTransaction);

                //save setting details to sqlite db
                SettingModel settingModel = new SettingModel();
                settingModel.setSettingEnumKey(SettingEnum.KEY_EMAIL_NO_OF_TRANSACTIONS);
                settingModel.setValue(noOfTransaction);
                databaseHelper.saveSettingData(settingModel);
            }

            dialog.dismiss();
        });
        transactionBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        transactionBuilder.show();
    }
}
