package com.zalnetec.coupe.company.app.util;

import com.zalnetec.coupe.company.app.utils.JSONUtils;

/**
 * The older screens' name for utils.JSONUtils (fromJson: null when the text is not such JSON).
 */
public class GJsonUtil extends JSONUtils {
}
