package com.taldeno.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;

import java.net.URLEncoder;

/**
 * Contact screen: tapping the WhatsApp icon opens a chat with the support number in WhatsApp or
 * WhatsApp Business.
 */
public class ContactUs extends AppCompatActivity {

    @BindView(R.id.imgWhats_app_us)
    ImageView imgWhatsAppUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.contact_us_title));

        imgWhatsAppUs.setOnClickListener(view -> openWhatsApp());
    }

    /**
     * Same intent as AccountDetailActivity's WhatsApp message: the regular WhatsApp package
     * first, then the business one, and a toast when neither can handle the link.
     */
    private void openWhatsApp() {
        String toNumber = getString(R.string.contact_us_whatsapp_number);
        String msg = getString(R.string.app_name);

        PackageManager packageManager = getPackageManager();

        Intent i = new Intent(Intent.ACTION_VIEW);
        try {
            String url = "https://api.whatsapp.com/send?phone=" + toNumber + "&text=" + URLEncoder.encode(msg, "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            } else {
                i.setPackage("com.whatsapp.w4b");
                if (i.resolveActivity(packageManager) != null) {
                    startActivity(i);
                } else {
                    Toast.makeText(this, R.string.whatsapp_not_exist, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }
}
