/*
 * Shows the outcome of an import that is passed in through intent extras. onCreate reads a message
 * and an integer flag. With flag 0 it also reads a header text and picks the bar title and colours
 * from whether that header contains " 0 "; any other flag just sets the error title. The up arrow
 * in the action bar goes back.
 */
package com.taldeno.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;

public class ImportErrorDisplayActivity extends AppCompatActivity {

    @BindView(R.id.error_msg_tv)
    TextView errorMsgTv;

    @BindView(R.id.error_msg_label_tv)
    TextView errorMsgLabelTv;

    @BindView(R.id.error_msg_header_tv)
    TextView errorMsgHeader;

    /**
     * Filled from intent extras in onCreate; flag falls back to 0 when the extra is absent, which
     * selects the header-based branch.
     */
    String errorMsg;
    String headerErrorMsg;
    int flag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_error_layout);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getIntent() != null) {
            errorMsg = getIntent().getStringExtra("errorMsg");
            flag = getIntent().getIntExtra("flag", 0);
            errorMsgTv.setText(errorMsg);
        }

        if (flag == 0) {

            headerErrorMsg = getIntent().getStringExtra("headerErrorMsg");
            errorMsgHeader.setText(headerErrorMsg);

            // A header containing " 0 " with a space on both sides counts as an error. "Imported 0
            // rows" matches, while "Imported 10 rows" does not, because "10" has no space before
            // its 0.
            if (headerErrorMsg.contains(" 0 ")) {


                getSupportActionBar().setTitle(getResources().getString(R.string.import_error));

                // Only a header that is exactly " 0 " (in any case) is hidden, leaving the red
                // message as the only text.
                if (headerErrorMsg.equalsIgnoreCase(" 0 ")) {
                    errorMsgHeader.setVisibility(View.GONE);
                    errorMsgTv.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
                }
                errorMsgHeader.setTextColor(ContextCompat.getColor(this, R.color.colorRed));

                // The label above the message appears only when there is message text.
                if (!errorMsg.isEmpty()) {
                    errorMsgLabelTv.setVisibility(View.VISIBLE);
                }

            } else {
                getSupportActionBar().setTitle(getResources().getString(R.string.successful));
                errorMsgHeader.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));

                if (!errorMsg.isEmpty()) {
                    errorMsgLabelTv.setVisibility(View.VISIBLE);
                }

            }
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.import_error));
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns false even after it has handled the up arrow.
        return false;
    }
}
