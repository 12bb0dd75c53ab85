/*
 * Binds the three text views of the import result screen to the activity's fields by id, and
 * clears them again on unbind(). The one-argument constructor searches the whole window, so
 * setContentView must have run first. A missing id, or a view that is not a TextView, stops
 * binding with an error naming the field.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class ImportErrorDisplayActivity_ViewBinding implements Unbinder {
  private ImportErrorDisplayActivity target;

  @UiThread
  public ImportErrorDisplayActivity_ViewBinding(ImportErrorDisplayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportErrorDisplayActivity_ViewBinding(ImportErrorDisplayActivity target, View source) {
    this.target = target;

    target.errorMsgHeader = Utils.findRequiredViewAsType(source, R.id.error_msg_header_tv, "field 'errorMsgHeader'", TextView.class);
    target.errorMsgTv = Utils.findRequiredViewAsType(source, R.id.error_msg_tv, "field 'errorMsgTv'", TextView.class);
    target.errorMsgLabelTv = Utils.findRequiredViewAsType(source, R.id.error_msg_label_tv, "field 'errorMsgLabelTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportErrorDisplayActivity target = this.target;
    // Calling unbind() a second time throws, because the stored activity is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorMsgHeader = null;
    target.errorMsgTv = null;
    target.errorMsgLabelTv = null;
  }
}
