/*
 * Lists strings as rows with a label and a radio button, letting one row be picked. Two parallel
 * lists drive it: fileNames gives each row's label and fileList gives the path returned for the
 * picked row. The lists are matched by index, so they must share an order, and fileList must be at
 * least as long as fileNames. selectedPosition starts at 0 and moves on a tap on a row or its
 * button, after which notifyDataSetChanged redraws every row so only the picked one is checked.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldeno.R;

import java.util.List;

public class LocalFolderListAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final List<String> fileNames;
    private final List<String> fileList;
    private int selectedPosition = 0;
    ViewHolder viewHolder;

    public LocalFolderListAdapter(Context context, List<String> fileNames, List<String> fileList) {
        // Only fileNames goes to ArrayAdapter, so the row count follows the names list; fileList
        // is read only by getSelectedFilePath.
        super(context, R.layout.folder_list_layout, fileNames);
        this.context = context;
        this.fileNames = fileNames;
        this.fileList = fileList;
    }


    public String getSelectedFilePath() {
        return fileList.get(selectedPosition);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        viewHolder = null;
        final String fileName = fileNames.get(position);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Fresh rows are inflated and their three child views cached in a ViewHolder stored in the
        // tag; recycled rows reuse that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.folder_list_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.parentLayout = view.findViewById(R.id.parent_layout);
            viewHolder.fileName = view.findViewById(R.id.tvFileName);
            viewHolder.radioButton = (RadioButton) view
                    .findViewById(R.id.rb);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Re-checked on every bind so a recycled row does not keep an old checked state.
        viewHolder.radioButton.setChecked(selectedPosition == position);
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.radioButton.setChecked(selectedPosition == position);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.radioButton.setChecked(selectedPosition == position);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        viewHolder.fileName.setText(fileName);
        return view;
    }

    private class ViewHolder {
        RelativeLayout parentLayout;
        TextView fileName;
        RadioButton radioButton;
    }
}
