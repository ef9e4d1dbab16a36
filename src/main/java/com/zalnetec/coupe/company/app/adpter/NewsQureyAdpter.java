/*
 * Renders ArticleInfo items as a feed whose rows switch among three blocks inside one inflated
 * layout: a single-image news block, a three-image news block and an activity block. getView picks
 * the block from the item's type and image count, hides the other two and fills the visible one.
 * Two listener instances, one for images and one for categories, are shared by all rows. Each
 * row's outer layout instead gets a new listener built with its position. Category labels carry
 * the row position in their tag; image views are given no tag here.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.ArticleInfo;

import java.util.ArrayList;

/**
 * 首页新闻
 */
public class NewsQureyAdpter extends BaseAdapter {

    Context context;
    ArrayList<ArticleInfo> newsQueryInfosList;
    /**
     * One instance serves the host and event images of every row, so it is not built per position.
     */
    private View.OnClickListener imageClickListener = new NewsImageClickListener(this);

    /**
     * Shared by the category labels of all three blocks; each label's tag is set to the row
     * position in the same getView call that attaches this listener.
     */
    private View.OnClickListener categoryClickListener = new NewsCategoryClickListener(this);

     public NewsQureyAdpter(Context context, ArrayList<ArticleInfo> newsQueryInfosList) {
        this.context = context;
        this.newsQueryInfosList = newsQueryInfosList;

    }

    @Override
    public int getCount() {
        return newsQueryInfosList.size();
    }

    /**
     * Maps the item's tag code to a badge: "1" and "2" each show their own drawable, and any other
     * value, null included, hides the badge. It also resets visibility, so a reused row never
     * keeps an earlier item's badge.
     */
    private void imgTagId(ImageView imageView,String tag){
    	if("1".equals(tag)){//推荐
        	imageView.setVisibility(View.VISIBLE);
        	imageView.setImageResource(R.drawable.main_tuijian);
        }else if("2".equals(tag)){//头条
        	imageView.setVisibility(View.VISIBLE);
        	imageView.setImageResource(R.drawable.main_host);
        }else{
        	imageView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        NewsViewHolder holder;
        // Every holder field is looked up once here, whatever the item kind, because all three
        // blocks live in the same layout. Reusing a row for a different kind works because every
        // branch below sets the visibility of all three blocks.
        if (convertView == null) {
            holder = new NewsViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.main_new_list_item, null);

            holder.allShowLayout = (LinearLayout) convertView.findViewById(R.id.ll_main_all_show);
            // 模块1,大图
            holder.oneLeftLayout = (FrameLayout) convertView.findViewById(R.id.ll_main_new_list_oneleft);
            holder.hostTitle = (TextView) convertView.findViewById(R.id.txt_main_new_host_title);
            holder.hostClassify = (TextView) convertView.findViewById(R.id.txt_main_new_host_classify);
            holder.hostImage = (ImageView) convertView.findViewById(R.id.img_main_new_host);

            // 模块2,推荐,1/3图
            holder.tuijianTitle = (TextView) convertView.findViewById(R.id.txt_main_new_list_item_tuijian_title);
            holder.tag1 = (ImageView) convertView.findViewById(R.id.img_main_tag1);
            holder.tag2 = (ImageView) convertView.findViewById(R.id.img_main_tag2);
            holder.tag3 = (ImageView) convertView.findViewById(R.id.img_main_tag3);
            holder.tuijianClassify = (TextView) convertView.findViewById(R.id.txt_main_new_list_item_classify);
            holder.tuijianLayout = (FrameLayout) convertView.findViewById(R.id.ll_main_new_list_tuijian);
            holder.infoImage1 = (ImageView) convertView.findViewById(R.id.img_main_info_list1);
            holder.infoImage2 = (ImageView) convertView.findViewById(R.id.img_main_info_list2);
            holder.infoImage3 = (ImageView) convertView.findViewById(R.id.img_main_info_list3);

            // 模块3,活动/展览
            holder.huodongLayout = (FrameLayout) convertView.findViewById(R.id.ll_main_new_list_huodong);
            holder.activityTitle = (TextView) convertView.findViewById(R.id.txt_main_new_activity_title);
            holder.activityClassify = (TextView) convertView.findViewById(R.id.txt_main_new_activity_classify);
            holder.eventImage = (ImageView) convertView.findViewById(R.id.img_main_new_event_shows);

            holder.hostClassifyTime = (TextView) convertView.findViewById(R.id.txt_main_new_host_classify_time);
            holder.tuijianClassifyTime = (TextView) convertView.findViewById(R.id.txt_main_new_list_item_classify_time);
            holder.activityTime = (TextView) convertView.findViewById(R.id.txt_main_new_activity_time);

            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        // A new listener is built on each call so it holds the current position, since a reused
        // row shows a different item each time.
        holder.allShowLayout.setOnClickListener(new NewsItemClickListener(this, position));
        // 图片置位默认
        holder.hostImage.setImageResource(R.drawable.empty_photo);
        holder.infoImage1.setImageResource(R.drawable.empty_photo);
        holder.infoImage2.setImageResource(R.drawable.empty_photo);
        holder.infoImage3.setImageResource(R.drawable.empty_photo);
        holder.eventImage.setImageResource(R.drawable.empty_photo);

        final String title = newsQueryInfosList.get(position).getTitle();
        final String category = newsQueryInfosList.get(position).getCategory();

        // Type "1" is news; any other type, null included, takes the activity block. Within news,
        // at most two image URLs selects the single-image block and three or more selects the
        // triple block. For example, 2 URLs show only the first, while 3 URLs fill all three
        // slots.
        if ("1".equals(newsQueryInfosList.get(position).getType())) {
            // 新闻
            if (newsQueryInfosList.get(position).getImg_url().length <= 2) {
                holder.oneLeftLayout.setVisibility(View.VISIBLE);
                holder.tuijianLayout.setVisibility(View.GONE);
                holder.huodongLayout.setVisibility(View.GONE);

                String[] imageUrls = newsQueryInfosList.get(position).getImg_url();
                // Both an empty array and a single empty-string URL hide the host image. Otherwise
                // only index 0 is loaded, so with two URLs the second is never shown.
                if (imageUrls.length == 0) {
                    holder.hostImage.setVisibility(View.GONE);
                } else if (imageUrls.length == 1 && "".equals(imageUrls[0])) {
                    holder.hostImage.setVisibility(View.GONE);
                } else {
                    holder.hostImage.setVisibility(View.VISIBLE);
                    // 加载图片
                    ImageLoader.getInstance().displayImage(newsQueryInfosList.get(position).getImg_url()[0], holder.hostImage);
                }
                holder.hostClassify.setText(category);
                holder.hostImage.setOnClickListener(imageClickListener);
                holder.hostClassifyTime.setText(newsQueryInfosList.get(position).getTime());
                // The position goes into the tag because the listener attached next is one shared
                // instance, not one built for this row.
                holder.hostClassify.setTag(position);
                holder.hostClassify.setOnClickListener(categoryClickListener);

                // Only an empty category hides the label; a null category does not equal "" and so
                // leaves the label visible with no text.
                if (!"".equals(category)) {
                    holder.hostClassify.setVisibility(View.VISIBLE);
                } else {
                    holder.hostClassify.setVisibility(View.GONE);
                }
                holder.hostTitle.setText(title);

                imgTagId(holder.tag1,newsQueryInfosList.get(position).getTag());
                
            } else {
                // Reached only with three or more URLs, which guarantees that indexes 0 to 2 below
                // exist; any URL past the third is not shown.
                holder.oneLeftLayout.setVisibility(View.GONE);
                holder.tuijianLayout.setVisibility(View.VISIBLE);
                holder.huodongLayout.setVisibility(View.GONE);

                holder.tuijianTitle.setText(title);

                holder.tuijianClassify.setText(category);
                holder.tuijianClassify.setTag(position);
                holder.tuijianClassifyTime.setText(newsQueryInfosList.get(position).getTime());
                if (!"".equals(category)) {
                    holder.tuijianClassify.setVisibility(View.VISIBLE);
                } else {
                    holder.tuijianClassify.setVisibility(View.GONE);
                }
                holder.tuijianClassify.setOnClickListener(categoryClickListener);

                // 3图加载
                ImageLoader.getInstance().displayImage(newsQueryInfosList.get(position).getImg_url()[0], holder.infoImage1);
                ImageLoader.getInstance().displayImage(newsQueryInfosList.get(position).getImg_url()[1], holder.infoImage2);
                ImageLoader.getInstance().displayImage(newsQueryInfosList.get(position).getImg_url()[2], holder.infoImage3);
                
                // Each block has its own badge view, so the triple block uses tag2 while the
                // single-image block uses tag1.
                imgTagId(holder.tag2,newsQueryInfosList.get(position).getTag());
            }
        } else {
            // Activity and exhibition items all use this block regardless of how many image URLs
            // they carry.
            holder.oneLeftLayout.setVisibility(View.GONE);
            holder.tuijianLayout.setVisibility(View.GONE);
            holder.huodongLayout.setVisibility(View.VISIBLE);

            // 活动展览
            holder.activityTitle.setText(title);
            holder.activityClassify.setText(category);

            holder.activityClassify.setTag(position);
            holder.activityClassify.setVisibility(View.GONE);

            // In this block the time slot shows the author field rather than a time.
            holder.activityTime.setText(newsQueryInfosList.get(position).getAuthor());
            holder.activityClassify.setOnClickListener(categoryClickListener);

            if (!"".equals(category)) {
                holder.activityClassify.setVisibility(View.VISIBLE);
            } else {
                holder.activityClassify.setVisibility(View.GONE);
            }
            
            // The activity badge is fixed and ignores the item's tag code.
            holder.tag3.setImageResource(R.drawable.main_event);
            
            // Unlike the single-image block, a lone empty-string URL is not treated as missing;
            // only an empty array hides the image.
            if (newsQueryInfosList.get(position).getImg_url().length == 0) {
                holder.eventImage.setVisibility(View.GONE);
            } else {
                holder.eventImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(newsQueryInfosList.get(position).getImg_url()[0], holder.eventImage);
            }
            holder.eventImage.setOnClickListener(imageClickListener);
        }
        return convertView;
    }
}
