/*
 * Looks up the two language buttons by id and assigns them to the activity's fields, using the
 * window's decor view when no source view is given. unbind nulls both fields and the stored
 * target.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class LanguageSelectionActivity_ViewBinding implements Unbinder {
  private LanguageSelectionActivity target;

  @UiThread
  public LanguageSelectionActivity_ViewBinding(LanguageSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageSelectionActivity_ViewBinding(LanguageSelectionActivity target,
      View source) {
    this.target = target;

    // Required lookups fail if either id is missing or the view is not a Button.
    target.englishLangBtn = Utils.findRequiredViewAsType(source, R.id.english_lang_btn, "field 'englishLangBtn'", Button.class);
    target.hindiLangBtn = Utils.findRequiredViewAsType(source, R.id.hindi_lang_btn, "field 'hindiLangBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageSelectionActivity target = this.target;
    // The target reference serves as the bound flag: null means unbind already ran, so a repeat
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.englishLangBtn = null;
    target.hindiLangBtn = null;
  }
}
