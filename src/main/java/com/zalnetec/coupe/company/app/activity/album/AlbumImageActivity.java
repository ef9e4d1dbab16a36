/*
 * Lets the user pick images from one media-store album, up to a limit passed in by the caller, and
 * returns the chosen file paths. A background task loads the album's JPEG and PNG paths into
 * dataList, which the grid adapter shows; the adapter also shares selectedDataList with this
 * activity. Each selected path gets a thumbnail in a horizontal strip, tracked in hashMap by path,
 * and removePath keeps the map, the strip, the list and the button count in step. The send button
 * returns the list with REQUEST_IMAGE_ALBUM as the result code, back returns it with RESULT_OK,
 * and cancel finishes with no data.
 */
package com.zalnetec.coupe.company.app.activity.album;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.activity.service.ImageManager;
import com.zalnetec.coupe.company.app.adapter.AlbumGridViewAdapter;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AlbumImageActivity extends BaseActivity{
    private GridView gvImage;
    private AlbumGridViewAdapter gridImageAdapter;
    /**
     * Paths of every image in the album, filled by refreshData. The adapter holds this same list,
     * so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> dataList=new ArrayList<String>();
    private LinearLayout llSelectedImage;
    /**
     * Maps each selected path to its thumbnail view in the strip. containsKey on this map is the
     * test for whether a path is selected.
     */
    private  HashMap<String, ImageView> hashMap=new HashMap<String, ImageView>();
    private Button btSend;
    public static Handler mHandler;
    private ArrayList<String> selectedDataList= new ArrayList<String>();
    private Context mContext;
    private HorizontalScrollView scrollView;

    public static void setmHandler(Handler mHandler) {
        AlbumImageActivity.mHandler = mHandler;
    }

    private String bucketId ="";
    public static final int SELECT_OK = 0;
    /**
     * Both values come from the extras imagenum and maximagenum. The code uses only their
     * difference as the selection limit, so maximagenum 9 and imagenum 6 allow 3 picks.
     */
    private int imageNum =-1;
    private int maxIamgeNum=-1;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_image_activity);
        setupHeadView();
        mContext=this;
        Intent intent = getIntent();
        Bundle bundle=intent.getExtras();
        // A list passed in under dataList becomes the starting selection; without it the selection
        // starts empty.
        if (bundle.getSerializable("dataList") != null) selectedDataList=(ArrayList<String>)bundle.getSerializable("dataList");
        bucketId =bundle.getString("bucketId");
        imageNum =bundle.getInt("imagenum");
        maxIamgeNum =bundle.getInt("maximagenum");
        init();    
        initListener();
    }
    
    private void setupHeadView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setMiddleText(getResources().getString(R.string.kp_photo));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setRightBtnText(getResources().getString(R.string.cancel));
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backActivity();
            }
        });
        titleView.getRightTextBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    
     /**
      * The selection goes out under the albumlist extra, while backActivity uses the dataList key
      * inside a bundle.
      */
     public void sendclick(View view){
        if(selectedDataList!=null){
            Intent intent =new Intent();
            intent.putStringArrayListExtra("albumlist",selectedDataList);
            setResult(ConstantUtils.BUNDLE_EXTRA.REQUEST_IMAGE_ALBUM,intent);
            finish();
        }   
    }
    
   
    
   
    private void init() {
        progressBar=(ProgressBar)findViewById(R.id.progressbar);
         progressBar.setVisibility(View.GONE);
        //gridview
        gvImage=(GridView) findViewById(R.id.gv_image);
        // The adapter must exist before refreshData, because its task notifies the adapter when
        // the album paths arrive. initSelectImage needs the strip and button found below.
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList, selectedDataList);
        gvImage.setAdapter(gridImageAdapter);
        refreshData();
        llSelectedImage=(LinearLayout)findViewById(R.id.ll_selected_image);
        btSend=(Button)findViewById(R.id.bt_send);
        scrollView=(HorizontalScrollView)findViewById(R.id.scrollview);
        initSelectImage();
    }
    private void initSelectImage() {
         // 逐个将已选图片加到线性布局中
         if(selectedDataList!=null){
             for (final String path : selectedDataList) {
                 // Rebuilds a thumbnail for every path selected on entry, so the strip matches the
                 // starting selection and the map knows each path.
                 final ImageView view = (ImageView) LayoutInflater.from(this).inflate(
                         R.layout.choose_imageview, llSelectedImage, false);
                 llSelectedImage.addView(view);
                 hashMap.put(path,view);
                 //加载选中图片
                 ImageManager.from(this).displayImage(view,path,
                         R.mipmap.ic_launcher,100,100);
                 //监听删除选中图片
                 view.setOnClickListener(new View.OnClickListener() {
                     
                     @Override
                     public void onClick(View v) {
                         removePath(path);
                         // This listener has no toggle to uncheck, so the whole grid is redrawn
                         // after the shared list shrinks.
                         gridImageAdapter.notifyDataSetChanged();
                     }
                 });
             }
             // The button shows selected over allowed, for example 完成(2/3) with two picked and a
             // limit of three.
             btSend.setText("完成("+selectedDataList.size()+"/"+(maxIamgeNum-imageNum)+")");
         }
     }
   
    private void initListener() {
        //选中图片监听
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final ToggleButton toggleButton, int position, final String path, boolean isChecked) {
                // At the limit no new pick is allowed, and the toggle is turned back off. If the
                // path was already selected it is removed, so tapping a picked image still
                // deselects it. Only a new path gets the warning toast.
                if (selectedDataList.size() >= maxIamgeNum-imageNum) {
                    toggleButton.setChecked(false);
                    if (!removePath(path)) {
                        Toast.makeText(AlbumImageActivity.this, "只能选择"+(maxIamgeNum-imageNum)+"张图片", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                if (isChecked) {
                    // Guards against a second thumbnail if the same path is reported checked
                    // again.
                    if (!hashMap.containsKey(path)) {
                        final ImageView view = (ImageView) LayoutInflater.from(AlbumImageActivity.this).inflate(
                                R.layout.choose_imageview, llSelectedImage, false);
                        llSelectedImage.addView(view);

                        // Waits 100 ms so the strip has been laid out with the new thumbnail, then
                        // scrolls to its end. The offset is the strip width beyond the visible
                        // width, for example 900 minus 720 gives 180.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int offset = llSelectedImage.getMeasuredWidth() - scrollView.getWidth();
                                if (offset > 0) {
                                    scrollView.smoothScrollTo(offset, 0);
                                }
                            }
                        }, 100);

                        hashMap.put(path,view);
                        selectedDataList.add(path);
                        //加载选中图片
                        ImageManager.from(AlbumImageActivity.this).displayImage(view,path,
                                R.mipmap.ic_launcher,100,100);
                        //监听删除选中图片
                        view.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // Tapping the thumbnail also unchecks its grid toggle, so the grid
                                // and the strip agree.
                                toggleButton.setChecked(false);
                                AlbumImageActivity.this.removePath(path);
                            }
                        });
                        btSend.setText("完成("+selectedDataList.size()+"/"+(maxIamgeNum-imageNum)+")");
                    }
                } else {
                    removePath(path);
                }
            }
        });
    }

    /**
     * Returns true only when the path had a thumbnail, that is when it was selected; false tells
     * the caller nothing changed.
     */
    private boolean removePath(String path) {
        if (hashMap.containsKey(path)) {
            llSelectedImage.removeView(hashMap.get(path));
            hashMap.remove(path);
            removeOneData(selectedDataList, path);
            btSend.setText("完成(" + selectedDataList.size() + "/" + (maxIamgeNum - imageNum) + ")");
            return true;
        }
        return false;
    }
    /**
     * Removes only the first equal entry, so removing a from [a, b, a] leaves [b, a].
     */
    private void removeOneData(ArrayList<String> list, String s) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(s)) {
                list.remove(i);
                return;
            }
        }

    }

    /**
     * 刷新图片列表数据
     */
    private void refreshData() {
         AsyncTask<Void, Void, ArrayList<String>> asyncTask = new AsyncTask<Void, Void, ArrayList<String>>() {
             @Override
             protected void onPreExecute() {
                 progressBar.setVisibility(View.VISIBLE);
                 super.onPreExecute();
             }

             @Override
             protected ArrayList<String> doInBackground(Void... params) {
                 ArrayList<String> tmpList=new  ArrayList<String>();
                 ContentResolver mResolver = mContext.getContentResolver();
                 final String[] IMAGE_PROJECTION = {
                         MediaStore.Images.Media.DATA};
                 // Restricts rows to the chosen bucket and to the three listed MIME types, bound
                 // in order by selectionArgs.
                 String selection = MediaStore.Images.Media.BUCKET_ID + "= ?" + " " +
                         " AND " + MediaStore.Images.Media.MIME_TYPE + " IN (?,?,?)";
                 String[] selectionArgs = new String[]{bucketId, "image/jpg", "image/jpeg", "image/png"};
                 Cursor cursor = mResolver.query(
                         MediaStore.Images.Media.EXTERNAL_CONTENT_URI, //外部存储介质
                         IMAGE_PROJECTION, //查询哪些列
                         selection, //指定查询条件
                         selectionArgs,    //指定条件参数
                         null);  // 没有指定排序条件
                 // A null cursor or an empty one yields an empty list, and a non-null cursor is
                 // closed in both cases.
                 if (cursor != null) {
                     if(cursor.getCount()>0){
                         while (cursor.moveToNext()) {
                             String path = cursor.getString(0);
                             tmpList.add(path);
                         }
                     }
                     cursor.close();
                 }
                 return tmpList;
             }

             @Override
             protected void onPostExecute(ArrayList<String> tmpList) {
                 // Skips updating the views once the activity is finishing.
                 if (AlbumImageActivity.this == null||AlbumImageActivity.this.isFinishing()) {
                     return;
                 }
                 progressBar.setVisibility(View.GONE);
                 // The query sets no sort order, so the grid shows the rows in the reverse of the
                 // order they came back.
                 Collections.reverse(tmpList);
                 dataList.clear();
                 dataList.addAll(tmpList);
                 gridImageAdapter.notifyDataSetChanged();
             }
         };

        asyncTask.execute();
    }
   /**
    * Unlike sendclick, this returns the selection inside a bundle under dataList with RESULT_OK.
    * The title's left button and the system back key both come here.
    */
   private void backActivity(){
              Intent data = new Intent();
              Bundle bundle=new Bundle();
              bundle.putStringArrayList("dataList", selectedDataList);
              data.putExtras(bundle);
              setResult(RESULT_OK, data);
              finish();
    }

    @Override
    public void onBackPressed() {
        backActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
}
