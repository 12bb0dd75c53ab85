package com.taldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.adapter.ImportAdapter;
import com.taldeno.async.ImportDataOperation;
import com.taldeno.model.GridViewModel;
import com.taldeno.util.BaseActivity;
import com.taldeno.util.FileUtility;
import com.taldeno.util.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the two Excel imports (row 0 customers, row 1 transactions). Import opens a file picker;
 * the picked sheet is copied to a local file and handed to ImportDataOperation.
 */
public class ImportActivity extends BaseActivity {

    /**
     * Import types passed to importFile and on to ImportDataOperation as its flag; also used as
     * the picker request codes.
     */
    public static final int IMPORT_CUSTOMER = 1;
    public static final int IMPORT_TRANSACTION = 2;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    /**
     * Shows where a sample file was written; the file lies in ImportExportUtility.IMPORT_PATH,
     * which the dialog's Open button uses.
     */
    public static void fileExportedDialog(Context context, String fileName) {
        Utility.fileExportedDialog(context, "Device storage/TaldeNo/Export/" + fileName);
    }

    public static void fileExportErrorDialog(Context context) {
        Utility.addDialog(R.string.warning, R.string.fail_to_export_report, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.import_title));

        // ImportAdapter maps row position 0 to customers and 1 to transactions.
        List<GridViewModel> importList = new ArrayList<>();
        importList.add(new GridViewModel(IMPORT_CUSTOMER, getString(R.string.import_customers),
                R.drawable.acc_icon_dark_grey, getString(R.string.import_customers_desc)));
        importList.add(new GridViewModel(IMPORT_TRANSACTION, getString(R.string.import_transactions),
                R.drawable.report_icon_dark_grey, getString(R.string.import_transactions_desc)));

        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(new ImportAdapter(this, importList));
    }

    /**
     * Opens a picker for an .xls file; type 1 imports customers, 2 transactions.
     */
    public void importFile(int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/vnd.ms-excel");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.import_pick_file)), type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        if (requestCode != IMPORT_CUSTOMER && requestCode != IMPORT_TRANSACTION)
            return;

        File importFile = copyPickedFile(data.getData());
        if (importFile == null) {
            Toast.makeText(this, R.string.import_file_error, Toast.LENGTH_LONG).show();
            return;
        }
        new ImportDataOperation(this, importFile.getAbsolutePath(), requestCode).execute();
    }

    /**
     * Copies the picked document into the app's cache folder under its display name, so the
     * import can read it as a plain file. Returns null when it cannot be read.
     */
    private File copyPickedFile(Uri uri) {
        String name = "import.xls";
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null)
                name = new File(cursor.getString(index)).getName();
            cursor.close();
        }

        File file = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null)
                return null;
            FileUtility.copy(in, file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * MainActivity finishes when it opens this screen, so Back reopens it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }
}
