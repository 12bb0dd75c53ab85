/*
 * Finds the five views the restore screen's fields need in the activity's layout, assigns them to
 * those fields, and clears them again on unbind.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class NewRestoreDataActivity_ViewBinding implements Unbinder {
  private NewRestoreDataActivity target;

  @UiThread
  public NewRestoreDataActivity_ViewBinding(NewRestoreDataActivity target) {
    // Uses the window's decor view as the lookup root, so it must run after setContentView has
    // inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewRestoreDataActivity_ViewBinding(NewRestoreDataActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name is used in that error message.
    target.btRestoreDataLocally = Utils.findRequiredViewAsType(source, R.id.btRestoreDataLocally, "field 'btRestoreDataLocally'", Button.class);
    target.btRestoreDrive = Utils.findRequiredViewAsType(source, R.id.btRestoreDrive, "field 'btRestoreDrive'", Button.class);
    target.tvAccountName = Utils.findRequiredViewAsType(source, R.id.tvAccountName, "field 'tvAccountName'", TextView.class);
    target.tvSignOut = Utils.findRequiredViewAsType(source, R.id.tvSignOut, "field 'tvSignOut'", Button.class);
    target.tvSignIn = Utils.findRequiredViewAsType(source, R.id.tvSignIn, "field 'tvSignIn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewRestoreDataActivity target = this.target;
    // The target is nulled on the first call, so calling unbind a second time throws instead of
    // silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.btRestoreDataLocally = null;
    target.btRestoreDrive = null;
    target.tvAccountName = null;
    target.tvSignOut = null;
    target.tvSignIn = null;
  }
}
