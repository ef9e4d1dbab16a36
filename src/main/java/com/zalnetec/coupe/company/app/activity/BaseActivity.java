/*
 * Base FragmentActivity that points its context field at itself during onCreate and offers hiding
 * the soft keyboard for a given EditText. Subclasses must call super.onCreate before relying on
 * context.
 */
package com.zalnetec.coupe.company.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

/**
 * 基础Activity（新版界面）
 */
public class BaseActivity extends FragmentActivity {

    /** 当前界面，onCreate里设置 */
    protected Context context;

    /** 拍照保存的文件（MediaBaseActivity） */
    protected File captureImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyBoard(EditText editText) {
        // The window token comes from the given EditText, so that view must belong to this window;
        // flags 0 means the hide request is not limited to implicitly shown keyboards.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
