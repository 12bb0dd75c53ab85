/*
 * Binds BillListFragment's recyclerCustomerList field to the view with that id in the given root.
 * A missing view fails at bind time. unbind nulls the field and the target, and calling unbind
 * again throws IllegalStateException.
 */
package com.taldeno.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class BillListFragment_ViewBinding implements Unbinder {
  private BillListFragment target;

  @UiThread
  public BillListFragment_ViewBinding(BillListFragment target, View source) {
    this.target = target;

    target.recyclerCustomerList = Utils.findRequiredViewAsType(source, R.id.recyclerCustomerList, "field 'recyclerCustomerList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerCustomerList = null;
  }
}
