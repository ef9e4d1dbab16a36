package com.zalnetec.coupe.company.app.util;

import com.zalnetec.coupe.company.app.utils.BitmapUtils;

/**
 * The older screens' name for utils.BitmapUtils (decodeFile: null when the file can't be decoded).
 */
public class BitmapUtil extends BitmapUtils {
}
