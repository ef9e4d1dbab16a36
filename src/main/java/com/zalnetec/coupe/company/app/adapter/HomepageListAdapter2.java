/*
 * Feeds a ListView with a mixed home page feed held as a fastjson JSONArray, where each element's
 * "data_type" picks one of five row layouts: tickets, activities, information items, stories and
 * guides. getItemViewType maps that string to a type number. getView then inflates or recycles a
 * row of that type through a per-type holder. Next it either refreshes only the ticket countdown,
 * or fills the whole row from the element converted to its model class and wires taps to detail or
 * list screens. The holderTicket field is shared state: getView sets it before setCountDown writes
 * hour, minute and second into it. start runs a background thread that ticks down the time lag of
 * each entry in grabTicketList once a second.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.homepage.activity.ActivityDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.AllGuiderActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.AllStoryActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.GuiderDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.StoryDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.information.InfoDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.information.SpecialInfoActivity;
import com.zalnetec.coupe.company.app.activity.homepage.ticket.GrabTicketDetailActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.Information;
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.DateUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HomepageListAdapter2<T> extends BaseAdapter {

	/**
	 * The adapter keeps this array reference rather than a copy, so getCount and every bind read
	 * its current contents; call update after changing it.
	 */
	private JSONArray homepageList;
	private LayoutInflater layoutInflater;
	private Context context;

	private List<GrabTicket> countTicketList;
	private List<GrabTicket> grabTicketList;
	private List<Activities> activityList;
	private List<Information> informationList;
	private List<Story> storyList;
	private List<Guider> popularGuideList;
	private StoryAdapter storyAdapter;
	private GuiderItemAdapter guiderItemAdapter;
	/**
	 * View type numbers 0 to 4; ListView needs every value from getItemViewType to lie in [0,
	 * getViewTypeCount()), which is 5 here.
	 */
	final int TYPE_TICKET = 0;
	final int TYPE_ACTIVITY = 1;
	final int TYPE_INFO = 2;
	final int TYPE_STORY = 3;
	final int TYPE_GUIDE = 4;
	private boolean isUpdate = false;
	private int infoIndex = 0;
	private int activityIndex = 0;
	
	/**
	 * isUpdate is set to false here although its initializer already does so; the inflater comes
	 * from the given context, and that same context starts every detail screen.
	 */
	public HomepageListAdapter2(Context context, JSONArray homepageList) {
		this.context = context;
		this.homepageList = homepageList;
		this.isUpdate = false;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Only triggers a redraw; ListView then calls getCount and getView again against the current
	 * homepageList.
	 */
	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return homepageList.size();
	}
	

	@Override
	public Object getItem(int position) {

		Object item = null;

		try {
			// Returns the raw element, normally a JSONObject, or null if the lookup throws
			// JSONException.
			item = homepageList.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids are only stable while the array order stays the
		// same.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	/**
	 * Maps "ticket" to 0, "activity" to 1, "information" to 2 and "story" to 3; any other
	 * data_type string, for example "guide", falls to TYPE_GUIDE. If reading the element throws
	 * JSONException, the row is reported as TYPE_TICKET.
	 */
	@Override
	public int getItemViewType(int position) {
		String type = null;
		int typePosition = TYPE_TICKET;
		try {
			type = ((JSONObject)homepageList.get(position)).getString("data_type");
			if(type.equals("ticket"))
				typePosition = TYPE_TICKET;
			else if(type.equals("activity"))
				typePosition = TYPE_ACTIVITY;
			else if(type.equals("information"))
				typePosition = TYPE_INFO;
			else if(type.equals("story"))
				typePosition = TYPE_STORY;
			else
				typePosition = TYPE_GUIDE;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return typePosition;
	}
	
	/**
	 * Unlike the other holders, which are locals in getView, this one is a field so setCountDown
	 * can reach the ticket row currently being bound.
	 */
	ViewHolderTicket holderTicket = null;
	/**
	 * These flags are set only when a recycled row of that type arrives in getView, and nothing
	 * shown resets them; together they gate the countdown-only refresh below.
	 */
	private boolean isTicket = false;
	private boolean isActivity = false;
	private boolean isInfo = false;
	private boolean isStory = false;
	private boolean isGuider = false;
	/** The position each row view was last bound to. */
	private Map<View, Integer> boundPositions = new WeakHashMap<>();
	@Override

	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolderActivity holderActivity = null;
		ViewHolderInfo holderInfo = null;
		ViewHolderStory holderStory = null;
		ViewHolderGuide holderGuide = null;
		
		// The type is read before inflating because ListView hands back a convertView only from
		// rows of the same view type, which keeps the getTag casts below matching.
		int type = getItemViewType(position);

		if (view == null) {
			
			switch(type){
				case TYPE_TICKET:
					view = layoutInflater.inflate(R.layout.ticket_list_item, parent, false);
					holderTicket = new ViewHolderTicket();
					holderTicket.llTicketItem = (LinearLayout) view.findViewById(R.id.ll_ticketItem);
					holderTicket.ivTicketImage = (ImageView) view.findViewById(R.id.iv_ticketImage);
					holderTicket.tvTicketName = (TextView) view.findViewById(R.id.tv_ticketName);
					holderTicket.tvTicketDetail = (TextView) view.findViewById(R.id.tv_ticketDetail);
					holderTicket.tvCurrentPrice = (TextView) view.findViewById(R.id.tv_currentPrice);
					holderTicket.tvOriginalPrice = (TextView) view.findViewById(R.id.tv_originalPrice);
					holderTicket.tvTicketDate = (TextView) view.findViewById(R.id.tv_date);
					holderTicket.tvTicketType = (TextView) view.findViewById(R.id.tv_ticketType);
					holderTicket.llCountDown = (LinearLayout) view.findViewById(R.id.ll_countDown);
					holderTicket.tvHour = (TextView) view.findViewById(R.id.tv_hour);
					holderTicket.tvMinute = (TextView) view.findViewById(R.id.tv_minute);
					holderTicket.tvSecond = (TextView) view.findViewById(R.id.tv_second);
					view.setTag(holderTicket);
					break;
				case TYPE_ACTIVITY:
					view = layoutInflater.inflate(R.layout.activity_list_item, parent, false);
					holderActivity = new ViewHolderActivity();
					holderActivity.llActivityItem = (LinearLayout) view.findViewById(R.id.ll_activityItem);
					holderActivity.ivActivityImage = (ImageView) view.findViewById(R.id.iv_activityImage);
					holderActivity.ivIfGame = (ImageView) view.findViewById(R.id.iv_ifGame);
					holderActivity.tvActivityName = (TextView) view.findViewById(R.id.tv_activityName);
					holderActivity.tvActivityDetail = (TextView) view.findViewById(R.id.tv_activityDetail);
					holderActivity.tvActivityRemains = (TextView) view.findViewById(R.id.tv_activityRemains);
					holderActivity.tvActivityTime = (TextView) view.findViewById(R.id.tv_activityTime);
					holderActivity.tvActivityCost = (TextView) view.findViewById(R.id.tv_activityCost);
					holderActivity.tvPopularity = (TextView) view.findViewById(R.id.tv_popularity);
					view.setTag(holderActivity);
					break;
				case TYPE_INFO:
					view = layoutInflater.inflate(R.layout.info_list_item, parent, false);
					holderInfo = new ViewHolderInfo();
					holderInfo.llInfoItem = (LinearLayout) view.findViewById(R.id.ll_infoItem);
					holderInfo.ivInfoImage = (ImageView) view.findViewById(R.id.iv_infoImage);
					holderInfo.ivIfSpecial = (ImageView) view.findViewById(R.id.iv_ifSpecial);
					holderInfo.tvInfoName = (TextView) view.findViewById(R.id.tv_infoName);
					holderInfo.tvInfoDetail = (TextView) view.findViewById(R.id.tv_infoDetail);
					holderInfo.tvInfoSource = (TextView) view.findViewById(R.id.tv_infoSource);
					holderInfo.tvInfoDate = (TextView) view.findViewById(R.id.tv_infoDate);
					view.setTag(holderInfo);
					break;
				case TYPE_STORY:
					view = layoutInflater.inflate(R.layout.story_homepage_item, parent, false);
					holderStory = new ViewHolderStory();
					holderStory.llStoryItem = (LinearLayout) view.findViewById(R.id.ll_storyLayout);
					holderStory.ivStoryImage = (ImageView) view.findViewById(R.id.iv_storyImage);
					holderStory.tvStoryTitle = (TextView) view.findViewById(R.id.tv_storyTitle);
					holderStory.tvStoryDetail = (TextView) view.findViewById(R.id.tv_storyDetail);
					holderStory.rlMoreStory = (RelativeLayout) view.findViewById(R.id.rl_moreStory);

					view.setTag(holderStory);
					break;
				case TYPE_GUIDE:
					view = layoutInflater.inflate(R.layout.guider_list_item, parent, false);
					holderGuide =new ViewHolderGuide();
					holderGuide.tvGuiderTitle = (TextView)view.findViewById(R.id.tv_guiderTitle);
					holderGuide.ivMoreGuider = (ImageView)view.findViewById(R.id.iv_moreGuider);
					holderGuide.ivGuiderImage = (ImageView)view.findViewById(R.id.iv_guiderImage);
					holderGuide.tvGuiderName = (TextView)view.findViewById(R.id.tv_guiderName);
					holderGuide.tvGuiderStadium = (TextView)view.findViewById(R.id.tv_guiderStadium);
					holderGuide.tvCrowdFunding = (TextView)view.findViewById(R.id.tv_crowdFunding);
					holderGuide.rlMoreGuider = (RelativeLayout)view.findViewById(R.id.rl_moreGuider);
					holderGuide.llGuiderItem = (LinearLayout)view.findViewById(R.id.ll_guiderItem);

					view.setTag(holderGuide);
					break;
			}
		} else {
			switch(type){
				case TYPE_TICKET:
					holderTicket = (ViewHolderTicket) view.getTag();
					// Both date and countdown are hidden on reuse so that the bind below shows
					// exactly one of them again.
					holderTicket.llCountDown.setVisibility(View.GONE);
					holderTicket.tvTicketDate.setVisibility(View.GONE);
					isTicket = true;
					break;
				case TYPE_ACTIVITY:
					holderActivity = (ViewHolderActivity) view.getTag();
					isActivity = true;
					break;
				case TYPE_INFO:
					holderInfo = (ViewHolderInfo) view.getTag();
					isInfo = true;
					break;
				case TYPE_STORY:
					holderStory = (ViewHolderStory) view.getTag();
					isStory=true;
					break;
				case TYPE_GUIDE:
					holderGuide = (ViewHolderGuide) view.getTag();
					// The first time a recycled guide row arrives, the whole list is invalidated
					// once; isGuider then stays true, so later guide reuses skip this.
					if(!isGuider){
						notifyDataSetChanged();
					}
					isGuider=true;
					break;
			}
		}
		
		// put stores this row's position and returns the position the view held before (null on
		// first use), so the left test is true only when the same view is redrawn for the same
		// position. With the flags as shown, that case takes the light path; any other case falls
		// to the full bind. The WeakHashMap drops entries for views that are garbage collected.
		if(Integer.valueOf(position).equals(boundPositions.put(view, position)) && isTicket && isActivity && !isInfo && isStory){
			Log.d("tag", "刷新");
			// Only ticket rows are touched here; any other type keeps the content its view already
			// shows from the earlier bind of the same position.
			switch(type){
				case TYPE_TICKET:
					JSONObject jsonObject = null;
					try {
						jsonObject = homepageList.getJSONObject(position);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final GrabTicket grabTicket = JSONObject.toJavaObject(jsonObject, GrabTicket.class);
					if(grabTicket != null){
						
						// Countdown holds a target time in epoch milliseconds as a string.
						// Example: a target two hours ahead gives 7,200,000 ms, which is below one
						// day (86,400,000 ms), so the live countdown branch runs.
						Long tempLag =  Long.parseLong(grabTicket.getCountdown()) - new Date().getTime();
						if(tempLag > 24 * 60 * 60 * 1000){   //超过一天时显示日期而不是倒计时
							grabTicket.setCountdown(grabTicket.getCountdown());
							holderTicket.llCountDown.setVisibility(View.GONE);
							holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
							holderTicket.tvTicketDate.setText(DateUtils.getDateToString(Long.parseLong(grabTicket.getCountdown())));
						}else if(tempLag < 0){
							grabTicket.setCountdown("0");
							holderTicket.llCountDown.setVisibility(View.GONE);
							holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
							holderTicket.tvTicketDate.setText("抢票已开始");
						}else{
							grabTicket.setTimeLag(tempLag);
							setCountDown(tempLag);
						}
					}
					
					break;
				
			}
		}else{
			
			// Full bind: the element is converted to the model class for its type and every
			// visible field of the row is set.
			JSONObject jsonObject = null;
			try {
				jsonObject = homepageList.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			switch(type){
				case TYPE_TICKET:
					
					final GrabTicket grabTicket = JSONObject.toJavaObject(jsonObject, GrabTicket.class);
					if(grabTicket != null){
		
						holderTicket.tvTicketName.setText(grabTicket.getTitle());
						if (StringUtils.isNotEmpty(grabTicket.getDetail())) {
							holderTicket.tvTicketDetail.setText(DeviceUtils.setContent(context, grabTicket.getDetail()));
						}
						String ticketCost = grabTicket.getPrice();
						// A missing price or "0" shows a green "free benefit" label; otherwise the
						// price gets a yuan sign, for example "25" becomes "￥25".
						if(StringUtils.isEmpty(ticketCost) || ticketCost.equals("0")){
							holderTicket.tvCurrentPrice.setText("免费福利");
							holderTicket.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.green));
						}else{
							holderTicket.tvCurrentPrice.setText("￥"+ticketCost);							
						}
		
						if (StringUtils.isNotEmpty(grabTicket.getTicketType())) {
							// Type "0" shows "instant grab" and any other non-empty value shows
							// "quiz grab".
							holderTicket.tvTicketType.setText(grabTicket.getTicketType().equals("0")?"即时抢票":"答题抢票");
						}
						if (StringUtils.isEmpty(grabTicket.getImage()) ) {
							holderTicket.ivTicketImage.setVisibility(View.GONE);
						} else {
							holderTicket.ivTicketImage.setVisibility(View.VISIBLE);
							BitmapUtils.displayImage(grabTicket.getImage(), holderTicket.ivTicketImage, false, 0);
						}
						Long tempLag =  Long.parseLong(grabTicket.getCountdown()) - new Date().getTime();
						if(tempLag > 24 * 60 * 60 * 1000){   //超过一天时显示日期而不是倒计时
							grabTicket.setCountdown(grabTicket.getCountdown());
							holderTicket.llCountDown.setVisibility(View.GONE);
							holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
							holderTicket.tvTicketDate.setText(DateUtils.getDateToString(Long.parseLong(grabTicket.getCountdown())));
						}else if(tempLag < 0){
							grabTicket.setCountdown("0");
							holderTicket.llCountDown.setVisibility(View.GONE);
							holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
							holderTicket.tvTicketDate.setText("抢票已开始");
						}else{
							grabTicket.setTimeLag(tempLag);
							setCountDown(tempLag);
						}
		
						holderTicket.llTicketItem.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, GrabTicketDetailActivity.class);
								// putExtra accepts this object only because GrabTicket is
								// Serializable or Parcelable; the detail screen reads it back
								// under the key "grabTicket".
								intent.putExtra("grabTicket", grabTicket);
								context.startActivity(intent);
							}
						});
					}
					
					break;
					
				case TYPE_ACTIVITY:
					
					final Activities activities = JSONObject.toJavaObject(jsonObject, Activities.class);
					if(activities != null){
						holderActivity.tvActivityName.setText(activities.getTitle());
						if(StringUtils.isNotEmpty(activities.getDetail())){
							holderActivity.tvActivityDetail.setText(DeviceUtils.setContent(context, activities.getDetail()));							
						}
						// The prefix "报名时间：" is five characters long, so coloring from index 5 to
						// the end turns only the registration time orange.
						String time = "报名时间：" + activities.getTime();
						StringUtils.changeTextColor(holderActivity.tvActivityTime, time, context.getResources().getColor(R.color.orange), 5, time.length());
						// The remaining-places line is hidden for every activity row.
						holderActivity.tvActivityRemains.setVisibility(View.GONE);
						String popularity = "人气：" + activities.getPopularity();
						// "人气：" is three characters, so index 3 marks where the popularity number
						// starts.
						StringUtils.changeTextColor(holderActivity.tvPopularity, popularity, context.getResources().getColor(R.color.orange), 3, popularity.length());
						if(StringUtils.isEmpty(activities.getImage())){
							holderActivity.ivActivityImage.setVisibility(View.GONE);
						}else{
							holderActivity.ivActivityImage.setVisibility(View.VISIBLE);
							BitmapUtils.displayImage(activities.getImage(), holderActivity.ivActivityImage, false, 0);
						}
						if(activities.getIfGame() == 0){
							holderActivity.ivIfGame.setVisibility(View.GONE);
						}
						holderActivity.llActivityItem.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, ActivityDetailActivity.class);
								intent.putExtra("activity", activities);
								context.startActivity(intent);
							}
						});
					}
				
					break;
					
				case TYPE_INFO:
					
					final Information information = JSONObject.toJavaObject(jsonObject, Information.class);
					if(information != null){
						
						// Only isSpecial equal to 1 shows the special badge; any other value hides
						// it.
						if(information.getIsSpecial() == 1){
							holderInfo.ivIfSpecial.setVisibility(View.VISIBLE);
						}else{
							holderInfo.ivIfSpecial.setVisibility(View.GONE);
						}
						holderInfo.tvInfoName.setText(information.getSubject());
						if(StringUtils.isNotEmpty(information.getContent())){
							holderInfo.tvInfoDetail.setText(DeviceUtils.setContent(context, information.getContent()));							
						}
						if(StringUtils.isEmpty(information.getImage())){
							holderInfo.ivInfoImage.setVisibility(View.GONE);
						}else{
							holderInfo.ivInfoImage.setVisibility(View.VISIBLE);
							BitmapUtils.displayImage(information.getImage(), holderInfo.ivInfoImage, false, 0);
						}
						String resource = "资讯来源：" + information.getResource();			
						// "资讯来源：" is five characters, so the blue span covers only the source
						// name.
						StringUtils.changeTextColor(holderInfo.tvInfoSource, resource, context.getResources().getColor(R.color.blue), 5, resource.length());
						// The "published" prefix is followed by the date produced from the raw
						// time value.
						holderInfo.tvInfoDate.setText("发布：" + DateUtils.getDate(information.getTime()));
						
						holderInfo.llInfoItem.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								Intent intent = null;
								if(information.getIsSpecial() == 1){			//是特刊
									intent = new Intent(context, SpecialInfoActivity.class);
									intent.putExtra("id", information.getId());
								}else{	
									intent = new Intent(context, InfoDetailActivity.class);			//普通资讯
									intent.putExtra("information", information);
								}
								context.startActivity(intent);
								
							}
						});
					}
					
					break;
					
				case TYPE_STORY:
					
					final Story story = JSONObject.toJavaObject(jsonObject, Story.class);
					if(story != null){
						holderStory.tvStoryTitle.setText(story.getTitle());
						if(StringUtils.isNotEmpty(story.getDetail())){
							holderStory.tvStoryDetail.setText(DeviceUtils.setContent(context,story.getDetail()));							
						}
						if(StringUtils.isEmpty(story.getImage())){
							holderStory.ivStoryImage.setVisibility(View.GONE);
						}else{
							holderStory.ivStoryImage.setVisibility(View.VISIBLE);
							BitmapUtils.displayImage(story.getImage(), holderStory.ivStoryImage, false, 0);
						}
						holderStory.llStoryItem.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, StoryDetailActivity.class);
								intent.putExtra("story", story);
								context.startActivity(intent);
							}
						});
						// The more-stories link opens the full story list with no extras,
						// whichever story row it sits in.
						holderStory.rlMoreStory.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, AllStoryActivity.class);
								context.startActivity(intent);
							}
						});
					}			
									
					break;
					
				case TYPE_GUIDE:
					
					final Guider guider = JSONObject.toJavaObject(jsonObject, Guider.class);
					if(guider != null){
						holderGuide.tvGuiderTitle.setText(guider.getTitle());
						holderGuide.tvGuiderName.setText(guider.getName());
						// The labels read "service venue" and "crowdfunding", followed by the
						// venue name and the count.
						holderGuide.tvGuiderStadium.setText(String.format("服务场馆：%s", guider.getVenuename()));
						holderGuide.tvCrowdFunding.setText(String.format("众筹：%s", guider.getVcnums()));
						if (StringUtils.isEmpty(guider.getImage()) ) {
							// A guide with no image URL gets the bundled avatar picture instead.
							holderGuide.ivGuiderImage.setImageResource(R.mipmap.avatar);	
						} else {
							holderGuide.ivGuiderImage.setVisibility(View.VISIBLE);
							BitmapUtils.displayImage(guider.getImage(), holderGuide.ivGuiderImage, false, 0);
						}
					}
					// These listeners are set outside the null check, so a tap always opens a
					// screen; the detail intent carries whatever guider holds.
					holderGuide.rlMoreGuider.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, AllGuiderActivity.class);
							context.startActivity(intent);
						}
					});
					holderGuide.llGuiderItem.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, GuiderDetailActivity.class);
							intent.putExtra("guider", guider);
							context.startActivity(intent);
						}
					});		
					
					
					break;				
			}
		}
		
		return view;
	}


	/**
	 * Holds the thread from the latest start call; each call builds and starts a new one.
	 */
	private Thread thread;
	/**
	 * Starts a loop that, once a second, takes 1000 ms off each entry's time lag in grabTicketList
	 * until every entry has reached zero.
	 */
	public void start() {

		thread = new Thread() {

			public void run() {

				for (;;) {

					try {

						// The loop exits at once if grabTicketList is null, and otherwise after
						// finishedCount equals the list size. The check runs before the sleep, so
						// the final pass still waits one second first.
						if(grabTicketList == null || finishedCount == grabTicketList.size())
							break;
						
						Thread.sleep(1000); // sleep

						for (GrabTicket grabTicket : grabTicketList) {

							// A lag of 0 marks a finished ticket; skipping it keeps finishedCount
							// from counting it twice.
							if (grabTicket.getTimeLag() == 0)
								continue;

							// Example: a lag of 3000 becomes 2000 and then 1000 on the next ticks;
							// the tick after that sets countdown to "0", lag to 0 and adds one to
							// finishedCount.
							if (grabTicket.getTimeLag() == 1000){
								grabTicket.setCountdown("0");
								grabTicket.setTimeLag(0);
								finishedCount++;
							}
							else
								grabTicket.setTimeLag(grabTicket.getTimeLag()- 1000);

						}

					} catch (InterruptedException e) {

						// An interrupt is only printed; the for loop then goes round again and
						// checks its exit condition.
						e.printStackTrace();
					}

				}
			}
		};

		thread.start(); // start thread
	}

	int ticketSize, activitySize, infoSize, storySize, guideSize = 0;
	int time;
	 /**
	  * Number of grabTicketList entries whose lag reached zero, incremented by the start thread
	  * and compared with the list size.
	  */
	 int finishedCount = 0;

	/**
	 * Shows the countdown block instead of the date in the row held by holderTicket, which getView
	 * has just set for the ticket being bound.
	 */
	private void setCountDown(long countDown) {

		holderTicket.llCountDown.setVisibility(View.VISIBLE);
		holderTicket.tvTicketDate.setVisibility(View.GONE);
		// The result must be at least eight characters with two-digit hour, minute and second at
		// offsets 0, 3 and 6, for example "01:59:30" splits into "01", "59" and "30".
		String time = DateUtils.format(countDown);
		holderTicket.tvHour.setText(time.substring(0, 2));
		holderTicket.tvMinute.setText(time.substring(3, 5));
		holderTicket.tvSecond.setText(time.substring(6, 8));
	}

	/**
	 * Child views found once when the ticket row is inflated and kept as the view's tag, so later
	 * binds avoid findViewById.
	 */
	private static class ViewHolderTicket {

		ImageView	ivTicketImage;
		TextView	tvTicketName, tvTicketType, tvTicketDetail, tvCurrentPrice, tvOriginalPrice, tvTicketDate, tvHour, tvMinute, tvSecond;
		LinearLayout llCountDown,llTicketItem;
	}
	
	/**
	 * Activity row children, filled in by the TYPE_ACTIVITY branches of getView.
	 */
	private static class ViewHolderActivity {
		LinearLayout llActivityItem;
		ImageView	ivActivityImage, ivIfGame;
		TextView	tvActivityName, tvPopularity, tvActivityDetail, tvActivityRemains, tvActivityTime, tvActivityCost;
	}
	
	/**
	 * Information row children; ivIfSpecial is the badge shown only for special items.
	 */
	private static class ViewHolderInfo {
		LinearLayout llInfoItem;
		ImageView	ivInfoImage, ivIfSpecial;
		TextView	tvInfoName, tvInfoDetail, tvInfoSource, tvInfoDate;
	}
	
	/**
	 * Story row children; rlMoreStory is the link to the full story list.
	 */
	private static class ViewHolderStory {
		LinearLayout llStoryItem;
		ImageView ivStoryImage;
		TextView tvStoryTitle, tvStoryDetail; 
		RelativeLayout rlMoreStory;
	}
	
	/**
	 * Guide row children; rlMoreGuider opens the full guide list and llGuiderItem opens this
	 * guide's details.
	 */
	private static class ViewHolderGuide {
		LinearLayout llGuiderItem;
		TextView tvGuiderTitle, tvGuiderName, tvGuiderStadium, tvCrowdFunding;
		ImageView ivMoreGuider, ivGuiderImage;
		RelativeLayout rlMoreGuider;
	}
}
