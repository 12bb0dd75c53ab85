/*
 * Binds ShowAllDuesFragment's RecyclerView and header TextView from the inflated view, throwing if
 * either required id is missing or has another type. unbind clears the fragment reference first,
 * so a second call throws, and then sets both fields to null.
 */
package com.taldeno.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class ShowAllDuesFragment_ViewBinding implements Unbinder {
  private ShowAllDuesFragment target;

  @UiThread
  public ShowAllDuesFragment_ViewBinding(ShowAllDuesFragment target, View source) {
    this.target = target;

    target.recyclerCustomerDailyView = Utils.findRequiredViewAsType(source, R.id.recyclerCustomerDailyView, "field 'recyclerCustomerDailyView'", RecyclerView.class);
    target.tvDebitAmt = Utils.findRequiredViewAsType(source, R.id.tvDebitAmt, "field 'tvDebitAmt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowAllDuesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerCustomerDailyView = null;
    target.tvDebitAmt = null;
  }
}
