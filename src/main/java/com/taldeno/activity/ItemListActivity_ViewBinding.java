/*
 * Binds the item list activity's RecyclerView field from a view tree and clears it again on
 * unbind. The one-argument constructor searches the window's decor view, and unbind nulls both the
 * field and the stored target, so a second unbind throws.
 */
package com.taldeno.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class ItemListActivity_ViewBinding implements Unbinder {
  private ItemListActivity target;

  @UiThread
  public ItemListActivity_ViewBinding(ItemListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ItemListActivity_ViewBinding(ItemListActivity target, View source) {
    this.target = target;

    // The lookup is required, so the layout must hold a RecyclerView with this id or binding fails
    // here.
    target.recyclerItemList = Utils.findRequiredViewAsType(source, R.id.recyclerItemList, "field 'recyclerItemList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerItemList = null;
  }
}
