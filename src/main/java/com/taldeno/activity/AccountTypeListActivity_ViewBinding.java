/*
 * Binds AccountTypeListActivity's single view field, the recycler under id recyclerCustomerList,
 * and clears it again on unbind.
 */
package com.taldeno.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class AccountTypeListActivity_ViewBinding implements Unbinder {
  private AccountTypeListActivity target;

  @UiThread
  public AccountTypeListActivity_ViewBinding(AccountTypeListActivity target) {
    // Looks the view up under the window's decor view, so setContentView must run first, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountTypeListActivity_ViewBinding(AccountTypeListActivity target, View source) {
    this.target = target;

    target.categoryListRecycler = Utils.findRequiredViewAsType(source, R.id.recyclerCustomerList, "field 'categoryListRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountTypeListActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryListRecycler = null;
  }
}
