/*
 * Shows a help page bundled in the app's assets in a full-screen WebView under an action bar with
 * an up arrow that acts like Back.
 */
package com.taldeno.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;

/**
 * Shows the bundled help page (assets/help.html) in a WebView.
 */
public class HelpActivity extends AppCompatActivity {

    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Must follow setContentView, since the WebView is looked up in the inflated layout.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.help_title));

        // The android_asset path reads from the APK's assets folder, so the page loads with no
        // network access.
        webView.loadUrl("file:///android_asset/help.html");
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
