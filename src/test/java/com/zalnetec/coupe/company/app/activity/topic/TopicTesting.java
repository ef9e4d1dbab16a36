package com.zalnetec.coupe.company.app.activity.topic;

import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.FaceUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/** What the topic tests do as a user would: start the app, open the circle tab, take a photo. */
final class TopicTesting {

    /**
     * Only static helpers; no instances.
     */
    private TopicTesting() {
    }

    /** The app's main screen, once its faces are loaded. */
    static MainActivity startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The faces load in the background; screens that insert faces need the list filled first.
        StandInRule.waitFor(() -> !FaceUtils.getInstance().emojiLists.isEmpty());
        return main;
    }

    /** Taps the circle tab and returns its topic list. */
    static ListView openCircle(MainActivity main) {
        main.findViewById(R.id.btn_circle).performClick();
        idle();
        return main.findViewById(R.id.lv_topicList);
    }

    /** The text of view id in row number i of the list. */
    static String rowText(ListView list, int i, int id) {
        // No view to reuse, so the row holds no text left from another row.
        View row = rows(list).getView(i, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps topic row i (the list's position counts its header) and opens the screen it starts. */
    static TopicDetailActivity openTopic(MainActivity main, ListView list, int i) {
        // Position i + 1 skips the header row; i is passed as the row id.
        list.performItemClick(null, i + 1, i);
        // Robolectric only records the start, so the test builds the screen from the recorded
        // intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        idle();
        return topic;
    }

    /**
     * Taps the camera button and answers the camera as it would: a picture written to the file
     * the screen named, RESULT_OK. Returns the picture's bytes.
     */
    static byte[] takePhoto(Activity screen, int cameraButton, int colour) throws IOException {
        screen.findViewById(cameraButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // Also takes the camera intent off the plain started list, so later getNextStartedActivity
        // calls (atMostFourPictures) see only newer starts.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen reads the picture from this file, so it must be written exactly here.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // the colour again at the end, so that no two pictures have the same bytes
        png.write(ByteBuffer.allocate(4).putInt(colour).array());
        byte[] bytes = png.toByteArray();
        Files.write(new File(output.getPath()).toPath(), bytes);
        // No data intent: the screen has to find the picture in the file it named.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        return bytes;
    }

    /**
     * Runs the main looper's tasks that are due now; delayed ones stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
