package com.taldeno.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.taldeno.helper.LocaleHelper;

/**
 * Base screen that shows its resources in the language chosen in the app.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Utility.LANGUAGE_CODE_ENGLISH));
    }
}
