/*
 * Shows a horizontally paged banner built from a JSON array, where each entry's data_type picks
 * the model class used to read its image and the detail screen opened on tap. Nothing is built
 * until setImages runs: it stores the array, builds one ImageView and one dot per readable entry
 * in initUI, attaches the pager adapter and listener, then starts a single-thread timer. The timer
 * thread advances currentItem and posts to a Handler, which moves the ViewPager on the UI thread.
 * The page listener writes the shown page back into currentItem, so both paths share that index,
 * and stopPlay shuts the timer down.
 */
package com.zalnetec.coupe.company.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.homepage.activity.ActivityDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.GuiderDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.StoryDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.information.InfoDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.ticket.GrabTicketDetailActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.Information;
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 轮播图片自定义控件
 *
 */
@SuppressWarnings("deprecation")
public class HomePageBannerView<T> extends FrameLayout{
	
	private Context context;
	
	/**轮播图片轮播时间间隔*/
	private static final int TIME_INTERVAL = 5;
	/**轮播轮播是否自动滚动*/
	private static final boolean isAutoPlay = true;
	
	/**图片显示列表*/
	private List<ImageView> imageViewsList;
	
	/**
	 * Raw banner entries; each is a JSONObject whose data_type field chooses the model class used
	 * to read it.
	 */
	private JSONArray bannersList;
	
	/**图片点位显示列表*/
	private List<View> dotViewsList;
	
	private ViewPager viewPager;
	
	/**
	 * Index of the page shown or about to be shown; the timer thread and onPageSelected write it,
	 * and the Handler reads it.
	 */
	private int currentItem = 0;  
	
	/**
	 * A new executor is created by every startPlay call; stopPlay shuts down only the latest one.
	 */
	private ScheduledExecutorService scheduledExecutorService;  
	
	/**
	 * Shared loader singleton; it must be configured through initImageLoader before any page is
	 * instantiated.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private static final int IMAGE_COUNT = 5;
	
	private String[] imageUrls;
	
	/**
	 * 定义一个线程类，实现图片的切换功能
	 *
	 */
	private class SlideShowTask implements Runnable {  

        @Override  
        public void run() {  
            synchronized(viewPager) {  
                // Wraps back to the first page: with 3 images and currentItem 2, (2 + 1) % 3 gives
                // 0.
                currentItem = (currentItem + 1) % imageViewsList.size();  
                // The message carries no data; it only wakes the Handler on the thread that
                // created it, since the ViewPager may only be changed there.
                handler.obtainMessage().sendToTarget();
            }  
        }  

    }  
	
	/** 
     * 接收子线程传递过来的数据 
     */  
    private Handler handler = new Handler() {  

        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);
            // Reads currentItem when the message is handled, so a page the user selected after the
            // tick is the one used.
            viewPager.setCurrentItem(currentItem);
        }  

    };  
	
	/**
	 * Every constructor ends here, and only this one keeps the Context that initUI later uses to
	 * inflate and build views.
	 */
	public HomePageBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	public HomePageBannerView(Context context) {
		this(context, null);
	}
	public HomePageBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * 获取banner数据，同时开始轮播
	 * @param banners
	 */
	public void setImages(JSONArray banners){
		bannersList = banners;
		// The lists are rebuilt on each call; entries that fail to parse are skipped, so the lists
		// may end up shorter than the array.
		imageViewsList = new ArrayList<ImageView>(banners.size());
		dotViewsList = new ArrayList<View>(banners.size());
		// initUI must run before startPlay, because the timer task reads imageViewsList and
		// viewPager.
		initUI(context);
		startPlay();
	}
	
	/**
	 * 开始轮播图切换
	 */
	private void startPlay(){  
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first advance comes after 1 second, then one every TIME_INTERVAL (5) seconds at a
        // fixed rate.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, TIME_INTERVAL, TimeUnit.SECONDS);
    }  
      
	/**
	 * 停止轮播图切换
	 */
    public void stopPlay(){  
        if (scheduledExecutorService != null) {
        	// After shutdown no further ticks start; a later setImages call schedules a fresh
        	// executor.
        	scheduledExecutorService.shutdown();  
		}
    } 
      
    /**
     * 初始化Views等UI
     */
    private void initUI(final Context context){
    	
		// Null or empty input leaves the view without inflated content, pager or adapter.
		if(bannersList == null || bannersList.size() == 0)
			return;
		
        // Attaches banner_view's children directly to this FrameLayout, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.banner_view, this, true);
    	LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);  
    	// Dots are added per entry below, so any previous dots are cleared first.
    	dotLayout.removeAllViews();
    	
    	for(int i = 0; i < bannersList.size(); i++){
    		ImageView view = new ImageView(context); 
            if(i == 0){
            	// Only the first page gets the placeholder image, so something shows before its
            	// network image arrives.
            	view.setImageResource(R.mipmap.default_img);
            }
            try {
            	final JSONObject jsonObject = bannersList.getJSONObject(i);
            	String image = "";
            	if(jsonObject != null){
            		
            		final String type = jsonObject.getString("data_type");
            		// An unknown data_type leaves image as the empty string; the entry still
            		// becomes a page and a dot, but tapping it starts nothing.
            		switch (type) {
	            	case "activity":
	            		image = JSONObject.toJavaObject(jsonObject, Activities.class).getImage();
	            		break;
	            	case "ticket":
	            		image = JSONObject.toJavaObject(jsonObject, GrabTicket.class).getImage();
	            		break;
	            	case "information":
	            		image = JSONObject.toJavaObject(jsonObject, Information.class).getImage();
	            		break;
	            	case "kedao":
	            		image = JSONObject.toJavaObject(jsonObject, Guider.class).getImage();
	            		break;
	            	case "story":
	            		image = JSONObject.toJavaObject(jsonObject, Story.class).getImage();
	            		break;
	            	}
            		
            		BitmapUtils.displayImage(image, view, false,0);
	        		// The tag holds the image URL so that instantiateItem can reload it into the
	        		// same view.
	        		view.setTag(image);
	        		view.setScaleType(ImageView.ScaleType.FIT_XY);
		            imageViewsList.add(view);
            	
	            	view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = null;
							// The listener captures type and jsonObject and re-parses the entry
							// into its model only when tapped; the model goes to the detail screen
							// under an extra key chosen by its type.
							switch (type) {
							case "ticket":
								intent = new Intent(context, GrabTicketDetailActivity.class);
								GrabTicket grabTicket = JSONObject.toJavaObject(jsonObject, GrabTicket.class);
								intent.putExtra("grabTicket", grabTicket);
								break;
							case "activity":
								intent = new Intent(context, ActivityDetailActivity.class);
								Activities activity = JSONObject.toJavaObject(jsonObject, Activities.class);
								intent.putExtra("activity", activity);
								break;
							case "information":
								intent = new Intent(context, InfoDetailActivity.class);
								Information information = JSONObject.toJavaObject(jsonObject, Information.class);
								intent.putExtra("information", information);
								break;
							case "story":
								intent = new Intent(context, StoryDetailActivity.class);
								Story story = JSONObject.toJavaObject(jsonObject, Story.class);
								intent.putExtra("story", story);
								break;
							case "kedao":
								intent = new Intent(context, GuiderDetailActivity.class);
								Guider guider = JSONObject.toJavaObject(jsonObject, Guider.class);
								intent.putExtra("guider", guider);
								break;
							}
							
							if(intent != null){
								context.startActivity(intent);
							}
						}
					});
		            ImageView dotView = new ImageView(context);
		            // Each dot is 18 by 18 pixels with 8 pixels on each side, because these
		            // LayoutParams take raw pixels.
		            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(18,18);
		            lp.leftMargin = 8; 
		            lp.rightMargin = 8;
		            dotLayout.addView(dotView, lp);
		            // A dot is added only when its page view is, which keeps dot i matched to page
		            // i for onPageSelected.
		            dotViewsList.add(dotView);
            	}
            	
			} catch (JSONException e) {
				// A malformed entry is logged and skipped, and neither a page nor a dot is created
				// for it.
				e.printStackTrace();
			} 
    		
    		
    	}  
    	viewPager = (ViewPager) findViewById(R.id.viewPager);  
        viewPager.setFocusable(true);  
        viewPager.setAdapter(new MyPagerAdapter());  
        // The listener keeps currentItem and the dot highlights in step with the page shown.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    	
    }
    
    /**
     * 销毁图片
     */
    private void destoryBitmaps() {  
        for (int i = 0; i < IMAGE_COUNT; i++) {  
            ImageView imageView = imageViewsList.get(i);  
            Drawable drawable = imageView.getDrawable();  
            if (drawable != null) {  
                drawable.setCallback(null);  
            }  
        }  
    }
    
    /**
     * Configures the global ImageLoader with lowered thread priority, one cached size per image in
     * memory, MD5-named disc cache files and newest requests served first (LIFO); call it before
     * any banner page is shown.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * viewpager适配器
     */
    private class MyPagerAdapter extends PagerAdapter{  

        @Override  
        public void destroyItem(View container, int position, Object object) {  
           ((ViewPager)container).removeView(imageViewsList.get(position));  
        }  

        @Override  
        public void finishUpdate(View container) {  
            
        }  

        @Override  
        public int getCount() {  
            return imageViewsList.size();  
        }  

        @Override  
        public Object instantiateItem(View container, int position) {  
        	ImageView imageView = imageViewsList.get(position);  
            // Loads the URL stored in the tag; the view itself is the page key returned below.
            imageLoader.displayImage(imageView.getTag()+"", imageView);
            ((ViewPager)container).addView(imageViewsList.get(position));  
            return imageViewsList.get(position);  
        }  

        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            // This works because instantiateItem returns the ImageView itself as the key.
            return view==object;  
        }  

        @Override  
        public void restoreState(Parcelable state, ClassLoader loader) {  
            
        }  

        @Override  
        public Parcelable saveState() {  
           return null;  
        }  

        @Override  
        public void startUpdate(View container) {  
             
        }  
          
    }  
    
    /**
     * ViewPager滑动监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{  
        /**
         * Shadows the outer constant: it is false once a drag starts and true once the pager
         * settles.
         */
        boolean isAutoPlay = false;
        @Override  
        public void onPageScrollStateChanged(int state) { 
            switch (state) {  
            case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中  
                isAutoPlay = false;  
                break;  
            case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中  
                isAutoPlay = true;  
                break;  
            // IDLE reached from a drag with no SETTLING in between wraps at the ends: with 4
            // pages, ending on index 3 jumps to 0, and ending on index 0 jumps to 3.
            case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕  
                // 当前为最后一张，此时从右向左滑，则切换到第一张  
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {  
                    viewPager.setCurrentItem(0);  
                }  
                // 当前为第一张，此时从左向右滑，则切换到最后一张  
                else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {  
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);  
                }  
                break;  
            }  
        }  

        @Override  
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  

        }  

        @Override  
        public void onPageSelected(int pos) {  
            // Storing the page here makes the next timer tick continue from the page the user
            // chose.
            currentItem = pos;  
            // Exactly one dot gets the focus image, assuming dot i belongs to page i.
            for(int i=0;i<dotViewsList.size();i++){  
                if(i == pos){  
                    dotViewsList.get(pos).setBackgroundResource(R.mipmap.dot_focus);  
                }  
                else{  
                    dotViewsList.get(i).setBackgroundResource(R.mipmap.dot_blur);  
                }  
            }  

        }  

    }
    
}
