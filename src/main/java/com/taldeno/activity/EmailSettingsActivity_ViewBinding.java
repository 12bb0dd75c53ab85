/*
 * Binds EmailSettingsActivity's three setting rows and their three value text views to its fields,
 * looking each one up by resource id under the activity's window or under a given root view.
 * unbind clears all six fields again. Every lookup is a required one, so the layout must already
 * contain all six ids when a constructor runs.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class EmailSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. A null value marks the bindings as already cleared.
   */
  private EmailSettingsActivity target;

  @UiThread
  public EmailSettingsActivity_ViewBinding(EmailSettingsActivity target) {
    // Uses the window's decor view as the root, so the activity must have set its content view
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmailSettingsActivity_ViewBinding(EmailSettingsActivity target, View source) {
    this.target = target;

    target.layoutSubject = Utils.findRequiredViewAsType(source, R.id.layoutSubject, "field 'layoutSubject'", LinearLayout.class);
    target.layoutEmailBody = Utils.findRequiredViewAsType(source, R.id.layoutEmailBody, "field 'layoutEmailBody'", LinearLayout.class);
    target.layoutTransactionSetting = Utils.findRequiredViewAsType(source, R.id.layoutTransactionSetting, "field 'layoutTransactionSetting'", LinearLayout.class);
    target.subjectTextView = Utils.findRequiredViewAsType(source, R.id.subject_value, "field 'subjectTextView'", TextView.class);
    target.emailBodyTextView = Utils.findRequiredViewAsType(source, R.id.email_body_value, "field 'emailBodyTextView'", TextView.class);
    target.transactionTextView = Utils.findRequiredViewAsType(source, R.id.transaction_value, "field 'transactionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailSettingsActivity target = this.target;
    // A second unbind fails here rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this binding no longer keeps the activity
    // reachable and a later call hits the check above.
    this.target = null;

    target.layoutSubject = null;
    target.layoutEmailBody = null;
    target.layoutTransactionSetting = null;
    target.subjectTextView = null;
    target.emailBodyTextView = null;
    target.transactionTextView = null;
  }
}
