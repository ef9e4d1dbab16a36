package com.zalnetec.coupe.company.app.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.album.AlbumImageActivity;
import com.zalnetec.coupe.company.app.activity.album.AlbumListActivity;
import com.zalnetec.coupe.company.app.activity.topic.ImagePreviewPagerActivity;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The "me" tab and the screens it reaches (login, register, password, profile, messages, album,
 * picture preview) open with the extras their starters give.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void tearDown() {
        ConstantUtils.token = "";
    }

    @Test
    public void everyMineScreenOpens() {
        // the tab, logged out, then logged in with an unread message
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment fragment = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ll_not_login).getVisibility());
        assertEquals(5, ((ListView) fragment.getView().findViewById(R.id.lv_myInfo)).getAdapter().getCount());

        ConstantUtils.token = "token-1";
        host.getSharedPreferences("unread_dot", Context.MODE_PRIVATE).edit().putBoolean("if_unread", true).commit();
        fragment.onResume();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tv_unreadNum).getVisibility());
        ConstantUtils.token = "";

        open(LoginActivity.class, new Intent());
        open(RegisterFirstActivity.class, new Intent());
        open(RegisterSecondActivity.class, new Intent().putExtra("tel", "13800000000"));
        open(RegisterThirdActivity.class, new Intent().putExtra("tel", "13800000000").putExtra("authCode", "1234"));
        open(ProtocolDetailActivity.class, new Intent());
        open(ForgetPasswordPhone.class, new Intent());
        open(ForgetPassword.class, new Intent().putExtra("security", "1234").putExtra("phonenumber", "13800000000"));
        open(MyInfoActivity.class, new Intent());
        open(ChangeNicknameActivity.class, new Intent());
        open(ChangePwdActivity.class, new Intent());
        open(MyMessageListActivity.class, new Intent());
        open(SuggestActivity.class, new Intent());
        open(AboutUsActivity.class, new Intent());
        open(MyRedEnvelopActivity.class, new Intent());
        open(ToBeGuiderActivity.class, new Intent());

        // as ToBeGuiderActivity / AddThemeActivity start it
        Bundle urls = new Bundle();
        urls.putStringArrayList("imageUrlList", new ArrayList<>(Arrays.asList("file:///sdcard/a.jpg", "file:///sdcard/b.jpg")));
        open(ImagePreviewPagerActivity.class, new Intent().putExtras(urls).putExtra("currentPos", 1));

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

    @Test
    public void theAlbumListHandsTheAlbumsPicksBackAs201() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        AlbumListActivity albumList = Robolectric.buildActivity(AlbumListActivity.class, albumIntent()).setup().get();
        ListView lvAlbum = (ListView) albumList.findViewById(R.id.lv_album);
        StandInRule.waitFor(() -> lvAlbum.getAdapter().getCount() == 1);
        lvAlbum.performItemClick(null, 0, 0);
        Intent albumIntent = shadowOf(albumList).getNextStartedActivity();
        assertEquals("bucket-1", albumIntent.getStringExtra("bucketId"));
        assertNotNull(albumIntent.getSerializableExtra("dataList"));

        Intent picked = new Intent().putStringArrayListExtra("albumlist",
                new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg")));
        shadowOf(albumList).receiveResult(albumIntent, 200, picked);

        assertTrue(albumList.isFinishing());
        assertEquals(201, shadowOf(albumList).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg"),
                shadowOf(albumList).getResultIntent().getStringArrayListExtra("albumlist"));
    }

    @Test
    public void thePreviewReturnsTheDeletedPositionsAs100() {
        Bundle urls = new Bundle();
        urls.putStringArrayList("imageUrlList", new ArrayList<>(Arrays.asList("file:///a.jpg", "file:///b.jpg", "file:///c.jpg")));
        ImagePreviewPagerActivity preview = Robolectric.buildActivity(ImagePreviewPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImagePreviewPagerActivity.class)
                        .putExtras(urls).putExtra("currentPos", 1)).setup().get();

        preview.findViewById(R.id.tv_rightText).performClick();
        preview.findViewById(R.id.tv_rightText).performClick();

        assertEquals(100, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList(1, 1),
                shadowOf(preview).getResultIntent().getIntegerArrayListExtra("delete_counts"));
        assertFalse(preview.isFinishing());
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
