/*
 * Assigns twenty-nine view fields of SettingActivity from its layout by id and clears them all on
 * unbind. The one-argument constructor searches the window's decor view; the two-argument one
 * takes any root. Each lookup throws if its id is absent or the view has another type, with the
 * quoted field name in the message, so a layout change that drops or retypes one of these ids
 * makes construction fail at the first such field. unbind works once per binding.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Delegates to the two-argument constructor with the decor view as root, so SettingActivity's
    // content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    // Stored so unbind can reach the same activity; a null here later signals that the bindings
    // were cleared.
    this.target = target;

    // Fields are assigned in this order, so when an id is missing the earlier fields are already
    // set as the exception leaves the constructor.
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.layoutPassword, "field 'layoutPassword'", LinearLayout.class);
    target.layoutAutoBackup = Utils.findRequiredViewAsType(source, R.id.layoutAutoBackup, "field 'layoutAutoBackup'", LinearLayout.class);
    target.layoutCurrency = Utils.findRequiredViewAsType(source, R.id.layoutCurrency, "field 'layoutCurrency'", LinearLayout.class);
    target.layoutLanguage = Utils.findRequiredViewAsType(source, R.id.layoutLanguage, "field 'layoutLanguage'", LinearLayout.class);
    target.layoutDateFormat = Utils.findRequiredViewAsType(source, R.id.layoutDateFormat, "field 'layoutDateFormat'", LinearLayout.class);
    target.checkBoxAutoBackUp = Utils.findRequiredViewAsType(source, R.id.checkBoxAutoBackUp, "field 'checkBoxAutoBackUp'", CheckBox.class);
    // Field name and id differ here: the id is tvCurrencyFormat, while the error text and the
    // activity use tvCurrencySymbol.
    target.tvCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.tvCurrencyFormat, "field 'tvCurrencySymbol'", TextView.class);
    target.tvDateFormat = Utils.findRequiredViewAsType(source, R.id.tvDateFormat, "field 'tvDateFormat'", TextView.class);
    target.tvCheckboxText = Utils.findRequiredViewAsType(source, R.id.tvCheckboxText, "field 'tvCheckboxText'", TextView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tvLanguage, "field 'tvLanguage'", TextView.class);
    // The field name again differs from the id, layoutEmailSettings; renaming either side needs
    // the matching change in this line.
    target.emailSettingLayout = Utils.findRequiredViewAsType(source, R.id.layoutEmailSettings, "field 'emailSettingLayout'", LinearLayout.class);
    target.layoutAlarm = Utils.findRequiredViewAsType(source, R.id.layoutAlarm, "field 'layoutAlarm'", LinearLayout.class);
    target.alarmValueText = Utils.findRequiredViewAsType(source, R.id.alarm_value, "field 'alarmValueText'", TextView.class);
    target.billModeSwitch = Utils.findRequiredViewAsType(source, R.id.bill_mode_switch, "field 'billModeSwitch'", Switch.class);
    target.layoutInvoicePrefix = Utils.findRequiredViewAsType(source, R.id.layoutInvoicePrefix, "field 'layoutInvoicePrefix'", LinearLayout.class);
    // Uses findRequiredView, which checks only that the id exists and returns a plain View, so any
    // view type in the layout fits this field.
    target.layoutInvoicePrefixView = Utils.findRequiredView(source, R.id.layoutInvoicePrefixView, "field 'layoutInvoicePrefixView'");
    target.billPrefixText = Utils.findRequiredViewAsType(source, R.id.invoice_prefix_value, "field 'billPrefixText'", TextView.class);
    target.soundEffectCheckBox = Utils.findRequiredViewAsType(source, R.id.sound_effect_check_box, "field 'soundEffectCheckBox'", CheckBox.class);
    target.layoutDefaultCreditSms = Utils.findRequiredViewAsType(source, R.id.layoutDefaultCreditSms, "field 'layoutDefaultCreditSms'", LinearLayout.class);
    target.defaultCreditSmsValue = Utils.findRequiredViewAsType(source, R.id.default_credit_sms_value, "field 'defaultCreditSmsValue'", TextView.class);
    target.layoutDefaultDebitSms = Utils.findRequiredViewAsType(source, R.id.layoutDefaultDebitSms, "field 'layoutDefaultDebitSms'", LinearLayout.class);
    target.defaultDebitSmsValue = Utils.findRequiredViewAsType(source, R.id.default_debit_sms_value, "field 'defaultDebitSmsValue'", TextView.class);
    target.resetCreditSmsIv = Utils.findRequiredViewAsType(source, R.id.reset_credit_sms_iv, "field 'resetCreditSmsIv'", ImageView.class);
    target.resetDebitSmsIv = Utils.findRequiredViewAsType(source, R.id.reset_debit_sms_iv, "field 'resetDebitSmsIv'", ImageView.class);
    target.advancedAccCheckBox = Utils.findRequiredViewAsType(source, R.id.advanced_acc_check_box, "field 'advancedAccCheckBox'", CheckBox.class);
    target.layoutCalledTerm = Utils.findRequiredViewAsType(source, R.id.layoutCalledTerm, "field 'layoutCalledTerm'", LinearLayout.class);
    // The ids tvCalledTerm and tvCreditorDebtorTerm are bound to fields with a Value suffix; both
    // are read as TextViews.
    target.tvCalledTermValue = Utils.findRequiredViewAsType(source, R.id.tvCalledTerm, "field 'tvCalledTermValue'", TextView.class);
    target.layoutCreditorDebtorTerm = Utils.findRequiredViewAsType(source, R.id.layoutCreditorDebtorTerm, "field 'layoutCreditorDebtorTerm'", LinearLayout.class);
    target.tvCreditorDebtorTermValue = Utils.findRequiredViewAsType(source, R.id.tvCreditorDebtorTerm, "field 'tvCreditorDebtorTermValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the state check above fails on any repeat call.
    this.target = null;

    // Each field set in the constructor is nulled here, one for one; a field added to one list
    // needs adding to the other.
    target.layoutPassword = null;
    target.layoutAutoBackup = null;
    target.layoutCurrency = null;
    target.layoutLanguage = null;
    target.layoutDateFormat = null;
    target.checkBoxAutoBackUp = null;
    target.tvCurrencySymbol = null;
    target.tvDateFormat = null;
    target.tvCheckboxText = null;
    target.tvLanguage = null;
    target.emailSettingLayout = null;
    target.layoutAlarm = null;
    target.alarmValueText = null;
    target.billModeSwitch = null;
    target.layoutInvoicePrefix = null;
    target.layoutInvoicePrefixView = null;
    target.billPrefixText = null;
    target.soundEffectCheckBox = null;
    target.layoutDefaultCreditSms = null;
    target.defaultCreditSmsValue = null;
    target.layoutDefaultDebitSms = null;
    target.defaultDebitSmsValue = null;
    target.resetCreditSmsIv = null;
    target.resetDebitSmsIv = null;
    target.advancedAccCheckBox = null;
    target.layoutCalledTerm = null;
    target.tvCalledTermValue = null;
    target.layoutCreditorDebtorTerm = null;
    target.tvCreditorDebtorTermValue = null;
  }
}
