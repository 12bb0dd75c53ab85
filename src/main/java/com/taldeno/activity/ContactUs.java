/*
 * Shows the contact layout under an action bar with an up arrow, and passes a tap on the image to
 * Utility.sendWhatsAppMessage with the support number and the app name, both read from string
 * resources. The up arrow takes the same route as Back.
 */
package com.taldeno.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.util.Utility;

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
        // Binding has to come after setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.contact_us_title));

        imgWhatsAppUs.setOnClickListener(view -> openWhatsApp());
    }

    /**
     * Same intent as AccountDetailActivity's WhatsApp message.
     */
    private void openWhatsApp() {
        // Both values come from string resources, so changing the number means editing resources,
        // not code.
        Utility.sendWhatsAppMessage(this, getString(R.string.contact_us_whatsapp_number), getString(R.string.app_name));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns false for every item, after running onBackPressed for the up arrow.
        return false;
    }
}
