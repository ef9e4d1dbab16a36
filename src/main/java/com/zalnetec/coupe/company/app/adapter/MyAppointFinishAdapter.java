/*
 * Binds finished appointments (MyAppoint) to my_appoint_finish_item rows showing title, activity
 * time, deadline, joined and total counts, price, and a fundraising or volunteer tag. Each row
 * also shows either an evaluate button or the user's existing review with its star rating. Review
 * text starts collapsed to one line, and showAllMap, keyed by row position, records whether the
 * next tap on tvShowAll expands it (true) or collapses it (false). The evaluate button opens
 * EvaluateActivity with the row's applyId, and update swaps the list and redraws.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.EvaluateActivity;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 
  * Description:我的参会适配器
 */

public class MyAppointFinishAdapter extends BaseAdapter {
	private Context context;
	private List<MyAppoint> myAppointList;//我的参会数据
	private boolean flag = false;
	/**
	 * Maps row position to toggle state, where true means collapsed. Entries are written only for
	 * rows whose commentTime is not "0". Keys are positions, so entries remain when update
	 * replaces the list.
	 */
	private HashMap<Integer, Boolean> showAllMap = new HashMap<Integer, Boolean>();
	private LayoutInflater layoutInflater;

	public MyAppointFinishAdapter(Context context,List<MyAppoint> myAppointList) {
		this.context = context;
		this.myAppointList = myAppointList;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public void update(List<MyAppoint> myAppointList) {
		this.myAppointList = myAppointList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myAppointList.size();
	}

	@Override
	public Object getItem(int position) {
		return myAppointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final MyAppoint myAppoint = myAppointList.get(position);
		final ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.my_appoint_finish_item,null);
			holder.rbStar = (RatingBar)convertView.findViewById(R.id.ratingBar);
			holder.llEvaluation = (LinearLayout)convertView.findViewById(R.id.ll_evaluation);
			holder.btnToEvaluate = (Button)convertView.findViewById(R.id.btn_toEvaluate);
			holder.tvShowAll = (TextView)convertView.findViewById(R.id.tv_showAll);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tvEndTime = (TextView)convertView.findViewById(R.id.tv_endTime);
			holder.tvJoinNum = (TextView)convertView.findViewById(R.id.tv_joinNum);
			holder.tvAllNum = (TextView)convertView.findViewById(R.id.tv_allNum);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tvIsRaising = (TextView)convertView.findViewById(R.id.tv_isRaising);
			holder.tvIsVolunteer = (TextView)convertView.findViewById(R.id.tv_isVolunteer);
			holder.tvMyEvaluation = (TextView)convertView.findViewById(R.id.tv_myEvaluation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		//tvTitle
		holder.tvTitle.setText(myAppoint.getTitle());
		
		//tvTime
		String time = "活动时间：" + myAppoint.getActivityTime();
		// Start index 5 skips the five-character prefix, so only the time itself is orange; for
		// activity time "10:00" the text has length 10 and the range is 5 to 10.
		StringUtils.changeTextColor(holder.tvTime, time, context.getResources().getColor(R.color.orange), 5, time.length());
		//tvEndTime
		String deadline = "报名截止：" + myAppoint.getDeadline();
		// Same five-character prefix rule as the activity time, so only the deadline value is
		// colored.
		StringUtils.changeTextColor(holder.tvEndTime, deadline, context.getResources().getColor(R.color.orange), 5, deadline.length());
		//tvJoinNum
		holder.tvJoinNum.setText("" + myAppoint.getJoinNum());
		//tvAllNum
		holder.tvAllNum.setText(String.format("/%s", myAppoint.getAllNum()));
		//tvPrice
		String price = myAppoint.getPrice();
		// An empty price or exactly "0" counts as free. Any other string, "0.00" included, is
		// shown as a per-person price.
		if(StringUtils.isEmpty(price) || price.equals("0")){
			holder.tvPrice.setText("免费福利");
			holder.tvPrice.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			holder.tvPrice.setText(String.format("%s元/人", myAppoint.getPrice()));
		}
		
		//isRaising与isVolunteer
		if(myAppoint.getIsVolunteer() == 0){
			holder.tvIsRaising.setVisibility(View.VISIBLE);
			holder.tvIsVolunteer.setVisibility(View.GONE);
		} else {
			holder.tvIsRaising.setVisibility(View.GONE);
			holder.tvIsVolunteer.setVisibility(View.VISIBLE);
		}
		
		
		//当前时间段是否可以评价
		String commentTime = myAppoint.getCommentTime();
        // A commentTime of "0" shows the evaluate button in place of a review; commentTime must
        // not be null here.
        if(commentTime.equals("0")){
            holder.btnToEvaluate.setVisibility(View.VISIBLE);
            holder.llEvaluation.setVisibility(View.GONE);
        }else{
            holder.btnToEvaluate.setVisibility(View.GONE);
            holder.llEvaluation.setVisibility(View.VISIBLE);
            holder.tvMyEvaluation.setText(myAppoint.getComment());
            // Each bind of a reviewed row collapses the text to one line and records true, so the
            // next tap expands it whatever state the row had before.
            holder.tvMyEvaluation.setMaxLines(1);
            showAllMap.put(position, true);
            // The score string must parse as a float; for example "4.5" sets four and a half
            // stars, within the bar's own step size.
            holder.rbStar.setRating(Float.parseFloat(myAppoint.getScore()));
        }
        //tvShowAll
        holder.tvShowAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean showAll = showAllMap.get(position);
                if(showAll){
                    // Integer.MAX_VALUE lifts the line limit, and requestLayout makes the row
                    // remeasure to the new height.
                    holder.tvMyEvaluation.setMaxLines(Integer.MAX_VALUE);
                    holder.tvMyEvaluation.requestLayout();
                    holder.tvShowAll.setText("收起全文");
                    // Flips the stored flag so the next tap collapses the text again.
                    showAllMap.put(position, false);
                }else{
                    holder.tvMyEvaluation.setMaxLines(1);
                    holder.tvMyEvaluation.requestLayout();
                    holder.tvShowAll.setText("显示全部");
                    showAllMap.put(position, true);
                }
			}
		});
		
		//btnToEvaluate
		holder.btnToEvaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EvaluateActivity.class);
				// The application id travels under the extra key "applyId".
				intent.putExtra("applyId", myAppoint.getApplyId());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Child views found once at inflation and kept in the row's tag, so both the getView pass and
	 * the click listeners use the same views.
	 */
	private static class ViewHolder {
		RatingBar rbStar;//星级
		LinearLayout llEvaluation;//评价布局
		Button btnToEvaluate;//前往评价按钮
		TextView tvShowAll;//全部按钮
		TextView tvTitle;//名称
		TextView tvTime;//时间
		TextView tvEndTime;//报名截止
		TextView tvJoinNum;//参加人数
		TextView tvAllNum;//总人数
		TextView tvPrice;//价格
		TextView tvIsRaising;//标识是否是活动现场集资
		TextView tvIsVolunteer;//标识是否是点上公益
		TextView tvMyEvaluation;//点评内容
	}

}
