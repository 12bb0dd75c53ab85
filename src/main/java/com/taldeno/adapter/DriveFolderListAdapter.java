/*
 * Shows a list of DriveFile entries as rows with a name and a radio button, and lets the user pick
 * exactly one. The picked row's index lives in selectedPosition. A tap on a row or on its radio
 * button moves that index and calls notifyDataSetChanged, so every visible row runs getView again
 * and re-checks its button against the new index. getSelectedDriveFile reads the entry at that
 * index from the same list given to the superclass.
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
import com.taldeno.model.DriveFile;

import java.util.List;

public class DriveFolderListAdapter extends ArrayAdapter<DriveFile> {

    private final Context context;
    private final List<DriveFile> driveFiles;
    /**
     * Starts at 0, so the first row counts as picked before any tap; getSelectedDriveFile then
     * needs a non-empty list.
     */
    private int selectedPosition = 0;
    ViewHolder viewHolder;

    public DriveFolderListAdapter(Context context, List<DriveFile> driveFiles) {
        super(context, R.layout.folder_list_layout, driveFiles);
        this.context = context;
        this.driveFiles = driveFiles;
    }


    public DriveFile getSelectedDriveFile() {
        return driveFiles.get(selectedPosition);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        viewHolder = null;
        final DriveFile driveFile = driveFiles.get(position);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A row is inflated only when the list offers no recycled view; a recycled view carries
        // its ViewHolder in its tag, which saves repeating the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.folder_list_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.parentLayout = view.findViewById(R.id.parent_layout);
            viewHolder.fileName = view.findViewById(R.id.tvFileName);
            viewHolder.radioButton = view
                    .findViewById(R.id.rb);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Recycled rows must be re-checked on each bind, otherwise a row reused from the picked
        // position would stay checked.
        viewHolder.radioButton.setChecked(selectedPosition == position);
        viewHolder.radioButton.setOnClickListener(v -> {
            viewHolder.radioButton.setChecked(selectedPosition == position);
            selectedPosition = position;
            notifyDataSetChanged();
        });
        viewHolder.parentLayout.setOnClickListener(v -> {
            viewHolder.radioButton.setChecked(selectedPosition == position);
            selectedPosition = position;
            notifyDataSetChanged();
        });
        viewHolder.fileName.setText(driveFile.getDisplayName());
        return view;
    }

    private class ViewHolder {
        RelativeLayout parentLayout;
        TextView fileName;
        RadioButton radioButton;
    }
}
