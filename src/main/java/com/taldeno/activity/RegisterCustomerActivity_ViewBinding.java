/*
 * Binds RegisterCustomerActivity's account-type spinner layout and Spinner fields through
 * ButterKnife, and nulls them again on unbind.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class RegisterCustomerActivity_ViewBinding implements Unbinder {
  private RegisterCustomerActivity target;

  @UiThread
  public RegisterCustomerActivity_ViewBinding(RegisterCustomerActivity target) {
    // Looks the ids up under the window's decor view, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterCustomerActivity_ViewBinding(RegisterCustomerActivity target, View source) {
    this.target = target;

    target.selectAccTypeSpinnerLayout = Utils.findRequiredViewAsType(source, R.id.select_acc_type_spinner_layout, "field 'selectAccTypeSpinnerLayout'", RelativeLayout.class);
    target.selectAccTypeSpinner = Utils.findRequiredViewAsType(source, R.id.select_acc_type_spinner, "field 'selectAccTypeSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterCustomerActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectAccTypeSpinnerLayout = null;
    target.selectAccTypeSpinner = null;
  }
}
