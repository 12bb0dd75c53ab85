/*
 * Finds the six profile form views in the activity's layout, assigns them to the activity's fields
 * by id, and nulls them again when unbind is called.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Looks the views up under the window's decor view, so the layout must already be set with
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or has the wrong view type, naming the
    // quoted field in the message.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserName, "field 'etUserName'", EditText.class);
    target.etBusinessName = Utils.findRequiredViewAsType(source, R.id.etBusinessName, "field 'etBusinessName'", EditText.class);
    target.etMobileNumber = Utils.findRequiredViewAsType(source, R.id.etMobileNumber, "field 'etMobileNumber'", AutoCompleteTextView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
    target.etBankDetail = Utils.findRequiredViewAsType(source, R.id.etBankDetail, "field 'etBankDetail'", EditText.class);
    // The photo must be a CircleImageView in the layout; any other view class fails this lookup.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind throws, because the first call already nulled the target reference.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.etUserName = null;
    target.etBusinessName = null;
    target.etMobileNumber = null;
    target.etAddress = null;
    target.etBankDetail = null;
    target.userImage = null;
  }
}
