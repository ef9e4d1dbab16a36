package com.zalnetec.coupe.company.app.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Steps the "me" tab's tests share: the tab, the next screen, typing, the session, photos, pages. */
final class MineSteps {

    /**
     * Holds only static steps and is never instantiated.
     */
    private MineSteps() {
    }

    /** The main screen switched to the "me" tab by its tab button. */
    static MineFragment meTab(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.btn_me).performClick();
        // Runs the work the click posted, such as the fragment swap, so the container already
        // holds the "me" tab when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if the button put any other fragment in the container.
        return (MineFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Back on the main screen after another screen closed. */
    static void back(ActivityController<MainActivity> main) {
        // Going through onPause and onResume makes the tab read the session again, as it would
        // after another screen closed on top of it.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that from started last, which must be a screen, opened with the Intent it got. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // This call takes the Intent off the queue, so the next call sees the screen started after
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checked before getComponent, so an empty queue fails with a message instead of a
        // NullPointerException.
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the Intent that was actually sent, so the new screen gets the extras the old
        // one put in. setup() takes it through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The session as a log-in of the seed's user leaves it (userInfo and ConstantUtils.token). */
    static void signInAsDemo() {
        // commit() writes synchronously, so a screen built right after this sees every key.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("USER_NAME", "demo").putString("PASSWORD", "123456").putString("ID", "1")
                .putString("NICKNAME", "演示用户").putString("AVATAR", "http://api-host.example/img/avatar-demo.png")
                .putBoolean("AUTO_LOGIN", true).putString("TOKEN", "token-demo").commit();
        // The token lives in a static field apart from the preferences and outlives a test, which
        // is why the tests clear it before and after.
        ConstantUtils.token = "token-demo";
    }

    static String pref(String key) {
        // Gives null for a key that was never written, and "" for one the app cleared.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString(key, null);
    }

    /** The popup the screen showed last (ChoosePicView, CallServiceView). */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The camera's part: a photo of one colour written where the capture Intent asks, then RESULT_OK
     * handed back to the screen. Returns the photo's bytes.
     */
    static byte[] takePhoto(Activity screen, int color) throws IOException {
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The screen reads the photo from this path once it gets the result.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An 8×8 single-colour picture keeps the PNG small. PNG is lossless, so the test can
        // compare uploaded bytes exactly.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(png.toByteArray());
        }
        // Must come after the file is written, because the screen reads the file as soon as it
        // handles RESULT_OK.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        // These are the very bytes written to the file, so they can be compared with what the
        // server stored.
        return png.toByteArray();
    }

    /** The page redirects while it loads (two starts, one finish): no waiting dialog stays open. */
    static void redirectWhileLoading(WebView page) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Two starts and one finish: if each start opened a dialog and the finish closed only the
        // last, the first dialog would stay open.
        client.onPageStarted(page, "http://app.example/first", null);
        client.onPageStarted(page, "http://app.example/second", null);
        client.onPageFinished(page, "http://app.example/second");
        // The shown-dialog list keeps dialogs that were dismissed since, so each one is checked to
        // be closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** Whether the image view shows the picture loaded from url. */
    static boolean shows(ImageView view, String url) {
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        Drawable drawable = view.getDrawable();
        // False while nothing for url is cached yet, so a waitFor on this keeps polling until the
        // load lands. The view must hold one of the cached bitmaps, not merely some bitmap.
        return !cached.isEmpty() && drawable instanceof BitmapDrawable
                && cached.contains(((BitmapDrawable) drawable).getBitmap());
    }
}
