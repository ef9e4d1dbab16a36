/*
 * Base Volley error listener that runs a subclass hook and then shows a short toast with a
 * readable message for the failure.
 */
package com.zalnetec.coupe.company.app.network;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract  class AbstractVolleyErrorListener implements Response.ErrorListener{
    private Context mContext;

    public  AbstractVolleyErrorListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The hook runs before the toast, so subclasses can dismiss progress UI as soon as the
        // failure arrives.
        onError();
        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext),
                Toast.LENGTH_SHORT).show();
    }

    public abstract void onError();
}
