/*
 * Wraps an inflated EditText with a clear icon that shows only while the view is enabled, the
 * field has focus and it holds text. Focus changes and every text edit both rerun displayClear and
 * then notify the optional OnChangeCallback, so listeners hear about focus and content changes
 * alike. setMode sets the length limit, hint and input type for one of five entry styles.
 */
package com.valtavan.telemed.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtavan.telemed.R;

public class EditTextWithClearView extends RelativeLayout {
    public EditText vEditText = null;
    public ImageView vClear = null;
    public enum Mode {
        username,
        password,
        text,
        multiline,
        number
    }

    public interface OnChangeCallback {
        void onChange();
    }

    /**
     * Set through setOnChangeCallback or directly; null means no one is notified.
     */
    public OnChangeCallback cCallback = null;

    public EditTextWithClearView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_text_with_clear_view, this);

        vClear = (ImageView) findViewById(R.id.vClear);
        vClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the icon again and
                // notifies the callback.
                vEditText.setText("");
            }
        });

        vEditText = (EditText) findViewById(R.id.vEditText);
        vEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                displayClear(hasFocus);
                if (cCallback != null) {
                    cCallback.onChange();
                }
            }
        });
        vEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus is read from the field itself here, since a text change carries no focus
                // flag.
                displayClear(vEditText.hasFocus());
                if (cCallback != null) {
                    cCallback.onChange();
                }
            }
        });
    }

    private void displayClear(boolean hasFocus) {
        if (!isEnabled()) {
            vClear.setVisibility(GONE);
        } else {
            // For example, a focused field holding abc shows the icon; the same field when empty
            // or unfocused hides it.
            if (hasFocus == true && !TextUtils.isEmpty(vEditText.getText())) {
                vClear.setVisibility(VISIBLE);
            } else {
                vClear.setVisibility(GONE);
            }
        }
    }
    /**
     * Makes the field focusable, including by touch, before requesting focus, so the request is
     * not refused for a non-focusable field.
     */
    public void becomeFirstResponder() {
        vEditText.setFocusable(true);
        vEditText.setFocusableInTouchMode(true);
        vEditText.requestFocus();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        vEditText.setEnabled(enabled);
        // Re-enabling does not show the icon again; it returns on the next focus change or edit.
        if (enabled != true) {
            vClear.setVisibility(GONE);
        }
    }

    public void setMode(Mode mode, int maxLength, String hint) {
        // This replaces any input filters already on the field with one length limit, applied
        // whatever the mode.
        vEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Only username and password fall back to a built-in prompt, asking for a phone number or
        // a password; the other modes keep the existing hint when hint is empty. A null mode sets
        // only the length limit.
        if (mode == Mode.username) {
            if (!TextUtils.isEmpty(hint)) {
                vEditText.setHint(hint);
            } else {
                vEditText.setHint("请输入手机号");
            }
            vEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (mode == Mode.password) {
            if (!TextUtils.isEmpty(hint)) {
                vEditText.setHint(hint);
            } else {
                vEditText.setHint("请输入密码");
            }
            vEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (mode == Mode.text) {
            if (!TextUtils.isEmpty(hint)) {
                vEditText.setHint(hint);
            }
            vEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
        } else if (mode == Mode.multiline) {
            if (!TextUtils.isEmpty(hint)) {
                vEditText.setHint(hint);
            }
            vEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else if (mode == Mode.number) {
            if (!TextUtils.isEmpty(hint)) {
                vEditText.setHint(hint);
            }
            vEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        }
    }

    public void setOnChangeCallback(OnChangeCallback callback) {
        cCallback = callback;
    }
}
