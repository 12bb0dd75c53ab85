/*
 * Connects the six view fields of ReportFragment to the inflated layout and later releases them.
 * The constructor looks up each view by id in the source view and casts it to the field's type.
 * unbind drops the fragment reference and sets every field back to null, and it may be called only
 * once.
 */
package com.taldeno.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class ReportFragment_ViewBinding implements Unbinder {
  private ReportFragment target;

  @UiThread
  public ReportFragment_ViewBinding(ReportFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing
    // from the layout or the view has another type, so a layout change surfaces here rather than
    // as a later null.
    target.summeryRecycleView = Utils.findRequiredViewAsType(source, R.id.summary_recycle_view, "field 'summeryRecycleView'", RecyclerView.class);
    target.transactionCategoryWizSummeryRecycleView = Utils.findRequiredViewAsType(source, R.id.transaction_category_recycle_view, "field 'transactionCategoryWizSummeryRecycleView'", RecyclerView.class);
    target.transactionCategoryReportLayout = Utils.findRequiredViewAsType(source, R.id.transaction_category_report_layout, "field 'transactionCategoryReportLayout'", LinearLayout.class);
    target.tvCalledTermReportTitle = Utils.findRequiredViewAsType(source, R.id.tvCalledTermReportTitle, "field 'tvCalledTermReportTitle'", TextView.class);
    target.tvCalledTermWiseReportTitle = Utils.findRequiredViewAsType(source, R.id.tvCalledTermWiseReportTitle, "field 'tvCalledTermWiseReportTitle'", TextView.class);
    target.calledTermWiseReportRecycleView = Utils.findRequiredViewAsType(source, R.id.called_term_wise_report_recycle_view, "field 'calledTermWiseReportRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportFragment target = this.target;
    // A second unbind call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.summeryRecycleView = null;
    target.transactionCategoryWizSummeryRecycleView = null;
    target.transactionCategoryReportLayout = null;
    target.tvCalledTermReportTitle = null;
    target.tvCalledTermWiseReportTitle = null;
    target.calledTermWiseReportRecycleView = null;
  }
}
