/*
 * Builds the settings screen, which shows each stored setting and lets the user change it, saving
 * every change at once through DatabaseHelper as a SettingModel made of a SettingEnum key and a
 * string value. onCreate reads each key, fills its row, and then attaches the change listeners, so
 * filling the rows writes nothing back. Tapping a row goes through onClick to a small dialog; its
 * OK handler updates the row's text and saves the new value. Choosing a language recreates the
 * activity. Choosing PIN or pattern security hands off to another activity and finishes this one.
 */
package com.taldeno.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.helper.LocaleHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.BaseActivity;
import com.taldeno.util.Constants;
import com.taldeno.util.PermissionUtility;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Single click handler for all the setting rows. The databaseHelper field is set in onCreate, and
 * every dialog method reads it, so none of them may run before onCreate.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.layoutEmailSettings)
    LinearLayout emailSettingLayout;

    @BindView(R.id.layoutPassword)
    LinearLayout layoutPassword;
    @BindView(R.id.layoutAutoBackup)
    LinearLayout layoutAutoBackup;
    @BindView(R.id.layoutCurrency)
    LinearLayout layoutCurrency;
    @BindView(R.id.layoutDateFormat)
    LinearLayout layoutDateFormat;
    @BindView(R.id.layoutLanguage)
    LinearLayout layoutLanguage;

    @BindView(R.id.tvDateFormat)
    TextView tvDateFormat;

    @BindView(R.id.tvCurrencyFormat)
    TextView tvCurrencySymbol;

    @BindView(R.id.tvLanguage)
    TextView tvLanguage;

    @BindView(R.id.layoutAlarm)
    LinearLayout layoutAlarm;
    @BindView(R.id.alarm_value)
    TextView alarmValueText;

    @BindView(R.id.bill_mode_switch)
    Switch billModeSwitch;

    @BindView(R.id.invoice_prefix_value)
    TextView billPrefixText;
    @BindView(R.id.layoutInvoicePrefix)
    LinearLayout layoutInvoicePrefix;
    /**
     * Divider that is shown and hidden together with the invoice prefix row, following the bill
     * mode switch.
     */
    @BindView(R.id.layoutInvoicePrefixView)
    View layoutInvoicePrefixView;
    @BindView(R.id.tvCheckboxText)
    TextView tvCheckboxText;
    @BindView(R.id.checkBoxAutoBackUp)
    CheckBox checkBoxAutoBackUp;

    @BindView(R.id.default_credit_sms_value)
    TextView defaultCreditSmsValue;
    @BindView(R.id.default_debit_sms_value)
    TextView defaultDebitSmsValue;
    @BindView(R.id.layoutDefaultCreditSms)
    LinearLayout layoutDefaultCreditSms;
    @BindView(R.id.layoutDefaultDebitSms)
    LinearLayout layoutDefaultDebitSms;

    @BindView(R.id.reset_credit_sms_iv)
    ImageView resetCreditSmsIv;
    @BindView(R.id.reset_debit_sms_iv)
    ImageView resetDebitSmsIv;

    @BindView(R.id.advanced_acc_check_box)
    CheckBox advancedAccCheckBox;

    @BindView(R.id.sound_effect_check_box)
    CheckBox soundEffectCheckBox;

    @BindView(R.id.layoutCalledTerm)
    LinearLayout layoutCalledTerm;
    @BindView(R.id.tvCalledTerm)
    TextView tvCalledTermValue;

    @BindView(R.id.layoutCreditorDebtorTerm)
    LinearLayout layoutCreditorDebtorTerm;
    @BindView(R.id.tvCreditorDebtorTerm)
    TextView tvCreditorDebtorTermValue;

    /**
     * Set from the "fromInputPin" extra. It keeps showPasswordDialog from sending the user back to
     * PIN entry when they have just come from it.
     */
    boolean openedFromInputPin;
    /**
     * Same as openedFromInputPin, but for the pattern screen, read from the "fromPatterActivity"
     * extra.
     */
    boolean openedFromPatternActivity;
    /**
     * Display name of the last language picked in showChangeLanguageDialog; written only by that
     * dialog's listener.
     */
    String languageName;

    /**
     * Built in onCreate from the application context and shared by every read and write on this
     * screen.
     */
    DatabaseHelper databaseHelper;

    /**
     * Back always returns to a fresh MainActivity and closes this screen, rather than popping the
     * back stack; the toolbar home button routes here too.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SettingActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Reads every setting and fills its row. For the switch and checkboxes, the initial state is
     * set before the listener is attached, because a listener attached first would fire on that
     * initial setChecked and save the value straight back.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the layout is inflated; it only decides which language name the language row
        // shows.
        String language = Utility.getLanguage(this);

        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        databaseHelper = new DatabaseHelper(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        getSupportActionBar().setTitle(getResources().getString(R.string.setting));

        Intent intent = getIntent();
        // These flags mean the user came here from the PIN or pattern entry screen; either one
        // opens the security dialog straight away further down.
        openedFromInputPin = intent.getBooleanExtra("fromInputPin", false);
        openedFromPatternActivity = intent.getBooleanExtra("fromPatterActivity", false);

        // Every row and reset icon uses the same listener; onClick tells them apart by view id.
        layoutPassword.setOnClickListener(this);
        layoutAutoBackup.setOnClickListener(this);
        layoutCurrency.setOnClickListener(this);
        layoutDateFormat.setOnClickListener(this);
        layoutLanguage.setOnClickListener(this);
        emailSettingLayout.setOnClickListener(this);
        layoutAlarm.setOnClickListener(this);
        layoutInvoicePrefix.setOnClickListener(this);
        layoutDefaultCreditSms.setOnClickListener(this);
        layoutDefaultDebitSms.setOnClickListener(this);
        resetCreditSmsIv.setOnClickListener(this);
        resetDebitSmsIv.setOnClickListener(this);
        layoutCalledTerm.setOnClickListener(this);
        layoutCreditorDebtorTerm.setOnClickListener(this);

        // With no stored date format the row shows Utility.getDateFormat, and nothing is saved
        // until the user picks one.
        SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_DATE_FORMAT);
        if (settingModel != null) {
            tvDateFormat.setText(settingModel.getValue());
        } else {
            tvDateFormat.setText(Utility.getDateFormat(this));
        }

        SettingModel currencyModel = databaseHelper.getSettingModel(SettingEnum.KEY_CURRENCY_SYMBOL);
        if (currencyModel != null) {
            tvCurrencySymbol.setText(currencyModel.getValue());
        } else {
            // Display-only fallback; "INR" is not written to the database here.
            tvCurrencySymbol.setText("INR");
        }

        // Only "hi" gets the Hindi label; any other language code shows English.
        if (language.equalsIgnoreCase("hi")) {
            tvLanguage.setText("हिंदी");
        } else {
            tvLanguage.setText("English");
        }

        SettingModel alarmModel = databaseHelper.getSettingModel(SettingEnum.KEY_NOTIFICATION_ALARM_TIME);
        // An empty stored time leaves the alarm row at its layout text. A stored value such as
        // "21:5" is shown as "9:05 PM".
        if (alarmModel != null && !alarmModel.getValue().isEmpty()) {
            alarmValueText.setText(convert24hrTo12hr(alarmModel.getValue()));
        }

        SettingModel billSettingModel = databaseHelper.getSettingModel(SettingEnum.KEY_BILL_MODE);
        // Bill mode is on only when the stored string equals BILL_MODE_ON as text; a missing row
        // or any other value counts as off and hides the prefix row.
        if (billSettingModel != null && billSettingModel.getValue().equals(String.valueOf(Constants.BILL_MODE_ON))) {
            billModeSwitch.setChecked(true);
            layoutInvoicePrefix.setVisibility(View.VISIBLE);
            layoutInvoicePrefixView.setVisibility(View.VISIBLE);
        } else {
            billModeSwitch.setChecked(false);
            layoutInvoicePrefix.setVisibility(View.GONE);
            layoutInvoicePrefixView.setVisibility(View.GONE);
        }

        SettingModel prefixModel = databaseHelper.getSettingModel(SettingEnum.KEY_BILL_PREFIX);
        if (prefixModel != null) {
            billPrefixText.setText(prefixModel.getValue());
        }

        // Each toggle saves the new mode at once and shows or hides the prefix row and its divider
        // to match.
        billModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingModel newBillSetting = new SettingModel();
                newBillSetting.setSettingEnumKey(SettingEnum.KEY_BILL_MODE);
                newBillSetting.setValue(String.valueOf(Constants.BILL_MODE_ON));
                databaseHelper.saveSettingData(newBillSetting);
                layoutInvoicePrefix.setVisibility(View.VISIBLE);
                layoutInvoicePrefixView.setVisibility(View.VISIBLE);
            } else {
                SettingModel newBillSetting = new SettingModel();
                newBillSetting.setSettingEnumKey(SettingEnum.KEY_BILL_MODE);
                newBillSetting.setValue(String.valueOf(Constants.BILL_MODE_OFF));
                databaseHelper.saveSettingData(newBillSetting);
                layoutInvoicePrefix.setVisibility(View.GONE);
                layoutInvoicePrefixView.setVisibility(View.GONE);
            }
        });

        // Both entry flags lead to the same dialog. Inside it, the matching flag stops the
        // redirect back to the entry screen.
        if (openedFromInputPin) {
            showPasswordDialog();
        } else if (openedFromPatternActivity) {
            showPasswordDialog();
        }

        // The box starts from the saved setting, before the listener is attached, so nothing is
        // saved again.
        SettingModel autoBackupModel = databaseHelper.getSettingModel(SettingEnum.KEY_AUTO_BACKUP_LOCAL);
        if (autoBackupModel != null && autoBackupModel.getValue() != null && !autoBackupModel.getValue().isEmpty()) {
            checkBoxAutoBackUp.setChecked(true);
            tvCheckboxText.setText(getResources().getString(R.string.enable));
        }
        // Checking saves "23:00" and unchecking saves an empty string. The load check above counts
        // any non-empty value as enabled, so the empty string is what turns it off.
        checkBoxAutoBackUp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettingModel autoBackupSetting = new SettingModel();
                autoBackupSetting.setSettingEnumKey(SettingEnum.KEY_AUTO_BACKUP_LOCAL);
                autoBackupSetting.setValue("23:00");
                databaseHelper.saveSettingData(autoBackupSetting);
                tvCheckboxText.setText(getResources().getString(R.string.enable));
            } else {
                SettingModel autoBackupSetting = new SettingModel();
                autoBackupSetting.setSettingEnumKey(SettingEnum.KEY_AUTO_BACKUP_LOCAL);
                autoBackupSetting.setValue("");
                databaseHelper.saveSettingData(autoBackupSetting);
                tvCheckboxText.setText(getResources().getString(R.string.disable));
            }
        });

        // Any stored value other than null, empty or "0" counts as on; with no stored row the box
        // starts unchecked.
        soundEffectCheckBox.setChecked(isSoundEffectAllowed());
        soundEffectCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingModel model = new SettingModel();
            model.setSettingEnumKey(SettingEnum.KEY_SOUND_EFFECT);
            if (isChecked) {
                // Saved as "1" or "0", the two values isSoundEffectAllowed tells apart.
                model.setValue("1");
            } else {
                model.setValue("0");
            }
            databaseHelper.saveSettingData(model);
        });

        SettingModel creditSmsModel = databaseHelper.getSettingModel(SettingEnum.KEY_DEFAULT_CREDIT_SMS);
        if (creditSmsModel != null && creditSmsModel.getValue() != null && !creditSmsModel.getValue().isEmpty()) {
            // The stored text is a MessageFormat pattern. Formatting it with getMsgArgs shows the
            // placeholders as "[Amount]" and "[Bank]", so the user sees readable tokens instead of
            // {0} and {1}.
            defaultCreditSmsValue.setText(MessageFormat.format(creditSmsModel.getValue(), getMsgArgs()));
        } else {
            // With no stored pattern, the built-in resource pattern for the message type is shown,
            // formatted the same way.
            defaultCreditSmsValue.setText(MessageFormat.format(getString(R.string.credit_amount_msg), getMsgArgs()));
        }

        SettingModel debitSmsModel = databaseHelper.getSettingModel(SettingEnum.KEY_DEFAULT_DEBIT_SMS);
        if (debitSmsModel != null && debitSmsModel.getValue() != null && !debitSmsModel.getValue().isEmpty()) {
            defaultDebitSmsValue.setText(MessageFormat.format(debitSmsModel.getValue(), getMsgArgs()));
        } else {
            defaultDebitSmsValue.setText(MessageFormat.format(getString(R.string.debit_amount_msg), getMsgArgs()));
        }

        // The initial state comes from DatabaseHelper.isAdvancedAccountingEnabled, and the
        // listener writes ADV_ACC_ENABLED or ADV_ACC_DISABLED under KEY_ADVANCED_ACCOUNTING.
        advancedAccCheckBox.setChecked(databaseHelper.isAdvancedAccountingEnabled());
        advancedAccCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingModel model = new SettingModel();
            model.setSettingEnumKey(SettingEnum.KEY_ADVANCED_ACCOUNTING);
            if (isChecked) {
                model.setValue(Constants.ADV_ACC_ENABLED);
            } else {
                model.setValue(Constants.ADV_ACC_DISABLED);
            }
            databaseHelper.saveSettingData(model);
        });

        SettingModel calledTermModel = databaseHelper.getSettingModel(SettingEnum.KEY_CALLED_TERM);
        if (calledTermModel != null && calledTermModel.getValue() != null && !calledTermModel.getValue().isEmpty()) {
            // The stored value is a numeric code from "1" to "6", written by openCalledTermDialog;
            // Utility turns it into the displayed name.
            tvCalledTermValue.setText(Utility.getCalledTermName(calledTermModel.getValue(), this));
        }

        SettingModel settingModelCreditorDebtor = databaseHelper.getSettingModel(SettingEnum.KEY_CREDITOR_DEBTOR_TERM);
        if (settingModelCreditorDebtor != null && settingModelCreditorDebtor.getValue() != null && !settingModelCreditorDebtor.getValue().isEmpty()) {
            // Same scheme as the called term, with codes "1" to "5" written by
            // openCreditorDebtorCalledTermDialog.
            tvCreditorDebtorTermValue.setText(Utility.getCreditorDebtorTermName(settingModelCreditorDebtor.getValue(), this));
        }

    }

    /**
     * Shows a time picker preset to the stored alarm time. On OK it updates alarmText, saves the
     * time under KEY_NOTIFICATION_ALARM_TIME and then calls Utility.setNotificationAlarm, which
     * receives the helper rather than the time and runs only after the save. Cancel changes
     * nothing.
     */
    private void addAlarmDialog(TextView alarmText) {
        View addRemarkView = getLayoutInflater().inflate(R.layout.time_picker_dailog_layout, null);
        final TimePicker picker = addRemarkView.findViewById(R.id.time_picker);

        // One-element arrays, because the lambdas below can only capture effectively final locals
        // but still need to update the chosen hour and minute.
        int[] currentHour = new int[1];
        int[] currentMinute = new int[1];

        SettingModel alarmModel = databaseHelper.getSettingModel(SettingEnum.KEY_NOTIFICATION_ALARM_TIME);

        if(alarmModel != null && !alarmModel.getValue().isEmpty()){

            // The stored value is "hour:minute" without zero padding, for example "7:5", which
            // splits into ["7", "5"]. A value without a colon would fail at index 1.
            String [] timeValue = alarmModel.getValue().split(":");
            // setHour and setMinute exist only from API 23; older devices use the deprecated
            // setters, which do the same thing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                picker.setHour(Integer.parseInt(timeValue[0]));
                picker.setMinute(Integer.parseInt(timeValue[1]));
            } else {
                picker.setCurrentHour(Integer.parseInt(timeValue[0]));
                picker.setCurrentMinute(Integer.parseInt(timeValue[1]));
            }

        }

        // Start from the time the picker shows, so confirming without changes keeps it
        currentHour[0] = picker.getCurrentHour();
        currentMinute[0] = picker.getCurrentMinute();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingActivity.this);
        alertDialog.setView(addRemarkView);

        // Tracks each change the user makes so that OK saves the last time shown, not the preset.
        picker.setOnTimeChangedListener((view1, hourOfDay, minute) -> {
            currentHour[0] = hourOfDay;
            currentMinute[0] = minute;
        });

        alertDialog.setPositiveButton(R.string.ok, (dialog1, which) -> {
            // Built without padding: hour 9 and minute 5 give "9:5", the form that the split above
            // and convert24hrTo12hr both parse.
            String time = currentHour[0]+":"+currentMinute[0];
            alarmText.setText(convert24hrTo12hr(time));
            Utility.saveSetting(databaseHelper,SettingEnum.KEY_NOTIFICATION_ALARM_TIME,currentHour[0] + ":" + currentMinute[0]);
            Utility.setNotificationAlarm(databaseHelper,SettingActivity.this);
            dialog1.dismiss();
        });

        alertDialog.setNegativeButton(R.string.cancel, (dialog12, which) -> dialog12.dismiss());

        alertDialog.show();

    }

    /**
     * Edits the invoice prefix in a one-line dialog, prefilled with the stored prefix and with the
     * cursor placed after it.
     */
    private void addBillPrefixDialog(TextView textView) {
        View addRemarkView = getLayoutInflater().inflate(R.layout.dialog_single_line_edittext_layout, null);
        final EditText editText = addRemarkView.findViewById(R.id.subject_text_view);
        editText.setHint(R.string.enter_bill_prefix);

        SettingModel prefixModel = databaseHelper.getSettingModel(SettingEnum.KEY_BILL_PREFIX);
        if (prefixModel != null && !prefixModel.getValue().isEmpty()) {
            editText.setText(prefixModel.getValue());
            editText.setSelection(prefixModel.getValue().length());
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingActivity.this);
        alertDialog.setTitle(R.string.enter_bill_prefix);
        alertDialog.setView(addRemarkView);

        alertDialog.setPositiveButton(R.string.ok, (dialog1, which) -> {

            String value = editText.getText().toString().trim();

            // A blank or whitespace-only entry is ignored, so OK can't clear a stored prefix; the
            // row and the database keep the old one.
            if (!value.isEmpty()) {
                textView.setText(value);

                SettingModel settingModel = new SettingModel();
                settingModel.setSettingEnumKey(SettingEnum.KEY_BILL_PREFIX);
                settingModel.setValue(value);
                databaseHelper.saveSettingData(settingModel);
            }
            dialog1.dismiss();
        });

        alertDialog.setNegativeButton(R.string.cancel, (dialog12, which) -> dialog12.dismiss());

        alertDialog.show();
    }

    /**
     * Edits the default credit or debit SMS. The field starts with the displayed text, in which
     * {0} and {1} already read as "[Amount]" and "[Bank]". On OK those tokens are mapped back, so
     * the saved pattern round-trips. For example, the stored "Paid {0}" shows as "Paid [Amount]",
     * and confirming it unchanged saves "Paid {0}" again.
     */
    private void addDefaultSmsDialog(TextView smsMsgText, boolean isCreditSms) {
        View addRemarkView = getLayoutInflater().inflate(R.layout.layout_with_edit_text, null);
        final EditText editText = addRemarkView.findViewById(R.id.default_sms_tv);
        editText.setText(smsMsgText.getText().toString().trim());

        // The buttons get null listeners here. The positive button's real handler is attached
        // after show(), so the handler itself decides when to dismiss.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingActivity.this).setView(addRemarkView)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null);


        if (isCreditSms) {
            alertDialog.setTitle(R.string.default_credit_sms_label);
            editText.setHint(R.string.enter_default_credit_sms_label);
        } else {
            alertDialog.setTitle(R.string.default_debit_sms_label);
            editText.setHint(R.string.enter_default_debit_sms_label);
        }


        // show() must come before getButton, which returns null until the dialog has been shown.
        final AlertDialog alert = alertDialog.create();
        alert.show();

        final Button okBtn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        okBtn.setOnClickListener(v -> {

            String msg;

            // A blank field falls back to the built-in resource pattern for the message type
            // instead of saving an empty message.
            if (editText.getText().toString().trim().isEmpty()) {
                if (isCreditSms) {
                    msg = getString(R.string.credit_amount_msg);
                } else {
                    msg = getString(R.string.debit_amount_msg);
                }
            } else {
                // Apostrophes and braces are quoted first, so they stay plain text. Then the user
                // placeholders are mapped to MessageFormat indexes, for example "Got {amount} from
                // [Bank]" becomes "Got {0} from {1}". Only these exact spellings are mapped.
                msg = editText.getText().toString().replace("'", "''").replace("{", "'{'").replace("}", "'}'")
                        .replace("[amount]", "{0}").replace("[Amount]", "{0}").replace("'{'amount'}'", "{0}")
                        .replace("[bank]", "{1}").replace("[Bank]", "{1}").replace("'{'bank'}'", "{1}");
            }


            // The saved text is a MessageFormat pattern, which the send screen fills in the same way.
            smsMsgText.setText(MessageFormat.format(msg, getMsgArgs()));
            if (isCreditSms) {
                Utility.saveSetting(databaseHelper, SettingEnum.KEY_DEFAULT_CREDIT_SMS, msg);
            } else {
                Utility.saveSetting(databaseHelper, SettingEnum.KEY_DEFAULT_DEBIT_SMS, msg);
            }

            alert.dismiss();
        });

    }

    /**
     * Sound effects are on only when a value is stored that is neither empty nor "0". A missing
     * row or a null value means off.
     */
    private boolean isSoundEffectAllowed() {
        SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_SOUND_EFFECT);
        if (settingModel != null && settingModel.getValue() != null && !settingModel.getValue().isEmpty() && !settingModel.getValue().equals("0")) {
            return true;
        }
        return false;
    }

    /**
     * The two arguments every default SMS pattern is formatted with. Passing the placeholder
     * tokens themselves makes {0} and {1} show as editable "[Amount]" and "[Bank]".
     */
    private Object[] getMsgArgs() {
        return new Object[]{"[Amount]", "[Bank]"};
    }

    /**
     * Asks for confirmation and then stores the built-in resource pattern for the chosen message
     * type as its saved pattern, refreshing the row with that pattern formatted through
     * getMsgArgs. As in addDefaultSmsDialog, the Yes handler is attached after show(); "No" just
     * closes the dialog.
     */
    private void setResetDefaultSmsDialog(TextView smsMsgText, boolean isCreditSms) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingActivity.this);
        alertDialog
                .setTitle(R.string.reset)
                .setPositiveButton(R.string.yes, null)
                .setNegativeButton(R.string.no, null);

        if (isCreditSms) {
            alertDialog.setMessage(R.string.reset_credit_sms_warning);
        } else {
            alertDialog.setMessage(R.string.reset_debit_sms_warning);
        }

        final AlertDialog alert = alertDialog.create();
        alert.show();

        final Button yesBtn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        yesBtn.setOnClickListener(v -> {
            if (isCreditSms) {
                Utility.saveSetting(databaseHelper, SettingEnum.KEY_DEFAULT_CREDIT_SMS, getString(R.string.credit_amount_msg));
                smsMsgText.setText(MessageFormat.format(getString(R.string.credit_amount_msg), getMsgArgs()));
            } else {
                Utility.saveSetting(databaseHelper, SettingEnum.KEY_DEFAULT_DEBIT_SMS, getString(R.string.debit_amount_msg));
                smsMsgText.setText(MessageFormat.format(getString(R.string.debit_amount_msg), getMsgArgs()));
            }

            alert.dismiss();
        });

    }

    /**
     * Sends each row tap to its dialog by view id. The credit and debit rows and reset icons share
     * methods and are told apart by the boolean passed in.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutPassword) {
            showPasswordDialog();
        } else if (id == R.id.layoutAutoBackup) {
            // Tapping the row can only turn auto backup on. setChecked calls the listener only
            // when the state changes, so tapping an already checked row saves nothing; only the
            // checkbox itself can turn it off.
            checkBoxAutoBackUp.setChecked(true);
        } else if (id == R.id.layoutCurrency) {
            openCurrencyDialog();
        } else if (id == R.id.layoutDateFormat) {
            openDateFormatDialog(tvDateFormat);
        } else if (id == R.id.layoutLanguage) {
            showChangeLanguageDialog();
        } else if (id == R.id.layoutEmailSettings) {
            startActivity(new Intent(this, EmailSettingsActivity.class));
        } else if (id == R.id.layoutAlarm) {
            // The alarm dialog opens only when the notification permission check returns true;
            // otherwise nothing more happens here.
            if (PermissionUtility.checkPushNotificationPermission(this, SettingActivity.this)) {
                addAlarmDialog(alarmValueText);
            }
        } else if (id == R.id.layoutInvoicePrefix) {
            addBillPrefixDialog(billPrefixText);
        } else if (id == R.id.layoutDefaultCreditSms) {
            addDefaultSmsDialog(defaultCreditSmsValue, true);
        } else if (id == R.id.layoutDefaultDebitSms) {
            addDefaultSmsDialog(defaultDebitSmsValue, false);
        } else if (id == R.id.reset_credit_sms_iv) {
            setResetDefaultSmsDialog(defaultCreditSmsValue, true);
        } else if (id == R.id.reset_debit_sms_iv) {
            setResetDefaultSmsDialog(defaultDebitSmsValue, false);
        } else if (id == R.id.layoutCalledTerm) {
            openCalledTermDialog(tvCalledTermValue);
        } else if (id == R.id.layoutCreditorDebtorTerm) {
            openCreditorDebtorCalledTermDialog(tvCreditorDebtorTermValue);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves exactly like the back key; false is returned for every
        // item, including this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Turns "H:M" 24-hour text into 12-hour text with the minute padded to two digits. Examples:
     * "0:5" gives "12:05 AM", "12:0" gives "12:00 PM", "13:30" gives "1:30 PM". Hours 1 to 11 keep
     * their value with AM.
     */
    public String convert24hrTo12hr(String time) {
        int hh = Integer.parseInt(time.split(":")[0]);
        int mm = Integer.parseInt(time.split(":")[1]);
        String timeSet = "";
        if (hh > 12) {
            hh = hh - 12;
            timeSet = "PM";
        } else if (hh == 12) {
            timeSet = "PM";
        } else if (hh == 0) {
            hh += 12;
            timeSet = "AM";
        } else {
            timeSet = "AM";
        }

        String min = "";
        if (mm < 10)
            min = "0" + mm;
        else
            min = String.valueOf(mm);

        return (String.valueOf(hh)+":"+min + " " + timeSet);
    }

    /**
     * The fixed list of date patterns offered. openDateFormatDialog saves the chosen string itself
     * and uses index 2 as the fallback, so reordering these changes which entry that is.
     */
    private String[] getDateFormatsString() {
        List<String> dates = new ArrayList<>();
        dates.add("dd-MM-yyy");
        dates.add("dd/MM/yyyy");
        dates.add("dd-MMM-yyyy");
        dates.add("dd/MMM/yyyy");
        dates.add("MM-dd-yyyy");
        dates.add("MM/dd/yyyy");
        dates.add("yyyy-MM-dd");
        dates.add("yyy-dd-MM");
        dates.add("dd-MM-yyy hh:mm:ss");
        dates.add("dd/MM/yyyy hh:mm:ss");
        dates.add("dd-MMM-yyyy hh:mm:ss");
        dates.add("dd/MMM/yyyy hh:mm:ss");
        dates.add("MM-dd-yyyy hh:mm:ss");
        dates.add("MM/dd/yyyy hh:mm:ss");
        dates.add("yyyy-MM-dd hh:mm:ss");
        dates.add("yyy-dd-MM hh:mm:ss");
        return dates.toArray(new String[0]);
    }

    /**
     * Collects each distinct currency code used by the device's available locales, sorted
     * alphabetically. Currency.getInstance throws for locales without a supported country, and the
     * exception is caught so that locale is skipped.
     */
    private String[] getCurrencyString() {
        List<String> currencyList = new ArrayList<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                Currency currency = Currency.getInstance(locale);
                String code = currency.getCurrencyCode();
                if (!currencyList.contains(code)) {
                    currencyList.add(code);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(currencyList, String::compareTo);
        return currencyList.toArray(new String[0]);
    }

    /**
     * Names for called-term codes "1" to "6" in that order. The dialog stores list position plus
     * one, so this order must match the codes Utility understands.
     */
    private String[] getCalledTermValueString() {
        List<String> calleedTermList = new ArrayList<>();
        calleedTermList.add(Utility.getCalledTermName("1", this));
        calleedTermList.add(Utility.getCalledTermName("2", this));
        calleedTermList.add(Utility.getCalledTermName("3", this));
        calleedTermList.add(Utility.getCalledTermName("4", this));
        calleedTermList.add(Utility.getCalledTermName("5", this));
        calleedTermList.add(Utility.getCalledTermName("6", this));
        return calleedTermList.toArray(new String[0]);
    }

    /**
     * Same as getCalledTermValueString, for creditor/debtor codes "1" to "5".
     */
    private String[] getCreditorDebtorCalledTermValueString() {
        List<String> calleedTermList = new ArrayList<>();
        calleedTermList.add(Utility.getCreditorDebtorTermName("1", this));
        calleedTermList.add(Utility.getCreditorDebtorTermName("2", this));
        calleedTermList.add(Utility.getCreditorDebtorTermName("3", this));
        calleedTermList.add(Utility.getCreditorDebtorTermName("4", this));
        calleedTermList.add(Utility.getCreditorDebtorTermName("5", this));
        return calleedTermList.toArray(new String[0]);
    }

    /**
     * Offers the date patterns as a single-choice list and preselects the one matching the row
     * text. On OK it shows and saves the chosen pattern string under KEY_DATE_FORMAT.
     */
    public void openDateFormatDialog(TextView tvDateFormat) {
        String[] dates = getDateFormatsString();
        int checkedItem = 2;
        // Matching ignores case and surrounding spaces. If nothing matches, index 2 stays
        // selected.
        for (int i = 0; i < dates.length; i++) {
            if (tvDateFormat.getText().toString().trim().equalsIgnoreCase(dates[i])) {
                checkedItem = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.dateFormat))
                .setCancelable(true)
                .setSingleChoiceItems(dates, checkedItem, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The choice list was given a null listener, so the selection is read from the
                    // ListView when OK is pressed. A valid initial index means some row is always
                    // checked.
                    int checkedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    String date = dates[checkedPosition];
                    tvDateFormat.setText(date);

                    SettingModel settingModel = new SettingModel();
                    settingModel.setSettingEnumKey(SettingEnum.KEY_DATE_FORMAT);
                    settingModel.setValue(date);
                    databaseHelper.saveSettingData(settingModel);

                    dialog.dismiss();
                });
        builder.show();

    }

    /**
     * Same flow as openDateFormatDialog for currency codes, saving the code text under
     * KEY_CURRENCY_SYMBOL. If the row text matches no code, the fourth entry is preselected.
     */
    public void openCurrencyDialog() {
        String[] currencies = getCurrencyString();

        int checkedItem = 3;
        for (int i = 0; i < currencies.length; i++) {
            if (tvCurrencySymbol.getText().toString().trim().equalsIgnoreCase(currencies[i])) {
                checkedItem = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.chooseCurrency))
                .setCancelable(true)
                .setSingleChoiceItems(currencies, checkedItem, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    int checkedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    String currency = currencies[checkedPosition];
                    tvCurrencySymbol.setText(currency);

                    SettingModel settingModel = new SettingModel();
                    settingModel.setSettingEnumKey(SettingEnum.KEY_CURRENCY_SYMBOL);
                    settingModel.setValue(currency);
                    databaseHelper.saveSettingData(settingModel);

                    dialog.dismiss();
                });
        builder.show();

    }

    /**
     * Single-choice dialog over the called-term names. It preselects the name shown in the row,
     * falling back to the third entry.
     */
    public void openCalledTermDialog(TextView textView) {
        String[] termValues = getCalledTermValueString();

        int checkedItem = 2;
        for (int i = 0; i < termValues.length; i++) {
            if (textView.getText().toString().trim().equalsIgnoreCase(termValues[i])) {
                checkedItem = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.called_term))
                .setCancelable(true)
                .setSingleChoiceItems(termValues, checkedItem, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    int checkedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    String term = termValues[checkedPosition];
                    textView.setText(term);

                    SettingModel settingModel = new SettingModel();
                    settingModel.setSettingEnumKey(SettingEnum.KEY_CALLED_TERM);
                    // Saves the code, not the name. Picking the third row (position 2) stores "3",
                    // which onCreate turns back into a name through Utility.getCalledTermName.
                    settingModel.setValue(String.valueOf(checkedPosition + 1));
                    databaseHelper.saveSettingData(settingModel);

                    dialog.dismiss();
                });
        builder.show();
    }

    /**
     * Mirrors openCalledTermDialog for the five creditor/debtor terms, storing position plus one
     * under KEY_CREDITOR_DEBTOR_TERM.
     */
    public void openCreditorDebtorCalledTermDialog(TextView tvCreditorDebtorTerm) {
        String[] termValues = getCreditorDebtorCalledTermValueString();

        int checkedItem = 2;
        for (int i = 0; i < termValues.length; i++) {
            if (tvCreditorDebtorTerm.getText().toString().trim().equalsIgnoreCase(termValues[i])) {
                checkedItem = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.creditor_debtor_term))
                .setCancelable(true)
                .setSingleChoiceItems(termValues, checkedItem, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    int checkedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    String term = termValues[checkedPosition];
                    tvCreditorDebtorTerm.setText(term);

                    SettingModel settingModel = new SettingModel();
                    settingModel.setSettingEnumKey(SettingEnum.KEY_CREDITOR_DEBTOR_TERM);
                    settingModel.setValue(String.valueOf(checkedPosition + 1));
                    databaseHelper.saveSettingData(settingModel);

                    dialog.dismiss();
                });
        builder.show();
    }

    /**
     * Lets the user pick English or Hindi. Picking one applies the locale through LocaleHelper and
     * rebuilds the activity so every string reloads.
     */
    public void showChangeLanguageDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.language));
        dialog.setContentView(R.layout.language_dialog_activity);

        RadioGroup rg = dialog.findViewById(R.id.radioGroup);
        RadioButton rbEnglish = dialog.findViewById(R.id.radioButtonEngLang);
        RadioButton rbHindi = dialog.findViewById(R.id.radioButtonHindiLang);

        SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_LANGUAGE);
        if (settingModel != null) {

            // Only stored values "en" and "hi" preselect a button; any other value leaves both
            // unchecked.
            if (settingModel.getValue() != null && settingModel.getValue().equalsIgnoreCase("en")) {
                rbEnglish.setChecked(true);
            } else if (settingModel.getValue() != null && settingModel.getValue().equalsIgnoreCase("hi")) {
                rbHindi.setChecked(true);
            }
        }

        // Attached after the preselection, so opening the dialog doesn't itself change the locale
        // and recreate the screen.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            String languageCode = "";

            if (checkedId == R.id.radioButtonEngLang) {
                languageName = "English";
                languageCode = "en";
            } else if (checkedId == R.id.radioButtonHindiLang) {
                languageName = "हिंदी";
                languageCode = "hi";
            }
            LocaleHelper.setLocale(SettingActivity.this, languageCode);
            tvLanguage.setText(languageName);
            dialog.dismiss();
            // recreate() runs onCreate again, which rereads the language and fills every row in
            // the new locale.
            recreate();
        });

        dialog.setCancelable(true);
        dialog.show();
        // Widens the dialog to full width; this runs after show().
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the security type choice: PIN, pattern or none. When PIN or pattern is stored and the
     * user did not just come from the matching entry screen, that entry screen is opened with
     * "fromSettingPage" and this activity finishes.
     */
    public void showPasswordDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.patternType));
        dialog.setContentView(R.layout.password_dialog_activity);

        RadioGroup rg = dialog.findViewById(R.id.radioGroup);
        // In this layout the PIN and pattern buttons use the ids radioButtonEngLang and
        // radioButtonHindiLang, and the listener below compares against those same ids.
        RadioButton rbPIN = dialog.findViewById(R.id.radioButtonEngLang);
        RadioButton rbPattern = dialog.findViewById(R.id.radioButtonHindiLang);
        RadioButton rbNone = dialog.findViewById(R.id.radioButtonNone);

        SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_SECURITY_TYPE);
        if (settingModel != null) {

            if (settingModel.getValue() != null && settingModel.getValue().equalsIgnoreCase("PIN")) {

                if (!openedFromInputPin) {
                    Intent intent = new Intent(this, InputPINActivity.class);
                    intent.putExtra("fromSettingPage", true);
                    startActivity(intent);
                    finish();
                }
                rbPIN.setChecked(true);
            } else if (settingModel.getValue() != null && settingModel.getValue().equalsIgnoreCase("PATTERN")) {

                if (!openedFromPatternActivity) {
                    Intent intent = new Intent(this, InputPatternActivity.class);
                    intent.putExtra("fromSettingPage", true);
                    startActivity(intent);
                    finish();
                }
                rbPattern.setChecked(true);
            } else if (settingModel.getValue() != null && settingModel.getValue().equalsIgnoreCase("NONE")) {
                rbNone.setChecked(true);
            }
        } else {
            // With no stored security type, "None" is preselected.
            rbNone.setChecked(true);
        }

        // Attached after the preselection so the initial check starts nothing. PIN and pattern are
        // not saved here; they open the create screens with "fromSettingActivity" and finish. Only
        // "NONE" is saved directly.
        rg.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.radioButtonEngLang) {
                Intent intent = new Intent(SettingActivity.this, CreatePINActivity.class);
                intent.putExtra("fromSettingActivity", true);
                startActivity(intent);
                finish();

            } else if (checkedId == R.id.radioButtonHindiLang) {
                Intent intent = new Intent(SettingActivity.this, CreatePatternActivity.class);
                intent.putExtra("fromSettingActivity", true);
                startActivity(intent);
                finish();

            } else if (checkedId == R.id.radioButtonNone) {
                SettingModel securitySetting = new SettingModel();
                securitySetting.setSettingEnumKey(SettingEnum.KEY_SECURITY_TYPE);
                securitySetting.setValue("NONE");
                databaseHelper.saveSettingData(securitySetting);
            }
            dialog.dismiss();
        });

        dialog.setCancelable(true);
        dialog.show();
        // As in the language dialog, the width is set after show().
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


}
