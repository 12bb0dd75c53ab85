package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the Pinview library (com.goodiebag:pinview, not served here): a digit entry view
 * holding one masked, number-only EditText of 4 digits. When the 4th digit is entered the
 * PinViewEventListener gets onDataEntered(this, fromUser); it fires again each time the entry is
 * completed anew.
 * <p>
 * Tests drive it with setValue("1234") (fromUser false), or by typing into its EditText, child 0
 * (fromUser true).
 */
public class Pinview extends LinearLayout {

    private static final int PIN_LENGTH = 4;

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    private final EditText editText;
    private PinViewEventListener listener;
    private boolean settingValue;

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        editText.setGravity(Gravity.CENTER);
        editText.setEms(PIN_LENGTH + 1);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH && listener != null) {
                    listener.onDataEntered(Pinview.this, !settingValue);
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    /** The digits entered so far. */
    public String getValue() {
        return editText.getText().toString();
    }

    /** Replaces the entry (digits only, at most 4); a complete entry fires the listener. */
    public void setValue(String value) {
        settingValue = true;
        try {
            editText.setText(value == null ? "" : value.replaceAll("[^0-9]", ""));
        } finally {
            settingValue = false;
        }
    }
}
