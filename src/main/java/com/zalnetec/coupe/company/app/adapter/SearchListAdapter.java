/*
 * Fills one list with search results drawn from seven typed lists laid end to end, in this order:
 * tickets, activities, information, guides, topics, stadiums and stories. The constructor records
 * each list's size. getItemViewType turns a position into a section by comparing it against
 * running totals of those sizes. getView inflates or recycles the matching row layout, fills it
 * from the model at the position minus the sizes of the earlier sections, and wires a click that
 * opens a detail screen. Ticket rows show a start date, a started message or an hour/minute/second
 * countdown, worked out from the ticket's countdown timestamp and the clock, while start() runs a
 * thread that lowers each ticket's timeLag once a second.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.homepage.activity.ActivityDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.AllStoryActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.GuiderDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.StadiumGuiderListActivity;
import com.zalnetec.coupe.company.app.activity.homepage.information.InfoDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.information.SpecialInfoActivity;
import com.zalnetec.coupe.company.app.activity.homepage.ticket.GrabTicketDetailActivity;
import com.zalnetec.coupe.company.app.activity.topic.TopicDetailActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.Information;
import com.zalnetec.coupe.company.app.model.Stadium;
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.model.Topic;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.DateUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.FaceUtils;
import com.zalnetec.coupe.company.app.utils.HtmlUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SearchListAdapter extends BaseAdapter {
	private Context context;
	private List<GrabTicket> grabTicketList;
	private List<Activities> activityList;
	private List<Information> informationList;
	private List<String> searchList;
	private List<Guider> guiderList;
	private List<Topic> topicList;
	private List<Stadium> stadiumList;
	private List<Story> storyList;
	
	/**
	 * Holder of the ticket row most recently bound by getView, kept as a field rather than a local
	 * because setCountDown writes to it; setCountDown therefore acts on whichever ticket row
	 * getView handled last.
	 */
	ViewHolderTicket holderTicket = null;
	/**
	 * Section sizes captured once in the constructor; later changes to the lists do not move the
	 * section boundaries used by getItemViewType and the index arithmetic in getView.
	 */
	int ticketSize;
	int activitySize;
	int infoSize;
	int guideSize;
	int storySize = 0;
	int topicSize;
	int stadiumSize;
	int time;
	/**
	 * Number of tickets whose timeLag has reached 0, recounted from scratch on each tick of the
	 * thread from start(); its value decides when that thread stops.
	 */
	int finishedCount = 0;
	private Thread thread;
	/**
	 * Type codes run from 0 to 6 without gaps, which getViewTypeCount relies on when it reports 7
	 * types, since recycled views are sorted by these codes.
	 */
	final int TYPE_TICKET = 0;
	final int TYPE_ACTIVITY = 1;
	final int TYPE_INFO = 2;
	final int TYPE_GUIDE = 3;
	final int TYPE_TOPIC = 4;
	final int TYPE_STADIUM = 5;
	final int TYPE_STORY = 6;
	private boolean isUpdate = false;
	/**
	 * Each flag turns true the first time a recycled view of its type reaches getView and is never
	 * reset; only when all six are true can the refresh-only path in getView run.
	 */
	private boolean isActivity = false;
	private boolean isInfo = false;
	private boolean isGuider = false;
	private boolean isTopic = false;
	private boolean isStadium = false;
	private boolean isStory = false;
	/** The position each row view was last bound to. */
	private Map<View, Integer> boundPositions = new WeakHashMap<>();
	private LayoutInflater layoutInflater;
	
	/**
	 * Every list must be non-null, because its size is read here; searchList is kept apart from
	 * the typed lists and alone decides the row count.
	 */
	public SearchListAdapter(Context context,List<String> searchList,List<GrabTicket> grabTicketList,List<Activities> activityList,List<Information> informationList,List<Guider> guiderList,List<Topic> topicList,List<Stadium> stadiumList,List<Story> storyList){
		this.context = context;
		this.searchList = searchList;
		this.grabTicketList = grabTicketList;
		this.activityList = activityList;
		this.informationList = informationList;
		this.guiderList = guiderList;
		this.topicList = topicList;
		this.stadiumList = stadiumList;
		this.storyList = storyList;
		ticketSize = grabTicketList.size();
		activitySize = activityList.size();
		infoSize = informationList.size();
		guideSize = guiderList.size();
		topicSize = topicList.size();
		stadiumSize = stadiumList.size();
		storySize = storyList.size();
		isUpdate = false;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Makes the list call getView again for visible rows, which is how a ticket countdown on
	 * screen gets redrawn.
	 */
	public void update(){
		notifyDataSetChanged();
	}
	
	/**
	 * Row count comes from searchList, while row types and model indexes come from the recorded
	 * section sizes, so searchList must hold as many entries as the seven sizes add up to or the
	 * typed lists are indexed out of range.
	 */
	@Override
	public int getCount() {
		return searchList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Must equal the number of distinct codes getItemViewType can return, which is seven.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}
	
	/**
	 * Checks running totals in section order. Example: with 2 tickets, 3 activities and 1
	 * information item, positions 0 and 1 are tickets, 2 to 4 are activities, and 5 is
	 * information.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position < ticketSize)
			return TYPE_TICKET;
		if (position < ticketSize + activitySize)
			return TYPE_ACTIVITY;
		if(position < ticketSize + activitySize + infoSize)
			return TYPE_INFO;
		if(position < ticketSize + activitySize + infoSize + guideSize)
			return TYPE_GUIDE;
		if(position < ticketSize + activitySize + infoSize + guideSize + topicSize)
			return TYPE_TOPIC;
		if(position < ticketSize + activitySize + infoSize + guideSize + topicSize + stadiumSize)
			return TYPE_STADIUM;
		// Any position past the stadium total is a story, with no upper bound check.
		return TYPE_STORY;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Per-call holders for the non-ticket types; only the one matching this row's type is set
		// below.
		ViewHolderActivity holderActivity = null;
		ViewHolderInfo holderInfo = null;
		ViewHolderGuide holderGuide = null;
		ViewHolderTopic holderTopic = null;
		ViewHolderStadium holderStadium = null;
		ViewHolderStory holderStory = null;
		
		final int type = getItemViewType(position);
		
		// A new row view is inflated for its type, its child views are looked up once and stored
		// in a holder, and the holder is kept as the view's tag so recycled rows skip the lookups.
		if(convertView == null){
			switch (type) {
			case TYPE_TICKET:
				convertView = layoutInflater.inflate(R.layout.ticket_list_item, parent, false);
				holderTicket = new ViewHolderTicket();
				holderTicket.llTicketItem = (LinearLayout)convertView.findViewById(R.id.ll_ticketItem);
				holderTicket.ivTicketImage = (ImageView)convertView.findViewById(R.id.iv_ticketImage);
				holderTicket.tvTicketName = (TextView)convertView.findViewById(R.id.tv_ticketName);
				holderTicket.tvTicketDetail = (TextView)convertView.findViewById(R.id.tv_ticketDetail);
				holderTicket.tvCurrentPrice = (TextView)convertView.findViewById(R.id.tv_currentPrice);
				holderTicket.tvOriginalPrice = (TextView)convertView.findViewById(R.id.tv_originalPrice);
				holderTicket.tvTicketDate = (TextView)convertView.findViewById(R.id.tv_date);
				holderTicket.tvTicketType = (TextView)convertView.findViewById(R.id.tv_ticketType);
				holderTicket.llCountDown = (LinearLayout)convertView.findViewById(R.id.ll_countDown);
				holderTicket.tvHour = (TextView)convertView.findViewById(R.id.tv_hour);
				holderTicket.tvMinute = (TextView)convertView.findViewById(R.id.tv_minute);
				holderTicket.tvSecond = (TextView)convertView.findViewById(R.id.tv_second);
				convertView.setTag(holderTicket);
				break;
			case TYPE_ACTIVITY:
				convertView = layoutInflater.inflate(R.layout.activity_list_item, parent, false);
				holderActivity = new ViewHolderActivity();
				holderActivity.llActivityItem = (LinearLayout)convertView.findViewById(R.id.ll_activityItem);
				holderActivity.ivActivityImage = (ImageView)convertView.findViewById(R.id.iv_activityImage);
				holderActivity.tvActivityName = (TextView)convertView.findViewById(R.id.tv_activityName);
				holderActivity.tvActivityDetail = (TextView)convertView.findViewById(R.id.tv_activityDetail);
				holderActivity.tvActivityRemains = (TextView)convertView.findViewById(R.id.tv_activityRemains);
				holderActivity.tvActivityTime = (TextView)convertView.findViewById(R.id.tv_activityTime);
				holderActivity.tvActivityCost = (TextView)convertView.findViewById(R.id.tv_activityCost);
				holderActivity.tvPopularity = (TextView)convertView.findViewById(R.id.tv_popularity);
				convertView.setTag(holderActivity);
				break;
			case TYPE_INFO:
				convertView = layoutInflater.inflate(R.layout.info_list_item, parent, false);
				holderInfo = new ViewHolderInfo();
				holderInfo.llInfoItem = (LinearLayout)convertView.findViewById(R.id.ll_infoItem);
				holderInfo.ivInfoImage = (ImageView)convertView.findViewById(R.id.iv_infoImage);
				holderInfo.ivIfSpecial = (ImageView)convertView.findViewById(R.id.iv_ifSpecial);
				holderInfo.tvInfoName = (TextView)convertView.findViewById(R.id.tv_infoName);
				holderInfo.tvInfoDetail = (TextView)convertView.findViewById(R.id.tv_infoDetail);
				holderInfo.tvInfoSource = (TextView)convertView.findViewById(R.id.tv_infoSource);
				holderInfo.tvInfoDate = (TextView)convertView.findViewById(R.id.tv_infoDate);
				convertView.setTag(holderInfo);
				break;
			case TYPE_GUIDE:
				convertView = layoutInflater.inflate(R.layout.guider_list_item, parent,false);
				holderGuide = new ViewHolderGuide();
				holderGuide.tvGuiderTitle = (TextView)convertView.findViewById(R.id.tv_guiderTitle);
				holderGuide.ivMoreGuider = (ImageView)convertView.findViewById(R.id.iv_moreGuider);
				holderGuide.ivGuiderImage = (ImageView)convertView.findViewById(R.id.iv_guiderImage);
				holderGuide.tvGuiderName = (TextView)convertView.findViewById(R.id.tv_guiderName);
				holderGuide.tvGuiderStadium = (TextView)convertView.findViewById(R.id.tv_guiderStadium);
				holderGuide.tvCrowdFunding = (TextView)convertView.findViewById(R.id.tv_crowdFunding);
				holderGuide.rlMoreGuider = (RelativeLayout)convertView.findViewById(R.id.rl_moreGuider);
				holderGuide.llGuiderItem = (LinearLayout)convertView.findViewById(R.id.ll_guiderItem);
				convertView.setTag(holderGuide);
				break;
			case TYPE_TOPIC:
				convertView = layoutInflater.inflate(R.layout.topic_list_item, parent, false);
				holderTopic = new ViewHolderTopic();
				holderTopic.llTopicLayout = (LinearLayout)convertView.findViewById(R.id.ll_topicLayout);
				holderTopic.ivTopicImage = (ImageView)convertView.findViewById(R.id.iv_topicImage);
				holderTopic.tvTopicName = (TextView)convertView.findViewById(R.id.tv_topicName);
				holderTopic.tvTopicIntro = (TextView)convertView.findViewById(R.id.tv_topicIntro);
				holderTopic.tvFollows = (TextView)convertView.findViewById(R.id.tv_follows);
				holderTopic.tvDate = (TextView)convertView.findViewById(R.id.tv_date);
				holderTopic.tvReplyQuantity = (TextView)convertView.findViewById(R.id.tv_reply_quantity);
				convertView.setTag(holderTopic);
				break;
			case TYPE_STADIUM:
				convertView = layoutInflater.inflate(R.layout.stadium_list_item, parent, false);
				holderStadium = new ViewHolderStadium();
				holderStadium.llStadiumLayout = (LinearLayout)convertView.findViewById(R.id.ll_stadiumLayout);
				holderStadium.ivImage = (ImageView)convertView.findViewById(R.id.iv_image);
				holderStadium.tvStadiumTitle = (TextView)convertView.findViewById(R.id.tv_stadiumTitle);
				holderStadium.tvStadiumAddress = (TextView)convertView.findViewById(R.id.tv_stadiumAddress);
				holderStadium.tvGuider = (TextView)convertView.findViewById(R.id.tv_guider);
				holderStadium.tvVolunteer = (TextView)convertView.findViewById(R.id.tv_volunteer);
				convertView.setTag(holderStadium);
				break;
			case TYPE_STORY:
				convertView = layoutInflater.inflate(R.layout.story_homepage_item, parent, false);
				holderStory = new ViewHolderStory();
				holderStory.llStoryItem = (LinearLayout)convertView.findViewById(R.id.ll_storyLayout);
				holderStory.ivStoryImage = (ImageView)convertView.findViewById(R.id.iv_storyImage);
				holderStory.ivMoreStory = (ImageView)convertView.findViewById(R.id.iv_moreStory);
				holderStory.tvStoryTitle = (TextView)convertView.findViewById(R.id.tv_storyTitle);
				holderStory.tvStoryDetail = (TextView)convertView.findViewById(R.id.tv_storyDetail);
				holderStory.rlMoreStory = (RelativeLayout)convertView.findViewById(R.id.rl_moreStory);
				convertView.setTag(holderStory);
				break;
			}
		}else{
			// A recycled view already carries the holder of this same type, because views are only
			// reused within one type code.
			switch (type) {
			case TYPE_TICKET:
				holderTicket = (ViewHolderTicket)convertView.getTag();
				// Both ticket status views start hidden so the status logic below makes exactly
				// one of them visible.
				holderTicket.llCountDown.setVisibility(View.GONE);
				holderTicket.tvTicketDate.setVisibility(View.GONE);
				break;
			case TYPE_ACTIVITY:
				holderActivity = (ViewHolderActivity)convertView.getTag();
				isActivity = true;
				break;
			case TYPE_INFO:
				holderInfo = (ViewHolderInfo)convertView.getTag();
				isInfo = true;
				break;
			case TYPE_GUIDE:
				holderGuide = (ViewHolderGuide)convertView.getTag();
				isGuider = true;
				break;
			case TYPE_TOPIC:
				holderTopic = (ViewHolderTopic)convertView.getTag();
				isTopic = true;
				break;
			case TYPE_STADIUM:
				holderStadium = (ViewHolderStadium)convertView.getTag();
				isStadium = true;
				break;
			case TYPE_STORY:
				holderStory = (ViewHolderStory)convertView.getTag();
				// The first time a story view comes back recycled, the whole list is asked to
				// redraw once; isStory then stays true, so this happens only once.
				if(!isStory){
					this.notifyDataSetChanged();
				}
				isStory = true;
				break;
			}
		}
		
		// Once every non-ticket type has been recycled, a view bound again to the position it last
		// showed only has its ticket countdown refreshed
		if(Integer.valueOf(position).equals(boundPositions.put(convertView, position)) && isActivity && isInfo && isGuider && isStadium && isStory && isTopic){
			switch (type) {
			case TYPE_TICKET:
				// Tickets are the first section, so the position is already the ticket index.
				final GrabTicket grabTicket = grabTicketList.get(position);
				// The countdown string is parsed as epoch milliseconds, so it must hold a decimal
				// number; the difference is the time left until the ticket opens.
				Long tempLag =Long.parseLong(grabTicket.getCountdown())- new Date().getTime();
				// Example: a ticket opening 2 hours from now gives a lag of 7,200,000 ms, which is
				// below a day (86,400,000 ms) and so goes to the countdown branch; one opening in
				// 3 days shows its date.
				if(tempLag>android.text.format.DateUtils.DAY_IN_MILLIS){
					grabTicket.setCountdown(grabTicket.getCountdown());
					holderTicket.llCountDown.setVisibility(View.GONE);
					holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
					holderTicket.tvTicketDate.setText(DateUtils.getDateToString(Long.parseLong(grabTicket.getCountdown())));
				}else if(tempLag<0){
					grabTicket.setCountdown("0");
					holderTicket.llCountDown.setVisibility(View.GONE);
					holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
					holderTicket.tvTicketDate.setText("抢票已开始");
				}else{
					grabTicket.setTimeLag(tempLag);
					setCountDown(tempLag);
				}
				break;
			}
		}else{
			// Full bind: every visible field is written and the click listener is replaced, since
			// a recycled view may still show another item.
			switch (type) {
			case TYPE_TICKET:
				if(grabTicketList != null && grabTicketList.size()>0){
					final GrabTicket grabTicket = grabTicketList.get(position);
					holderTicket.tvTicketName.setText(grabTicket.getTitle());
					String detail = grabTicket.getDetail();
					// Detail text longer than 50 characters is cut to its first 50; shorter text
					// is shown as is.
					holderTicket.tvTicketDetail.setText(detail.length() > 50 ? detail.substring(0, 50) : detail);
					String ticketCost = grabTicket.getPrice();
					// An empty price or "0" shows the free label in green; any other value is
					// shown with a yuan sign in front.
					if(StringUtils.isEmpty(ticketCost) || ticketCost.equals("0")){
						holderTicket.tvCurrentPrice.setText("免费福利");
						holderTicket.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.green));
					}else{
						holderTicket.tvCurrentPrice.setText("￥" + ticketCost);
					}
					// Ticket type "0" selects one label and every other value selects the other.
					holderTicket.tvTicketType.setText(grabTicket.getTicketType().equals("0") ? "即时抢票" : "答题抢票");
					// Rows without an image hide the image view entirely rather than leaving an
					// empty box.
					if (StringUtils.isEmpty(grabTicket.getImage())) {
						holderTicket.ivTicketImage.setVisibility(View.GONE);
					} else {
						holderTicket.ivTicketImage.setVisibility(View.VISIBLE);
						BitmapUtils.displayImage(grabTicket.getImage(), holderTicket.ivTicketImage,false,0);
					}
					Long tempLag =Long.parseLong(grabTicket.getCountdown())- new Date().getTime();
					if(tempLag>android.text.format.DateUtils.DAY_IN_MILLIS){
						grabTicket.setCountdown(grabTicket.getCountdown());
						holderTicket.llCountDown.setVisibility(View.GONE);
						holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
						holderTicket.tvTicketDate.setText(DateUtils.getDateToString(Long.parseLong(grabTicket.getCountdown())));
					}else if(tempLag<0){
						grabTicket.setCountdown("0");
						holderTicket.llCountDown.setVisibility(View.GONE);
						holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
						holderTicket.tvTicketDate.setText("抢票已开始");
					}else{
						grabTicket.setTimeLag(tempLag);
						setCountDown(tempLag);
					}
					// The anonymous listener captures this bind's ticket, so a click always opens
					// the item the row currently shows.
					holderTicket.llTicketItem.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, GrabTicketDetailActivity.class);
							// putExtra with a model object only compiles when the class is
							// Serializable or Parcelable, and the detail screen reads it under the
							// key "grabTicket".
							intent.putExtra("grabTicket", grabTicket);
							context.startActivity(intent);
						}
					});
									
				}
				break;
			case TYPE_ACTIVITY:
				if(activityList != null && activityList.size()>0){
					// Activities follow the tickets, so the model index is the position minus the
					// ticket count.
					final Activities activities = activityList.get(position - ticketSize);
					holderActivity.tvActivityName.setText(activities.getTitle());
					String detail = activities.getDetail();
					holderActivity.tvActivityDetail.setText(detail.length() > 50 ? detail.substring(0, 50) : detail);
					String time = "报名时间：" + activities.getTime();
					// The color start index equals the length of the label prefix (5 characters
					// here, 3 for popularity), so only the value after the prefix is colored.
					StringUtils.changeTextColor(holderActivity.tvActivityTime, time, context.getResources().getColor(R.color.orange), 5, time.length());
					String popularity = "人气：" + activities.getPopularity();
					StringUtils.changeTextColor(holderActivity.tvPopularity, popularity, context.getResources().getColor(R.color.orange), 3, popularity.length());
					if (StringUtils.isEmpty(activities.getImage())) {
						holderActivity.ivActivityImage.setVisibility(View.GONE);
					} else {
						holderActivity.ivActivityImage.setVisibility(View.VISIBLE);
						BitmapUtils.displayImage(activities.getImage(), holderActivity.ivActivityImage,false,0);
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
				if(informationList != null && informationList.size()>0){
					// Example: with 2 tickets and 3 activities, position 5 maps to information
					// index 0.
					final Information information = informationList.get(position - ticketSize - activitySize);
					// Only an isSpecial value of 1 shows the badge; every other value hides it.
					if(information.getIsSpecial() == 1){
						holderInfo.ivIfSpecial.setVisibility(View.VISIBLE);
					}else{
						holderInfo.ivIfSpecial.setVisibility(View.GONE);
					}
					holderInfo.tvInfoName.setText(information.getSubject());
					String detail = information.getContent();
					holderInfo.tvInfoDetail.setText(detail.length() > 50 ? detail.substring(0, 50) : detail);
					if (StringUtils.isEmpty(information.getImage())) {
						holderInfo.ivInfoImage.setVisibility(View.GONE);
					} else {
						holderInfo.ivInfoImage.setVisibility(View.VISIBLE);
						BitmapUtils.displayImage(information.getImage(),holderInfo.ivInfoImage,false,0);
					}
					String resource = "资讯来源：" + information.getResource();
					StringUtils.changeTextColor(holderInfo.tvInfoSource, resource, context.getResources().getColor(R.color.blue), 5, resource.length());
					holderInfo.tvInfoDate.setText(DateUtils.getDateToString(information.getTime()));
					holderInfo.llInfoItem.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Special items open their own screen and pass only the id, while
							// ordinary items pass the whole model object.
							Intent intent = information.getIsSpecial() == 1 ? new Intent(context, SpecialInfoActivity.class) : new Intent(context, InfoDetailActivity.class);
							if(information.getIsSpecial() == 1){
								intent.putExtra("id", information.getId());
							}else{
								intent.putExtra("information", information);
							}
							context.startActivity(intent);
						}
					});
				}
				break;
			case TYPE_GUIDE:
				if(guiderList != null && guiderList.size()>0){
					// Guide index is the position minus the three earlier sections.
					final Guider guider = guiderList.get(position - ticketSize - activitySize - infoSize);
					// A null guide leaves the row's text as it was, but the click listener below
					// is still set and then passes null to the detail screen.
					if(guider!=null){
						holderGuide.tvGuiderTitle.setText(guider.getTitle());
						holderGuide.tvGuiderName.setText(guider.getName());
						holderGuide.tvGuiderStadium.setText(String.format("服务场馆：%s", guider.getVenuename()));
						holderGuide.tvCrowdFunding.setText(String.format("众筹：%s", guider.getVcnums()));
						
						if (StringUtils.isEmpty(guider.getImage())) {
							// With no image URL, a bundled avatar is shown instead of hiding the
							// image.
							holderGuide.ivGuiderImage.setImageResource(R.mipmap.avatar);
						}else{
							holderGuide.ivGuiderImage.setVisibility(View.VISIBLE);
							BitmapUtils.displayImage(guider.getImage(),holderGuide.ivGuiderImage,false,0);
						}
					}
					holderGuide.ivMoreGuider.setVisibility(View.GONE);
					holderGuide.llGuiderItem.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, GuiderDetailActivity.class);
							intent.putExtra("guider", guider);
							context.startActivity(intent);						
						}
					});
				}
				break;
			case TYPE_TOPIC:
				if(topicList != null && topicList.size()>0){
					// Topic index subtracts the four earlier sections.
					final Topic topic = topicList.get(position - ticketSize - activitySize - infoSize - guideSize);
					holderTopic.tvTopicName.setText(topic.getName());
					// The input time is parsed as epoch milliseconds from a string before being
					// formatted as a date.
					holderTopic.tvDate.setText(DateUtils.getDateToString(Long.valueOf(topic.getInputTime())));
					holderTopic.tvFollows.setText(topic.getNickName());
					
					if (StringUtils.isNotBlank(topic.getContent())) {
						// Content is first turned into expression markup, then parsed as HTML with
						// an image getter so embedded images are drawn inside the text.
						String expressionText = FaceUtils.getInstance().getExpressionText(context,topic.getContent());
						holderTopic.tvTopicIntro.setText(Html.fromHtml(expressionText,HtmlUtils.getImageGetter(context),null));
					}		
					if (StringUtils.isEmpty(topic.getImageUrl())) {
						holderTopic.ivTopicImage.setVisibility(View.GONE);
					} else {
						holderTopic.ivTopicImage.setVisibility(View.VISIBLE);
						BitmapUtils.displayImage(topic.getImageUrl(),holderTopic.ivTopicImage,false,0);
					}
					holderTopic.tvReplyQuantity.setText(topic.getReplyNum());
					
					// The topic is wrapped in a Bundle under "topic", and the Bundle is sent under
					// "bundle", so the detail screen must unwrap both levels.
					holderTopic.llTopicLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,TopicDetailActivity.class);
					       	Bundle bundle = new Bundle();
					       	bundle.putSerializable("topic", topic);
					        intent.putExtra("bundle", bundle);
					        context.startActivity(intent);			
						}
					});
				}
				break;
			case TYPE_STADIUM:
				if(stadiumList != null && stadiumList.size()>0){
					// Stadium index subtracts the five earlier sections.
					final Stadium stadium = stadiumList.get(position - ticketSize - activitySize - infoSize - guideSize - topicSize );
					holderStadium.tvStadiumTitle.setText(stadium.getName());
					holderStadium.tvStadiumAddress.setText("地点："+stadium.getAddress());
					holderStadium.tvGuider.setText("科导："+stadium.getGuideNum());
					holderStadium.tvVolunteer.setText("志愿者："+stadium.getVolunteerNum());
					if (StringUtils.isEmpty(stadium.getImage())) {
						holderStadium.ivImage.setVisibility(View.GONE);
					}else{
						holderStadium.ivImage.setVisibility(View.VISIBLE);
						BitmapUtils.displayImage(stadium.getImage(),holderStadium.ivImage,false,0);
					}
					
					holderStadium.llStadiumLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Only the stadium id is passed; the guide list screen works from that
							// id.
							Intent intent = new Intent(context, StadiumGuiderListActivity.class);
							intent.putExtra("id", stadium.getId());
							context.startActivity(intent);	
						}
					});
				}
				break;
			case TYPE_STORY:
				if(storyList != null && storyList.size() > 0){
					// Story index subtracts all six earlier sections; positions past the stories'
					// end would fail here.
					final Story story = storyList.get(position - ticketSize - activitySize - infoSize - guideSize - topicSize - stadiumSize);
					if(story!=null){
						holderStory.tvStoryTitle.setText(story.getTitle());
						if(StringUtils.isNotEmpty(story.getDetail())){
							// Story detail is shown only when it is non-empty, after passing
							// through DeviceUtils.setContent.
							holderStory.tvStoryDetail.setText(DeviceUtils.setContent(context,story.getDetail()));
						}
						if (StringUtils.isEmpty(story.getImage())) {
							holderStory.ivStoryImage.setVisibility(View.GONE);
						}else{
							holderStory.ivStoryImage.setVisibility(View.VISIBLE);
							BitmapUtils.displayImage(story.getImage(),holderStory.ivStoryImage,false,0);
						}
						
						holderStory.ivMoreStory.setVisibility(View.GONE);
						// Clicking the "more" area opens the full story list with no story data
						// attached.
						holderStory.rlMoreStory.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,AllStoryActivity.class);
								context.startActivity(intent);
							}
						});
					}
				}
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * Starts a background thread that ticks once a second and lowers each ticket's timeLag; it
	 * only changes model fields and never touches views, and getView works out the lag from the
	 * countdown and the clock without reading timeLag. Each call starts a new thread and replaces
	 * the reference in thread.
	 */
	public void start(){
		thread = new Thread(){			
			public void run() {
				while(true){
					try {
						// The loop ends once every ticket counts as finished, or at once if the
						// list is null; with an empty list the count of 0 already matches, so the
						// thread exits immediately.
						if(grabTicketList!=null&&finishedCount!=grabTicketList.size()){
							sleep(1000);
							// Reset before each pass so the count reflects only this tick.
							finishedCount = 0;
							for(GrabTicket grabTicket:grabTicketList){
								if(grabTicket.getTimeLag()==0){
									finishedCount++;
								}else{
									// A lag of 1000 ms or less finishes on this tick. Example:
									// 2500 becomes 1500, then 500, then 0 with the countdown set
									// to "0", three ticks in all.
									if(grabTicket.getTimeLag()<=1000){
										grabTicket.setCountdown("0");
										grabTicket.setTimeLag(0);
										finishedCount++;
									}else{
										grabTicket.setTimeLag(grabTicket.getTimeLag()-1000);
									}
									
								}
							}	
						}else{
							break;
						}
					} catch (InterruptedException e) {
						// An interrupt is only logged and the loop keeps running, so interrupting
						// the thread does not stop it.
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Holders cache each row layout's child views so a recycled row skips its lookups; each holder
	 * type is used only by rows of its own view type.
	 */
	private static class ViewHolderTicket{
		LinearLayout llTicketItem;
		ImageView ivTicketImage;
		TextView tvTicketName;
		TextView tvTicketDetail;
		TextView tvTicketDate;
		TextView tvTicketType;
		TextView tvCurrentPrice;
		TextView tvOriginalPrice;
		LinearLayout llCountDown;
		TextView tvHour;
		TextView tvMinute;
		TextView tvSecond;
	}
	
	private static class ViewHolderActivity{
		LinearLayout llActivityItem;
		ImageView ivActivityImage;
		TextView tvActivityName;
		TextView tvActivityDetail;
		TextView tvActivityRemains;
		TextView tvActivityTime;
		TextView tvActivityCost;
		TextView tvPopularity;
	}
	
	private static class ViewHolderInfo{
		LinearLayout llInfoItem;
		ImageView ivInfoImage;
		ImageView ivIfSpecial;
		TextView tvInfoName;
		TextView tvInfoDetail;
		TextView tvInfoSource;
		TextView tvInfoDate;
	}
	
	private static class ViewHolderGuide {
		TextView tvGuiderTitle;
		ImageView ivMoreGuider;
		LinearLayout llGuiderItem;
		ImageView ivGuiderImage;
		TextView tvGuiderName;
		TextView tvGuiderStadium;
		TextView tvCrowdFunding;
		RelativeLayout rlMoreGuider;
	}
	
	private static class ViewHolderTopic {
		LinearLayout llTopicLayout;
		ImageView ivTopicImage;
		TextView tvTopicName;
		TextView tvTopicIntro;
		TextView tvFollows;
		TextView tvDate;
		TextView tvReplyQuantity;
	}
	
	private static class ViewHolderStadium{
		LinearLayout llStadiumLayout;
		ImageView ivImage;
		TextView tvStadiumTitle;
		TextView tvStadiumAddress;
		TextView tvGuider;
		TextView tvVolunteer;
	}
	
	private static class ViewHolderStory {
		LinearLayout llStoryItem;
		ImageView ivStoryImage;
		TextView tvStoryTitle;
		TextView tvStoryDetail;
		ImageView ivMoreStory;
		RelativeLayout rlMoreStory;
	}
	
	/**
	 * Shows the countdown views in place of the date and writes the hours, minutes and seconds of
	 * the given lag into the shared ticket holder, so it must run after getView has set
	 * holderTicket for the same row.
	 */
	private void setCountDown(long countDown){
		holderTicket.llCountDown.setVisibility(View.VISIBLE);
		holderTicket.tvTicketDate.setVisibility(View.GONE);
		String time = DateUtils.format(countDown);
		
		// Fixed offsets 0-1, 3-4 and 6-7 require the formatted string to hold at least eight
		// characters with two-digit fields at those places.
		holderTicket.tvHour.setText(time.substring(0, 2));
		holderTicket.tvMinute.setText(time.substring(3, 5));
		holderTicket.tvSecond.setText(time.substring(6, 8));
	}

}
