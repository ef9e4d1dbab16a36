/*
 * Lists on-device image albums from MediaStore, querying them in an AsyncTask and showing each
 * with a cover, name and count. Tapping an album opens AlbumImageActivity with the caller's
 * extras, the current selection and the bucket id. A REQUEST_IMAGE_ALBUM result is passed on to
 * the caller as REQUEST_IMAGE_ALBUMS with the same data and ends this page, while a RESULT_OK
 * result only replaces the remembered selection so it carries over to the next album opened.
 */
package com.zalnetec.coupe.company.app.activity.album;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.activity.service.ImageManager;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表：列出手机里的图片相册，点一个相册进入AlbumImageActivity选图。
 * 在相册里选完（200和albumlist）后以201交回调用者；从相册返回时保留已选的图片。
 */
public class AlbumListActivity extends BaseActivity {
    private ListView lvAlbum;
    private ProgressBar progressBar;
    private AlbumAdapter albumAdapter;
    /**
     * Changed only in onPostExecute on the UI thread; the adapter reads it directly, so every
     * change must be followed by notifyDataSetChanged.
     */
    private List<Album> albumList = new ArrayList<Album>();
    // 已选的图片，进入每个相册时带过去
    private ArrayList<String> selectedDataList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_activity);
        setupTitleView();
        init();
        refreshData();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setMiddleText(getResources().getString(R.string.kp_photo));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        lvAlbum = (ListView) findViewById(R.id.lv_album);
        albumAdapter = new AlbumAdapter();
        lvAlbum.setAdapter(albumAdapter);
        lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 调用者给的已有张数和最多张数原样带给相册
                Intent intent = new Intent(context, AlbumImageActivity.class);
                // The incoming intent's extras are copied first, so the dataList and bucketId put
                // afterwards replace any same-named extras from the caller.
                intent.putExtras(getIntent());
                intent.putExtra("dataList", selectedDataList);
                intent.putExtra("bucketId", albumList.get(position).id);
                startActivityForResult(intent, ConstantUtils.BUNDLE_EXTRA.REQUEST_IMAGE_ALBUM);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Outcomes are told apart by resultCode alone: REQUEST_IMAGE_ALBUM means the selection is
        // finished, RESULT_OK means the user came back from the album. A null data falls through
        // both branches and changes nothing.
        if (resultCode == ConstantUtils.BUNDLE_EXTRA.REQUEST_IMAGE_ALBUM && data != null) {
            // 完成选择：相册的200换成201，所选图片原样交回调用者
            setResult(ConstantUtils.BUNDLE_EXTRA.REQUEST_IMAGE_ALBUMS, data);
            finish();
        } else if (resultCode == RESULT_OK && data != null) {
            // 从相册返回，记住已选的图片
            selectedDataList = data.getExtras().getStringArrayList("dataList");
        }
    }

    /**
     * 读取相册：按相册（bucket）汇总jpg/png图片的张数，最后一张作封面
     */
    private void refreshData() {
        // The query runs off the UI thread, while the pre and post steps show and hide the
        // progress bar on the UI thread.
        new AsyncTask<Void, Void, List<Album>>() {
            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<Album> doInBackground(Void... params) {
                // LinkedHashMap keeps albums in the order their first image appears in the cursor
                // while allowing lookup by bucket id.
                LinkedHashMap<String, Album> albums = new LinkedHashMap<String, Album>();
                ContentResolver resolver = getContentResolver();
                String[] projection = {MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
                // The three placeholders match the three MIME types below; images of any other
                // type are left out of every album.
                String selection = MediaStore.Images.Media.MIME_TYPE + " IN (?,?,?)";
                String[] selectionArgs = new String[]{"image/jpg", "image/jpeg", "image/png"};
                // A null sort order leaves row order to the provider, and that order decides which
                // image becomes each album's cover.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs, null);
                // A null cursor yields an empty album list rather than an error.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(0);
                        Album album = albums.get(id);
                        if (album == null) {
                            album = new Album();
                            album.id = id;
                            album.name = cursor.getString(1);
                            albums.put(id, album);
                        }
                        // Overwritten on every row, so the cover is the last image the cursor
                        // returns for that bucket; count grows by one per row, e.g. three rows in
                        // one bucket give count 3.
                        album.cover = cursor.getString(2);
                        album.count++;
                    }
                    cursor.close();
                }
                return new ArrayList<Album>(albums.values());
            }

            @Override
            protected void onPostExecute(List<Album> albums) {
                // Skips all view updates when the activity is already finishing by the time the
                // query completes.
                if (isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                albumList.clear();
                albumList.addAll(albums);
                albumAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Per-bucket summary: id is the MediaStore bucket id passed on as bucketId, cover is the DATA
     * path of one image, and count is the number of matching images.
     */
    private static class Album {
        String id;
        String name;
        String cover;
        int count;
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albumList.size();
        }

        @Override
        public Object getItem(int position) {
            return albumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.album_list_item, parent, false);
            }
            Album album = albumList.get(position);
            ImageView ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            // The cover is the file path from the DATA column, handed to ImageManager together
            // with the launcher icon resource.
            ImageManager.from(context).displayImage(ivCover, album.cover, R.mipmap.ic_launcher, 100, 100);
            tvName.setText(album.name);
            tvCount.setText(String.valueOf(album.count));
            return convertView;
        }
    }
}
