/*
 * Shows bill summaries in a RecyclerView: customer name, invoice number, date and total, plus the
 * remaining due amount and due date when part of the bill is unpaid. The adapter creates its own
 * DatabaseHelper and fetches each row's customer name from it every time the row is bound. Tapping
 * a row opens GenerateBillActivity when the bill's imported flag is 0 and BillPreviewActivity
 * otherwise. The context must be MainActivity, because the intents cast it to that type. Bills
 * whose flag equals Constants.BILL_IMPORTED get a highlighted background.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.activity.BillPreviewActivity;
import com.taldeno.activity.GenerateBillActivity;
import com.taldeno.activity.MainActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.BillSummaryModel;
import com.taldeno.util.Constants;
import com.taldeno.util.Utility;

import java.util.List;

public class BillListAdapter extends RecyclerView.Adapter<BillListAdapter.ViewHolder> {
    Context context;
    List<BillSummaryModel> billList;
    DatabaseHelper db;

    public BillListAdapter(Context context, List<BillSummaryModel> list) {
        this.context = context;
        this.billList = list;
        // A helper owned by this adapter, used only for customer name lookups.
        db = new DatabaseHelper(this.context);
    }

    @Override
    public int getItemCount() {
        return billList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BillListAdapter.ViewHolder holder, int position) {
        final BillSummaryModel billSummary = billList.get(position);
        // The boxed customer id is converted to int for the lookup, and the name is read from the
        // database on each bind.
        holder.customerNameText.setText(db.getCustomerById(billSummary.getCustomerId().intValue()).getName());
        holder.invoiceNoText.setText(billSummary.getInvoiceNo());
        holder.billDateText.setText(Utility.getDateString(context, billSummary.getBillCreatedDate()));
        holder.billAmountText.setText(Utility.getAmountWithCurrency(context, billSummary.getBillTotalAmount()));

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 0 sends both the bill and customer ids; any other value sends only the bill
                // id. The extra keys must match the ones the target activities read.
                if (billSummary.getBillImported() == 0) {
                    // Casting the context to MainActivity throws ClassCastException if the adapter
                    // was built with any other context.
                    context.startActivity(new Intent((MainActivity) context, GenerateBillActivity.class)
                            .putExtra("billId", billSummary.getId())
                            .putExtra("CustomerId", billSummary.getCustomerId()));
                } else {
                    context.startActivity(new Intent((MainActivity) context, BillPreviewActivity.class)
                            .putExtra("billId", billSummary.getId()));
                }
            }
        });

        // Remaining equals total minus both payment parts; for example, a total of 500 with 200
        // paid from balance and 150 paid directly leaves 150 due. A remaining amount of 0 or less
        // hides both due fields.
        double totalAmountPaid = billSummary.getAmountPaidThroughBalance() + billSummary.getAmountPaidThroughPaidAmount();
        double remainingAmount = billSummary.getBillTotalAmount() - totalAmountPaid;
        if (remainingAmount > 0) {
            holder.dueAmountText.setText(Utility.getAmountWithCurrency(context, remainingAmount));
            holder.dueDateText.setText(Utility.getDateString(context, billSummary.getDueDateForRemainingPayment()));
        } else {
            // Cleared so that a reused row does not keep a previous bill's due amount and date.
            holder.dueAmountText.setText("");
            holder.dueDateText.setText("");
        }

        // Compares the unboxed flag with Constants.BILL_IMPORTED to choose the background.
        if (billSummary.getBillImported().intValue() == Constants.BILL_IMPORTED) {
            holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bill_paid_background));
        } else {
            // Cleared as the layout has it, so a reused row does not keep an exported bill's colour.
            holder.parentLayout.setBackground(null);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView customerNameText;
        TextView invoiceNoText;
        TextView billDateText;
        TextView billAmountText;
        LinearLayout parentLayout;
        TextView dueDateText;
        TextView dueAmountText;

        public ViewHolder(View itemView) {
            super(itemView);
            customerNameText = itemView.findViewById(R.id.tvCustomerName);
            invoiceNoText = itemView.findViewById(R.id.tvInvoiceNo);
            billAmountText = itemView.findViewById(R.id.tvBillAmount);
            billDateText = itemView.findViewById(R.id.tvBillDate);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            dueAmountText = itemView.findViewById(R.id.tvBillDueAmount);
            dueDateText = itemView.findViewById(R.id.tvBillDueDate);

        }
    }
}
