/*
 * Attaches DuesFragment's pager and tab fields to their views in the inflated layout and clears
 * them on unbind, which may be called only once.
 */
package com.taldeno.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.taldeno.R;

public class DuesFragment_ViewBinding implements Unbinder {
  private DuesFragment target;

  @UiThread
  public DuesFragment_ViewBinding(DuesFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes ButterKnife throw IllegalStateException; the
    // id due_tab fills the field tabLayout.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.due_tab, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuesFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
