/*
 * Assigns SendEmailActivity's five view fields from its layout by id and nulls them again on
 * unbind. findRequiredViewAsType throws if an id is not found or the view has another type, naming
 * the quoted field in the message.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class SendEmailActivity_ViewBinding implements Unbinder {
  private SendEmailActivity target;

  @UiThread
  public SendEmailActivity_ViewBinding(SendEmailActivity target) {
    // Without an explicit root the search starts at the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendEmailActivity_ViewBinding(SendEmailActivity target, View source) {
    this.target = target;

    target.emailToText = Utils.findRequiredViewAsType(source, R.id.et_email_to, "field 'emailToText'", EditText.class);
    target.subjectText = Utils.findRequiredViewAsType(source, R.id.et_subject, "field 'subjectText'", EditText.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'messageText'", EditText.class);
    target.attachmentText = Utils.findRequiredViewAsType(source, R.id.attachment_name, "field 'attachmentText'", TextView.class);
    target.sendEmailBtn = Utils.findRequiredViewAsType(source, R.id.send_email, "field 'sendEmailBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendEmailActivity target = this.target;
    // unbind can run once; target is cleared first, so a second call hits this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailToText = null;
    target.subjectText = null;
    target.messageText = null;
    target.attachmentText = null;
    target.sendEmailBtn = null;
  }
}
