/*
 * Full-screen pager for chosen images that lets the user delete pages. The intent must carry
 * extras with "imageUrlList" and may carry "currentPos". positions maps each remaining page to its
 * index in the passed list. deleteCurrent keeps that mapping, the list and the pager in step. Each
 * delete sets result 100 with the original indexes of all deleted images so far.
 */
package com.zalnetec.coupe.company.app.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;

/**
 * 已选图片全屏预览，可左右翻看，从currentPos那张开始；可删除当前图片。
 * 删除的图片在传入列表中的序号记在delete_counts里，以100返回。
 */
public class ImagePreviewPagerActivity extends BaseActivity {
    private TitleView titleView;
    private ViewPager vpImages;
    private ArrayList<String> imageUrlList;
    /**
     * Collects indexes into the original list, not current page numbers.
     */
    private ArrayList<Integer> deleteCounts = new ArrayList<Integer>();
    /** 还在显示的图片在传入列表中的序号 */
    private ArrayList<Integer> positions = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview_pager_activity);
        // getExtras must be non-null. The list is edited in place by deleteCurrent.
        imageUrlList = getIntent().getExtras().getStringArrayList("imageUrlList");
        for (int i = 0; i < imageUrlList.size(); i++) {
            // Starts as 0..n-1, matching page numbers until the first delete.
            positions.add(i);
        }
        setupTitleView();
        vpImages = (ViewPager) findViewById(R.id.vp_images);
        vpImages.setAdapter(new ImagePagerAdapter());
        // The listener keeps the title indicator in step with swipes.
        vpImages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        // A missing currentPos opens the first page.
        vpImages.setCurrentItem(getIntent().getIntExtra("currentPos", 0));
        // Called directly because setCurrentItem to the page already shown does not fire
        // onPageSelected.
        showIndicator();
    }

    private void setupTitleView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setRightBtnText(getResources().getString(R.string.preview_delete));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightTextOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
    }

    private void showIndicator() {
        // Page index 2 of 5 images passes 3 and 5 to the indicator format.
        titleView.setMiddleText(getString(R.string.viewpager_indicator,
                vpImages.getCurrentItem() + 1, imageUrlList.size()));
    }

    /**
     * With 5 images, deleting page 1 stores 1 and leaves positions [0,2,3,4]. Deleting page 1
     * again stores 2, the original index of the image now there.
     */
    private void deleteCurrent() {
        int position = vpImages.getCurrentItem();
        // remove(int) removes by index and returns the original index that is stored.
        deleteCounts.add(positions.remove(position));
        imageUrlList.remove(position);
        Intent data = new Intent();
        data.putIntegerArrayListExtra("delete_counts", deleteCounts);
        // The result is set after every delete, so leaving by back or title button still reports
        // all deletions.
        setResult(100, data);
        // Deleting the last image closes the screen.
        if (imageUrlList.isEmpty()) {
            finish();
            return;
        }
        // With POSITION_NONE every page is rebuilt, so pages after the deleted one show their
        // shifted images.
        vpImages.getAdapter().notifyDataSetChanged();
        showIndicator();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made for each page and removed in destroyItem.
            ImageView imageView = new ImageView(container.getContext());
            BitmapUtils.displayImage(imageUrlList.get(position), imageView, false, 0);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // 删除后让所有页面重建，显示剩下的图片
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
