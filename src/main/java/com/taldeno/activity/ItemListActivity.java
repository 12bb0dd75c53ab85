/*
 * Lists stored items and lets the user add or rename them through dialogs. onCreate loads every
 * item from the database into itemList and hands the list to ItemListAdapter. The menu's create
 * entry opens createItemDialog, and updateItemDialog, which is public and takes a position, edits
 * one entry. Each dialog writes through DatabaseHelper, then changes itemList and passes it back
 * to the adapter with setItemList.
 */
package com.taldeno.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.adapter.ItemListAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.ItemModel;
import com.taldeno.util.BaseActivity;

import java.util.List;

public class ItemListActivity extends BaseActivity {

    @BindView(R.id.recyclerItemList)
    RecyclerView recyclerItemList;

    ItemListAdapter itemListAdapter;
    List<ItemModel> itemList;
    DatabaseHelper databaseHelper;
    /**
     * Read from the launching intent and only passed on to the adapter.
     */
    boolean fromTransaction = false;

    public void createItemDialog(Context context) {
        View view = getLayoutInflater().inflate(R.layout.create_item_dialog, null);
        EditText itemNameEditText = view.findViewById(R.id.etItemName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(R.string.create_item);
        // The no-op listener only makes the builder add the button; the real handler is set after
        // show() so that it can keep the dialog open.
        builder.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton is called after show(), when the button exists. This listener replaces the
        // default one, so the dialog closes only through the explicit dismiss() on valid input.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows an error on the field and leaves the dialog open. A name
                // made only of spaces passes, because the check is for zero length.
                if (itemNameEditText.getText().toString().isEmpty()) {
                    itemNameEditText.setError(getResources().getString(R.string.item_name_error));
                } else {
                    itemNameEditText.setError(null);
                    ItemModel itemModel = new ItemModel();
                    itemModel.setItemName(itemNameEditText.getText().toString());
                    // The id returned by the save is stored on the model before the model joins
                    // the list.
                    itemModel.setId(databaseHelper.createOrUpdateItem(itemModel, ItemListActivity.this));
                    itemList.add(itemModel);
                    itemListAdapter.setItemList(itemList);
                    alertDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        databaseHelper = new DatabaseHelper(this);
        fromTransaction = getIntent().getBooleanExtra("fromTransaction", false);
        // This is the list that both dialogs later change and send back to the adapter.
        itemList = databaseHelper.getAllItems(this);
        itemListAdapter = new ItemListAdapter(this, itemList, databaseHelper, fromTransaction);
        recyclerItemList.setLayoutManager(new LinearLayoutManager(this));
        recyclerItemList.setAdapter(itemListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the category list menu; its create_category entry opens the item dialog here.
        getMenuInflater().inflate(R.menu.menu_category_list_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.create_category) {
            createItemDialog(this);
        }
        return false;
    }

    public void updateItemDialog(Context context, ItemModel itemModel, int position) {
        View view = getLayoutInflater().inflate(R.layout.create_item_dialog, null);
        EditText itemNameEditText = view.findViewById(R.id.etItemName);
        itemNameEditText.setText(itemModel.getItemName());
        // Puts the cursor after the existing name, so typing adds to its end.
        itemNameEditText.setSelection(itemModel.getItemName().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null listener still creates the button; its click handling is attached after show().
        builder.setView(view).setTitle(R.string.update_item).setPositiveButton(R.string.update, null);
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemNameEditText.getText().toString().isEmpty()) {
                    itemNameEditText.setError(getResources().getString(R.string.insert_item));
                } else {
                    itemNameEditText.setError(null);
                    itemModel.setItemName(itemNameEditText.getText().toString());
                    databaseHelper.createOrUpdateItem(itemModel, ItemListActivity.this);
                    // Replaces the entry at position, so position must be a valid index into
                    // itemList or remove throws IndexOutOfBoundsException. The same model object
                    // goes back in, with its name already changed in place.
                    itemList.remove(position);
                    itemList.add(position, itemModel);
                    itemListAdapter.setItemList(itemList);
                    alertDialog.dismiss();
                }
            }
        });
    }

}
