package com.zalnetec.coupe.company.app.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 字符串工具：空值判断，以及给一段文字的一部分着色。
 */
public class StringUtils {

    /** null or "" */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** null, "" or only whitespace */
    public static boolean isBlank(String str) {
        // trim strips characters up to U+0020, so "\t\n " counts as blank. A full-width space
        // (U+3000) does not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Shows text in textView with the characters from start (inclusive) to end (exclusive) in
     * color.
     */
    public static void changeTextColor(TextView textView, String text, int color, int start, int end) {
        // 0 <= start <= end <= text.length() must hold, or setSpan throws. In "共3条", start 1 and
        // end 2 colour only "3".
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
