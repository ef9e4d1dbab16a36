package com.zalnetec.coupe.company.app.util;

import com.zalnetec.coupe.company.app.utils.JSONUtils;

/**
 * The older screens' name for utils.JSONUtils (getGsonInstance).
 */
public class JsonUtil extends JSONUtils {
}
