/*
 * Lists import types as RecyclerView rows, each with a name, a link to download a sample
 * spreadsheet, a link to import instructions and an import button. What a row does depends on its
 * position: row 0 is the customer import and row 1 the transaction import, so the list order must
 * match that mapping. Sample downloads and imports go through ImportActivity, which must be the
 * adapter's context because the context is cast to it. The instructions link opens a dialog built
 * from the model's name and instructions text.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.activity.ImportActivity;
import com.taldeno.model.GridViewModel;
import com.taldeno.util.ImportExportUtility;
import com.taldeno.util.PermissionUtility;
import com.taldeno.util.Utility;

import java.util.List;

public class ImportAdapter extends RecyclerView.Adapter<ImportAdapter.ViewHolder> {
    private Context context;
    private List<GridViewModel> gridViewModelList;

    public ImportAdapter(Context context, List<GridViewModel> gridViewModelList) {
        this.context = context;
        this.gridViewModelList = gridViewModelList;
    }

    @Override
    public int getItemCount() {
        return gridViewModelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final GridViewModel model = gridViewModelList.get(position);

        holder.name.setText(model.getName());

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows past index 1 match no case, so a tap on them does nothing.
                switch (position) {
                    case 0:
                        // The sample file is written only when both the write and the read storage
                        // permission checks pass; if either fails, nothing is written on this tap.
                        if (PermissionUtility.checkExternalWritePermission(context, (ImportActivity) context)
                                && PermissionUtility.checkExternalReadPermission(context, (ImportActivity) context)) {
                            // The save reports success as a boolean: true shows the saved file
                            // name to the user, and false shows an error dialog.
                            if (ImportExportUtility.saveImportCustomerSampleExcel(context)) {
                                ImportActivity.fileExportedDialog(context, "import_customer_sample.xls");
                            } else {
                                ImportActivity.fileExportErrorDialog(context);
                            }
                        }
                        break;
                    case 1:
                        if (PermissionUtility.checkExternalWritePermission(context, (ImportActivity) context)
                                && PermissionUtility.checkExternalReadPermission(context, (ImportActivity) context)) {
                            if (ImportExportUtility.saveImportTransactionSampleExcel(context)) {
                                ImportActivity.fileExportedDialog(context, "import_transaction_sample.xls");
                            } else {
                                ImportActivity.fileExportErrorDialog(context);
                            }
                        }
                        break;
                }
            }
        });

        holder.instruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog title joins the model name and the localized import-instructions text
                // with a space.
                Utility.addDialog(model.getName() + " " + context.getString(R.string.import_instructions), model.getInstructions(), context);
            }
        });

        holder.importButton.setOnClickListener(v -> {
            // Uses the same position mapping as the download link: 0 imports customers and 1
            // imports transactions, each passing its constant to ImportActivity.importFile.
            switch (position) {
                case 0:
                        ((ImportActivity) context).importFile(ImportActivity.IMPORT_CUSTOMER);
                    break;
                case 1://import transaction
                        ((ImportActivity) context).importFile(ImportActivity.IMPORT_TRANSACTION);
                    break;
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_import, parent, false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        Button importButton;
        TextView name;
        TextView download;
        TextView instruction;

        public ViewHolder(View view) {
            super(view);
            importButton = view.findViewById(R.id.btImport);
            name = view.findViewById(R.id.tvName);
            download = view.findViewById(R.id.tvDownload);
            instruction = view.findViewById(R.id.tvInstruction);

            // Underlines both link texts; setPaintFlags replaces the view's existing paint flags
            // with the underline flag alone.
            download.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            instruction.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        }
    }
}
