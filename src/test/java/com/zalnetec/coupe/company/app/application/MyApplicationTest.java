/*
 * Checks that Robolectric creates MyApplication from the manifest and that its startup ran: the
 * singleton points to it, ImageLoader is set up, CrashHandler is the default handler, and the
 * database helper opens a writable database at version 1 whose file exists on disk.
 */
package com.zalnetec.coupe.company.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.util.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void theProcessStartsThroughTheManifest() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        SQLiteDatabase db = app.getDbHelper().getWritableDatabase();
        assertTrue(db.isOpen());
        assertEquals(1, db.getVersion());
        assertTrue(app.getDatabasePath("SqliteCompan22y.db").isFile());
        // Closed so that this open handle does not outlive the test.
        db.close();
    }
}
