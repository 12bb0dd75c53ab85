/*
 * Feeds a list of GridViewModel items to a grid view. Count, item and id come straight from the
 * list. getView inflates main_activity_grid_single only when no recycled view is given, then sets
 * that cell's image resource and name. The list is held by reference, so changes to it show once
 * the grid refreshes.
 */
package com.taldeno.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldeno.R;
import com.taldeno.model.GridViewModel;

import java.util.List;

public class CustomGridAdapter extends BaseAdapter {

    private Context context;
    private List<GridViewModel> gridViewModels;

    public CustomGridAdapter(Context context, List<GridViewModel> gridViewModels) {
        this.context = context;
        this.gridViewModels = gridViewModels;
    }

    @Override
    public int getCount() {
        return gridViewModels.size();
    }

    @Override
    public Object getItem(int position) {
        return gridViewModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is cut to an int with intValue and then widened back to long, so ids outside the
        // int range wrap.
        return gridViewModels.get(position).getId().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            // Inflated with a null parent, so the grid does not apply the layout's root layout
            // parameters.
            view = inflater.inflate(R.layout.main_activity_grid_single, null);

        }

        // Bind the item also when a recycled view is reused
        ImageView imageView = view.findViewById(R.id.grid_image);
        TextView textView = view.findViewById(R.id.grid_text);

        imageView.setImageResource(gridViewModels.get(position).getImageResource());
        textView.setText(gridViewModels.get(position).getName());

        return view;
    }

}
