/*
 * Binds ExportActivity's account type spinner and first radio button to its fields by resource id,
 * searching under its window's decor view or a given root view. unbind nulls both fields and
 * throws if it is called a second time.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class ExportActivity_ViewBinding implements Unbinder {
  private ExportActivity target;

  @UiThread
  public ExportActivity_ViewBinding(ExportActivity target) {
    // Both lookups are required, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExportActivity_ViewBinding(ExportActivity target, View source) {
    this.target = target;

    target.selectAccTypeSpinner = Utils.findRequiredViewAsType(source, R.id.select_acc_type_spinner, "field 'selectAccTypeSpinner'", Spinner.class);
    target.radioButtonOne = Utils.findRequiredViewAsType(source, R.id.radioButtonOne, "field 'radioButtonOne'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectAccTypeSpinner = null;
    target.radioButtonOne = null;
  }
}
