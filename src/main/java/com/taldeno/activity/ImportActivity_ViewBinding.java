/*
 * Finds the import screen's RecyclerView under a root view and stores it in the activity's field;
 * the root is either the one given or the activity window's decor view. unbind() clears that field
 * and the stored activity, and throws if it is called twice.
 */
package com.taldeno.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class ImportActivity_ViewBinding implements Unbinder {
  private ImportActivity target;

  @UiThread
  public ImportActivity_ViewBinding(ImportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportActivity_ViewBinding(ImportActivity target, View source) {
    this.target = target;

    // Fails with an error naming the field if the id is missing or the view found is not a
    // RecyclerView.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
  }
}
