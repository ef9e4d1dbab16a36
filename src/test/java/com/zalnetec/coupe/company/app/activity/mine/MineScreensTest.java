package com.zalnetec.coupe.company.app.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.album.AlbumImageActivity;
import com.zalnetec.coupe.company.app.activity.album.AlbumListActivity;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The album screens open with the extras their starters give (the "me" tab's other screens are
 * opened by the job tests of this package).
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theAlbumScreensOpen() {
        // as MediaBaseActivity.albumImageShow starts the album list, which starts an album
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        AlbumListActivity albumList = open(AlbumListActivity.class, albumIntent());
        ListView lvAlbum = (ListView) albumList.findViewById(R.id.lv_album);
        StandInRule.waitFor(() -> lvAlbum.getAdapter().getCount() == 1);
        lvAlbum.performItemClick(null, 0, 0);
        Intent albumIntent = shadowOf(albumList).getNextStartedActivity();
        assertEquals(AlbumImageActivity.class.getName(), albumIntent.getComponent().getClassName());
        AlbumImageActivity album = open(AlbumImageActivity.class, albumIntent);
        GridView gvImage = (GridView) album.findViewById(R.id.gv_image);
        StandInRule.waitFor(() -> gvImage.getAdapter().getCount() == 2);
    }

    private static Intent albumIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("imagenum", 0);
        bundle.putInt("maximagenum", 4);
        return new Intent().putExtras(bundle);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getSimpleName() + " finished", activity.isFinishing());
        return activity;
    }

    /** The device's pictures: two in one album. */
    public static class FakeMediaStore extends ContentProvider {
        private static final String[][] IMAGES = {
                {"bucket-1", "Camera", "/sdcard/DCIM/a.jpg"},
                {"bucket-1", "Camera", "/sdcard/DCIM/b.jpg"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] image : IMAGES) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (MediaStore.Images.Media.BUCKET_ID.equals(projection[i])) {
                        row[i] = image[0];
                    } else if (MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[i])) {
                        row[i] = image[1];
                    } else {
                        row[i] = image[2];
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
