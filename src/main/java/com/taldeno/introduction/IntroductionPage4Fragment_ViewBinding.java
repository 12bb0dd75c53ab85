/*
 * Puts the layout's calledTermRadioGroup view into an IntroductionPage4Fragment when the binding
 * is built, and clears that reference again in unbind, following the ButterKnife Unbinder
 * contract.
 */
package com.taldeno.introduction;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class IntroductionPage4Fragment_ViewBinding implements Unbinder {
  private IntroductionPage4Fragment target;

  @UiThread
  public IntroductionPage4Fragment_ViewBinding(IntroductionPage4Fragment target, View source) {
    this.target = target;

    // Throws an exception naming the field if source has no view with this id, or if that view is
    // not a RadioGroup.
    target.calledTermRadioGroup = Utils.findRequiredViewAsType(source, R.id.calledTermRadioGroup, "field 'calledTermRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroductionPage4Fragment target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calledTermRadioGroup = null;
  }
}
