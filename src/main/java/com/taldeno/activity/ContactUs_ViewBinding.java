/*
 * Binds ContactUs's single image field to its view id, searching the window decor view unless
 * another root is given. unbind clears the field and throws IllegalStateException if it is called
 * a second time.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class ContactUs_ViewBinding implements Unbinder {
  private ContactUs target;

  @UiThread
  public ContactUs_ViewBinding(ContactUs target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactUs_ViewBinding(ContactUs target, View source) {
    this.target = target;

    target.imgWhatsAppUs = Utils.findRequiredViewAsType(source, R.id.imgWhats_app_us, "field 'imgWhatsAppUs'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactUs target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field, so a repeated unbind fails on the check above.
    this.target = null;

    target.imgWhatsAppUs = null;
  }
}
