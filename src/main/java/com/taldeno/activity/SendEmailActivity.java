/*
 * Fills in an email form from the launching intent and from stored settings, then hands the
 * message with one attached file to an email app. onCreate copies the "To", "fileName" and
 * "fileLocation" extras into fields, loads the subject and body settings through DatabaseHelper,
 * and wires the send button. The button handler checks the subject and calls
 * shareAttachmentViaEmail, which builds a mailto intent carrying the file as a FileProvider
 * content URI. Whether or not an app accepts it, the screen ends by returning to the previous one,
 * either directly or after a dialog.
 */
package com.taldeno.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.SettingEnum;

import java.io.File;

public class SendEmailActivity extends AppCompatActivity {

    @BindView(R.id.et_email_to)
    EditText emailToText;

    @BindView(R.id.et_subject)
    EditText subjectText;

    @BindView(R.id.et_msg)
    EditText messageText;

    @BindView(R.id.attachment_name)
    TextView attachmentText;

    @BindView(R.id.send_email)
    Button sendEmailBtn;

    /**
     * Set only from intent extras in onCreate; a missing extra leaves null, which string
     * concatenation shows as "To: null".
     */
    String recipientEmail;
    String attachmentFileName;
    String attachmentFilePath;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_email_layout);
        // Must follow setContentView, since the binding looks the ids up in the inflated layout
        // and throws if one is absent.
        ButterKnife.bind(this);

        final Intent intent = getIntent();
        getSupportActionBar().setTitle("Send Email");
        databaseHelper = new DatabaseHelper(this);
        if (intent != null) {
            recipientEmail = intent.getStringExtra("To");
            attachmentFileName = intent.getStringExtra("fileName");
            attachmentFilePath = intent.getStringExtra("fileLocation");
            emailToText.setText("To: " + recipientEmail);
            attachmentText.setText(attachmentFileName);

            // A stored subject wins; otherwise the string resource is used. A missing body setting
            // leaves the layout's own text in place.
            SettingModel subjectSetting = databaseHelper.getSettingModel(SettingEnum.KEY_EMAIL_SUBJECT);
            if (subjectSetting != null) {
                subjectText.setText(subjectSetting.getValue());
            } else {
                subjectText.setText(R.string.default_email_subject);
            }

            SettingModel bodySetting = databaseHelper.getSettingModel(SettingEnum.KEY_EMAIL_BODY);
            if (bodySetting != null) {
                messageText.setText(bodySetting.getValue());
            }
        }

        sendEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before the check, so a subject of only spaces counts as empty, gets an
                // error mark and sends nothing; the message may be empty.
                String emailSubject = subjectText.getText().toString().trim();
                if (TextUtils.isEmpty(emailSubject)) {
                    subjectText.setError(getResources().getString(R.string.subject));
                    return;
                }
                String emailMessage = messageText.getText().toString().trim();
                // Uses the path and recipient saved in onCreate; the boolean result is not used
                // here.
                shareAttachmentViaEmail(attachmentFilePath, emailSubject, emailMessage, recipientEmail);
            }
        });
    }

    /**
     * Returns true when some app can take the mailto intent and was started, and false after
     * showing the no-account dialog; either way the screen then leaves.
     */
    private boolean shareAttachmentViaEmail(String filePath, String subject, String message, String emailToAddress) {
        File fileLocation = new File(filePath);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The bare mailto: data limits resolution to apps that handle that scheme; the recipient
        // travels in the EXTRA_EMAIL array rather than in the URI.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailToAddress});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The mail app gets a content URI of the app's FileProvider with a read grant. ACTION_SENDTO
        // does not copy EXTRA_STREAM into the clip data, so the URI is put there for the grant.
        Uri attachmentUri = FileProvider.getUriForFile(this, "com.taldeno", fileLocation);
        emailIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
        emailIntent.setClipData(ClipData.newRawUri("", attachmentUri));
        // Grants the started app read access to the URI placed in the clip data above.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        boolean flag = false;
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
            flag = true;
        }

        if (flag) {
            // Closes this form after the handoff so the user comes back to the screen before it.
            super.onBackPressed();
        } else {
            addDialog(R.string.email_account_not_found, R.string.your_email_not_found, SendEmailActivity.this);
        }
        return flag;
    }

    /**
     * Non-cancelable, so back press and outside touch do nothing; only OK closes it, and OK also
     * leaves this screen.
     */
    private void addDialog(int title, int msg, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        SendEmailActivity.super.onBackPressed();//go previous screen
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
