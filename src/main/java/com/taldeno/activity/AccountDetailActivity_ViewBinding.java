/*
 * Binds the views of AccountDetailActivity's layout to its fields and releases them again. One
 * constructor looks views up under the window's decor view, the other under any given root. Each
 * lookup assigns a field directly on the target, so those fields must not be private. unbind
 * reverses every assignment and can run only once per binding.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private AccountDetailActivity target;

  @UiThread
  public AccountDetailActivity_ViewBinding(AccountDetailActivity target) {
    // Uses the whole window's decor view as the root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountDetailActivity_ViewBinding(AccountDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent under the root or the view is not of
    // the requested class; the quoted text names the field in that error message.
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvContactNumber = Utils.findRequiredViewAsType(source, R.id.tvContactNumber, "field 'tvContactNumber'", TextView.class);
    target.tvBalanceAmount = Utils.findRequiredViewAsType(source, R.id.tvBalanceAmount, "field 'tvBalanceAmount'", TextView.class);
    target.tvCustomerAddress = Utils.findRequiredViewAsType(source, R.id.tvCustomerAddress, "field 'tvCustomerAddress'", TextView.class);
    target.btPayAmount = Utils.findRequiredViewAsType(source, R.id.btPayAmount, "field 'btPayAmount'", Button.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tvCategory, "field 'tvCategory'", TextView.class);
    // The layout id and the field name differ here (called_term_label feeds calledTermLabel), so
    // renaming one does not rename the other.
    target.calledTermLabel = Utils.findRequiredViewAsType(source, R.id.called_term_label, "field 'calledTermLabel'", TextView.class);
    target.recyclerCustomerDetail = Utils.findRequiredViewAsType(source, R.id.recyclerCustomerDetail, "field 'recyclerCustomerDetail'", RecyclerView.class);
    // callLayout is the container with id layoutContactNumber.
    target.callLayout = Utils.findRequiredViewAsType(source, R.id.layoutContactNumber, "field 'callLayout'", LinearLayout.class);
    target.smsLayout = Utils.findRequiredViewAsType(source, R.id.sms_layout, "field 'smsLayout'", LinearLayout.class);
    target.pdfLayout = Utils.findRequiredViewAsType(source, R.id.pdf_layout, "field 'pdfLayout'", LinearLayout.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", LinearLayout.class);
    target.sortByImg = Utils.findRequiredViewAsType(source, R.id.sortby_img, "field 'sortByImg'", ImageView.class);
    target.whatsAppLayout = Utils.findRequiredViewAsType(source, R.id.whats_app_layout, "field 'whatsAppLayout'", LinearLayout.class);
    target.changeDueDateLayout = Utils.findRequiredViewAsType(source, R.id.change_due_date_layout, "field 'changeDueDateLayout'", LinearLayout.class);
    // profileImg must be a CircleImageView from the hdodenhof library, not a plain ImageView.
    target.profileImg = Utils.findRequiredViewAsType(source, R.id.profile_img, "field 'profileImg'", CircleImageView.class);
    target.changeDueDateBtn = Utils.findRequiredViewAsType(source, R.id.change_due_date_btn, "field 'changeDueDateBtn'", LinearLayout.class);
    target.dueDateTv = Utils.findRequiredViewAsType(source, R.id.due_date_tv, "field 'dueDateTv'", TextView.class);
    target.tvCreditAmount = Utils.findRequiredViewAsType(source, R.id.tvCreditAmount, "field 'tvCreditAmount'", TextView.class);
    target.tvDebitAmount = Utils.findRequiredViewAsType(source, R.id.tvDebitAmount, "field 'tvDebitAmount'", TextView.class);
    target.tvCreditor = Utils.findRequiredViewAsType(source, R.id.tvCreditor, "field 'tvCreditor'", TextView.class);
    target.tvDebtor = Utils.findRequiredViewAsType(source, R.id.tvDebtor, "field 'tvDebtor'", TextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before clearing the field lets the nulling below proceed, while a
    // second unbind call sees null and throws.
    AccountDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here so the activity stops referring to its
    // views; a field added above needs a matching line in this list.
    target.tvCustomerName = null;
    target.tvContactNumber = null;
    target.tvBalanceAmount = null;
    target.tvCustomerAddress = null;
    target.btPayAmount = null;
    target.tvCategory = null;
    target.calledTermLabel = null;
    target.recyclerCustomerDetail = null;
    target.callLayout = null;
    target.smsLayout = null;
    target.pdfLayout = null;
    target.shareLayout = null;
    target.emailLayout = null;
    target.sortByImg = null;
    target.whatsAppLayout = null;
    target.changeDueDateLayout = null;
    target.profileImg = null;
    target.changeDueDateBtn = null;
    target.dueDateTv = null;
    target.tvCreditAmount = null;
    target.tvDebitAmount = null;
    target.tvCreditor = null;
    target.tvDebtor = null;
    target.nestedScrollView = null;
  }
}
