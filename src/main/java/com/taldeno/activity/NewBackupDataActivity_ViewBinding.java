/*
 * Assigns the backup screen's eight view fields by id: two backup buttons, the account label, the
 * time field, two checkboxes, and the sign-in and sign-out buttons. Lookups use a given view, or
 * the window's decor view when none is given. unbind clears all eight fields and the stored
 * target. A second unbind throws IllegalStateException because the target is already null.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class NewBackupDataActivity_ViewBinding implements Unbinder {
  private NewBackupDataActivity target;

  @UiThread
  public NewBackupDataActivity_ViewBinding(NewBackupDataActivity target) {
    // The decor view lets the lookups search the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewBackupDataActivity_ViewBinding(NewBackupDataActivity target,
      View source) {
    this.target = target;

    // Each required lookup fails if its id is missing or the view has another type. tvSignOut and
    // tvSignIn are bound as Button, so the layout must declare them as buttons.
    target.btLocalBackup = Utils.findRequiredViewAsType(source, R.id.btLocalBackup, "field 'btLocalBackup'", Button.class);
    target.btGoogleDriveBackup = Utils.findRequiredViewAsType(source, R.id.btGoogleDriveBackup, "field 'btGoogleDriveBackup'", Button.class);
    target.tvAccountName = Utils.findRequiredViewAsType(source, R.id.tvAccountName, "field 'tvAccountName'", TextView.class);
    target.etPickTime = Utils.findRequiredViewAsType(source, R.id.etPickTime, "field 'etPickTime'", EditText.class);
    target.checkBoxIncludeImage = Utils.findRequiredViewAsType(source, R.id.checkBoxIncludeImage, "field 'checkBoxIncludeImage'", CheckBox.class);
    target.checkBoxAutoBackUpGoogleDrive = Utils.findRequiredViewAsType(source, R.id.checkBoxAutoBackUpGoogleDrive, "field 'checkBoxAutoBackUpGoogleDrive'", CheckBox.class);
    target.tvSignOut = Utils.findRequiredViewAsType(source, R.id.tvSignOut, "field 'tvSignOut'", Button.class);
    target.tvSignIn = Utils.findRequiredViewAsType(source, R.id.tvSignIn, "field 'tvSignIn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewBackupDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btLocalBackup = null;
    target.btGoogleDriveBackup = null;
    target.tvAccountName = null;
    target.etPickTime = null;
    target.checkBoxIncludeImage = null;
    target.checkBoxAutoBackUpGoogleDrive = null;
    target.tvSignOut = null;
    target.tvSignIn = null;
  }
}
