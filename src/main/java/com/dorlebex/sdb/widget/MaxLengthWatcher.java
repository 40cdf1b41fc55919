/*
 * Trims an EditText's content back to maxLen characters after each change and puts the cursor at
 * the end.
 */
package com.dorlebex.sdb.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框的最大字符数
 */
public class MaxLengthWatcher implements TextWatcher {

    private final int maxLen;
    private final EditText editText;

    public MaxLengthWatcher(int maxLen, EditText editText) {
        this.maxLen = maxLen;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            //截掉超出的部分，光标移到最后
            s.delete(maxLen, s.length());
            editText.setSelection(s.length());
        }
    }
}
