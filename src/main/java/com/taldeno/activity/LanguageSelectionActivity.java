/*
 * Lets the user choose English or Hindi. A click stores the chosen code as the language setting in
 * the database and applies it through LocaleHelper. It then opens IntroductionActivity, asking it
 * to request all permissions, and closes this screen. The buttons are bound in onCreate before
 * their listeners are attached.
 */
package com.taldeno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.helper.LocaleHelper;
import com.taldeno.introduction.IntroductionActivity;
import com.taldeno.model.SettingModel;
import com.taldeno.util.SettingEnum;

public class LanguageSelectionActivity extends Activity implements View.OnClickListener {

  @BindView(R.id.english_lang_btn)
  Button englishLangBtn;
  @BindView(R.id.hindi_lang_btn)
  Button hindiLangBtn;

  DatabaseHelper databaseHelper;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_language_selection_layout);
    ButterKnife.bind(this);

    databaseHelper = new DatabaseHelper(this);
    englishLangBtn.setOnClickListener(this);
    hindiLangBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    SettingModel settingModel = new SettingModel();
    settingModel.setSettingEnumKey(SettingEnum.KEY_LANGUAGE);
    switch (v.getId()) {
      case R.id.english_lang_btn:
        settingModel.setValue("en");
        LocaleHelper.setLocale(this, "en");
        break;
      case R.id.hindi_lang_btn:
        settingModel.setValue("hi");
        LocaleHelper.setLocale(this, "hi");
        break;
    }
    // The setting is saved for either button. The intent extra tells the introduction screen to
    // ask for every permission, and finish() removes this screen so Back does not return to it.
    databaseHelper.saveSettingData(settingModel);
    recreate();
    Intent intent = new Intent(this, IntroductionActivity.class);
    intent.putExtra("AskForAllPermission", true);
    startActivity(intent);
    finish();
  }
}
