/*
 * Stand-in for the Weibo share SDK's share interface (obfuscated name; the SDK is not served on
 * any registry), written from the app's calls. There is no Weibo client here: a share is taken as
 * sent, and Weibo's answer comes back the way the client gives it, as a new Intent to the sharing
 * activity (its onNewIntent hands it to a(Intent, h), which tells the app's listener).
 */
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

public class i {

    /** Extras of an answer Intent: the outcome (g.OK, g.CANCEL, g.FAIL) and its message. */
    static final String EXTRA_CODE = "com.sina.weibo.sdk.api.a.code";
    static final String EXTRA_MESSAGE = "com.sina.weibo.sdk.api.a.message";

    i() {
    }

    /** Shares text (a title and a link) from activity; the answer comes back to activity as a new Intent. */
    public void a(Activity activity, String text) {
        Intent answer = new Intent(activity, activity.getClass());
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(EXTRA_CODE, g.OK);
        answer.putExtra(EXTRA_MESSAGE, "");
        activity.startActivity(answer);
    }

    /** Gives the answer that intent holds to listener; false when it holds none. */
    public boolean a(Intent intent, h listener) {
        if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
            return false;
        }
        listener.a(new g(intent.getIntExtra(EXTRA_CODE, g.FAIL), intent.getStringExtra(EXTRA_MESSAGE)));
        return true;
    }
}
