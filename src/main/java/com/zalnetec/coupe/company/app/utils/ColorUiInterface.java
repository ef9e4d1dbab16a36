/*
 * Lets a themable view expose itself and accept a new theme.
 */
package com.zalnetec.coupe.company.app.utils;

import android.content.res.Resources;
import android.view.View;

/**
 *  功能描述：自定义主题的接口
 *
 */
public interface ColorUiInterface {

    View getView();

    void setTheme(Resources.Theme theme);

}
