/*
 * Backs a home-page list that stacks ticket rows, then activity rows, then information rows, then
 * one story row, then guide rows, choosing each row's type only from its position against list
 * sizes fixed in the constructor. getView inflates and tags a holder on a fresh view or reuses the
 * tagged holder on a recycled one. It then either binds the whole row (texts, images, click
 * handlers that open detail screens) or, for a recycled view returning to the same position, only
 * redraws the ticket countdown. Ticket countdowns are drawn through the shared holderTicket field
 * by setCountDown. start runs a background thread that lowers each ticket's stored time lag once
 * per second until all reach zero; the screen changes only when getView runs again.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.homepage.activity.ActivityDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.AllGuiderActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.AllStoryActivity;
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

/**
 * Row count comes from homepageList alone, while getView reads the ticket, activity and
 * information lists by offset and never reads the homepageList strings. Every position past the
 * information rows and the single story row becomes a guide row.
 */
public class HomepageListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private StoryAdapter storyAdapter;
	private GuiderItemAdapter guiderItemAdapter;
	private List<String> homepageList = null;
	private List<GrabTicket> grabTicketList;
	private List<Activities> activityList;
	private List<Information> informationList;
	private List<Story> storyList;
	private List<Guider> popularGuideList;
	private List<GrabTicket> countTicketList;
	/**
	 * Holder of the ticket row bound most recently; setCountDown draws into this field, so it must
	 * be assigned for the current ticket view before setCountDown runs.
	 */
	ViewHolderTicket holderTicket = null;
	/**
	 * ticketSize, activitySize and infoSize are read once in the constructor; update() does not
	 * recompute them, so changing list lengths later leaves the row-type boundaries unchanged.
	 */
	int time;
	int ticketSize;
	int activitySize;
	int infoSize;
	int storySize;
	int guideSize = 0;

	final int TYPE_TICKET = 0;
	final int TYPE_ACTIVITY = 1;
	final int TYPE_INFO = 2;
	final int TYPE_STORY = 3;
	final int TYPE_GUIDE = 4;

	// 更新标记
	private boolean isUpdate = false;
	private boolean isActivity = false;
	private boolean isInfo = false;
	private boolean isStory = false;
	private boolean isGuider = false;
	/** The position each row view was last bound to. */
	private Map<View, Integer> boundPositions = new WeakHashMap<>();
	/**
	 * Set by start; the loop ends by itself once every ticket's lag is zero.
	 */
	private Thread thread;

	private int infoIndex = 0;
	private int activityIndex = 0;
	/**
	 * Written by the background thread on each tick: the number of tickets whose time lag is zero;
	 * the loop stops when it equals the ticket count.
	 */
	int finishedCount = 0;

	public HomepageListAdapter(Context context, List<String> homepageList,
			List<GrabTicket> grabTicketList, List<Activities> activityList,
			List<Information> informationList, List<Story> storyList,
			List<Guider> popularGuideList) {
		this.context = context;
		this.homepageList = homepageList;
		this.grabTicketList = grabTicketList;
		this.activityList = activityList;
		this.informationList = informationList;
		this.storyList = storyList;
		this.popularGuideList = popularGuideList;

		ticketSize = grabTicketList.size();
		activitySize = activityList.size();
		infoSize = informationList.size();
		// The story block always takes exactly one row; guideSize is not used by getItemViewType,
		// which gives every later position the guide type.
		storySize = 1;
		guideSize = 1;

		isUpdate = false;
		layoutInflater = LayoutInflater.from(context);
	}

	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return homepageList.size();
	}

	@Override
	public Object getItem(int position) {
		return homepageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the five TYPE constants 0 to 4, because the list recycles views per type
		// index.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Example with 2 tickets, 3 activities and 4 information items: positions 0–1 are tickets,
		// 2–4 activities, 5–8 information, 9 the story row, and 10 onward guide rows.
		return position < ticketSize ? TYPE_TICKET
				: position < ticketSize + activitySize ? TYPE_ACTIVITY
						: position < ticketSize + activitySize + infoSize ? TYPE_INFO
								: position < ticketSize + activitySize
										+ infoSize + storySize ? TYPE_STORY
										: TYPE_GUIDE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderActivity holderActivity = null;
		ViewHolderInfo holderInfo = null;
		ViewHolderStory holderStory = null;
		ViewHolderGuide holderGuide = null;

		int type = getItemViewType(position);

		// A fresh view gets its layout and a holder stored as its tag; the else branch below
		// relies on that tag to skip findViewById.
		if (convertView == null) {
			switch (type) {
			case TYPE_TICKET:
				convertView = layoutInflater.inflate(
						R.layout.ticket_list_item, parent, false);
				holderTicket = new ViewHolderTicket();

				holderTicket.llTicketItem = (LinearLayout) convertView
						.findViewById(R.id.ll_ticketItem);
				holderTicket.ivTicketImage = (ImageView) convertView
						.findViewById(R.id.iv_ticketImage);
				holderTicket.tvTicketName = (TextView) convertView
						.findViewById(R.id.tv_ticketName);
				holderTicket.tvTicketDetail = (TextView) convertView
						.findViewById(R.id.tv_ticketDetail);
				holderTicket.tvCurrentPrice = (TextView) convertView
						.findViewById(R.id.tv_currentPrice);
				holderTicket.tvOriginalPrice = (TextView) convertView
						.findViewById(R.id.tv_originalPrice);
				holderTicket.tvTicketDate = (TextView) convertView
						.findViewById(R.id.tv_date);
				holderTicket.tvTicketType = (TextView) convertView
						.findViewById(R.id.tv_ticketType);
				holderTicket.llCountDown = (LinearLayout) convertView
						.findViewById(R.id.ll_countDown);
				holderTicket.tvHour = (TextView) convertView
						.findViewById(R.id.tv_hour);
				holderTicket.tvMinute = (TextView) convertView
						.findViewById(R.id.tv_minute);
				holderTicket.tvSecond = (TextView) convertView
						.findViewById(R.id.tv_second);
				convertView.setTag(holderTicket);
				break;
			case TYPE_ACTIVITY:
				convertView = layoutInflater.inflate(
						R.layout.activity_list_item, parent, false);
				holderActivity = new ViewHolderActivity();

				holderActivity.llActivityItem = (LinearLayout) convertView
						.findViewById(R.id.ll_activityItem);
				holderActivity.ivActivityImage = (ImageView) convertView
						.findViewById(R.id.iv_activityImage);
				holderActivity.ivIfGame = (ImageView) convertView
						.findViewById(R.id.iv_ifGame);
				holderActivity.tvActivityName = (TextView) convertView
						.findViewById(R.id.tv_activityName);
				holderActivity.tvActivityDetail = (TextView) convertView
						.findViewById(R.id.tv_activityDetail);
				holderActivity.tvActivityRemains = (TextView) convertView
						.findViewById(R.id.tv_activityRemains);
				holderActivity.tvActivityTime = (TextView) convertView
						.findViewById(R.id.tv_activityTime);
				holderActivity.tvActivityCost = (TextView) convertView
						.findViewById(R.id.tv_activityCost);
				holderActivity.tvPopularity = (TextView) convertView
						.findViewById(R.id.tv_popularity);
				convertView.setTag(holderActivity);
				break;
			case TYPE_INFO:
				convertView = layoutInflater.inflate(R.layout.info_list_item,
						parent, false);
				holderInfo = new ViewHolderInfo();

				holderInfo.llInfoItem = (LinearLayout) convertView
						.findViewById(R.id.ll_infoItem);
				holderInfo.ivInfoImage = (ImageView) convertView
						.findViewById(R.id.iv_infoImage);
				holderInfo.ivIfSpecial = (ImageView) convertView
						.findViewById(R.id.iv_ifSpecial);
				holderInfo.tvInfoName = (TextView) convertView
						.findViewById(R.id.tv_infoName);
				holderInfo.tvInfoDetail = (TextView) convertView
						.findViewById(R.id.tv_infoDetail);
				holderInfo.tvInfoSource = (TextView) convertView
						.findViewById(R.id.tv_infoSource);
				holderInfo.tvInfoDate = (TextView) convertView
						.findViewById(R.id.tv_infoDate);
				convertView.setTag(holderInfo);
				break;
			case TYPE_STORY:
				convertView = layoutInflater.inflate(R.layout.story_list,
						parent, false);
				holderStory = new ViewHolderStory();
				holderStory.ivMoreStory = (ImageView) convertView
						.findViewById(R.id.iv_moreStory);
				holderStory.lvStory = (ListView) convertView
						.findViewById(R.id.lv_story);
				holderStory.rlMoreStory = (RelativeLayout) convertView
						.findViewById(R.id.rl_moreStory);
				convertView.setTag(holderStory);
				break;
			case TYPE_GUIDE:
				convertView = layoutInflater.inflate(R.layout.guider_list_item,
						parent, false);
				holderGuide = new ViewHolderGuide();
				holderGuide.tvGuiderTitle = (TextView) convertView
						.findViewById(R.id.tv_guiderTitle);
				holderGuide.ivMoreGuider = (ImageView) convertView
						.findViewById(R.id.iv_moreGuider);
				holderGuide.rlMoreGuider = (RelativeLayout) convertView
						.findViewById(R.id.rl_moreGuider);
				holderGuide.gvGuider = (GridView) convertView
						.findViewById(R.id.gv_guider);
				convertView.setTag(holderGuide);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_TICKET:
				holderTicket = (ViewHolderTicket) convertView.getTag();
				// Both ticket status views start hidden on a recycled row; the countdown logic
				// below shows exactly one of them again.
				holderTicket.llCountDown.setVisibility(View.GONE);
				holderTicket.tvTicketDate.setVisibility(View.GONE);
				break;
			case TYPE_ACTIVITY:
				holderActivity = (ViewHolderActivity) convertView.getTag();
				// These flags only ever become true, so once each non-ticket type has been
				// recycled at least once, the fast path below stays available.
				isActivity = true;
				break;
			case TYPE_INFO:
				holderInfo = (ViewHolderInfo) convertView.getTag();
				isInfo = true;
				break;
			case TYPE_STORY:
				holderStory = (ViewHolderStory) convertView.getTag();
				isStory = true;
				break;
			case TYPE_GUIDE:
				holderGuide = (ViewHolderGuide) convertView.getTag();
				if (!isGuider) {
					// The first time a guide view is recycled, every visible row is asked to
					// rebind; isGuider is set right after, so this happens once per adapter.
					notifyDataSetChanged();
				}
				isGuider = true;
				break;
			default:
				break;
			}
		}

		// Once every row type has been recycled, a view bound again to the position it last showed
		// only has its ticket countdown refreshed
		if (Integer.valueOf(position).equals(boundPositions.put(convertView, position)) && isActivity && isInfo && isStory && isGuider) {
			// Reaching here means put returned the same position this view held before; a newly
			// inflated view has no previous entry and put returns null, so it always takes the
			// full bind below. Only ticket rows are refreshed here; every other type keeps its
			// earlier binding.
			switch (type) {
			case TYPE_TICKET:
				final GrabTicket grabTicket = grabTicketList.get(position);
				// The countdown string is parsed as a millisecond timestamp; a non-numeric value
				// makes Long.parseLong throw. Example: a timestamp one hour ahead gives a lag of
				// 3,600,000.
				Long tempLag = Long.parseLong(grabTicket.getCountdown())
						- new Date().getTime();

				// 60000 * 60 * 24 is 86,400,000 ms, one day, which still fits in an int; starts
				// more than a day away show a date instead of a timer.
				if (tempLag > 60000 * 60 * 24) {
					grabTicket.setCountdown(grabTicket.getCountdown());
					holderTicket.llCountDown.setVisibility(View.GONE);
					holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
					holderTicket.tvTicketDate.setText(DateUtils
							.getDateToString(Long.parseLong(grabTicket
									.getCountdown())));
				} else if (tempLag < 0) {
					// A past start time is stored as "0", so every later bind computes a negative
					// lag and shows the started message again.
					grabTicket.setCountdown("0");
					holderTicket.llCountDown.setVisibility(View.GONE);
					holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
					holderTicket.tvTicketDate.setText("抢票已开始");
				} else {
					// The lag is stored on the ticket so the thread from start can keep counting
					// it down between binds.
					grabTicket.setTimeLag(tempLag);
					setCountDown(tempLag);
				}
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_TICKET:
				// Full bind: fills every ticket field and replaces the click handler, so a
				// recycled row opens the ticket now at its position.
				final GrabTicket grabTicket = grabTicketList.get(position);
				holderTicket.tvTicketName.setText(grabTicket.getTitle());
				holderTicket.tvTicketDetail.setText(DeviceUtils.setContent(
						context, grabTicket.getDetail()));

				String ticketCost = grabTicket.getPrice();
				// An empty price or "0" shows the free label in green instead of a currency
				// amount.
				if (StringUtils.isEmpty(ticketCost) || ticketCost.equals("0")) {
					holderTicket.tvCurrentPrice.setText("免费福利");
					holderTicket.tvCurrentPrice.setTextColor(context
							.getResources().getColor(R.color.green));
				} else {
					holderTicket.tvCurrentPrice.setText("￥" + ticketCost);
				}
				// A ticket type of "0" selects the first label and any other value the second;
				// getTicketType must not return null.
				holderTicket.tvTicketType.setText(grabTicket.getTicketType()
						.equals("0") ? "即时抢票" : "答题抢票");
				if (StringUtils.isEmpty(grabTicket.getImage())) {
					holderTicket.ivTicketImage.setVisibility(View.GONE);
				} else {
					holderTicket.ivTicketImage.setVisibility(View.VISIBLE);
					BitmapUtils.displayImage(grabTicket.getImage(),
							holderTicket.ivTicketImage, false, 0);
				}
				Long tempLag = Long.parseLong(grabTicket.getCountdown())
						- new Date().getTime();

				if (tempLag > 60000 * 60 * 24) {
					grabTicket.setCountdown(grabTicket.getCountdown());
					holderTicket.llCountDown.setVisibility(View.GONE);
					holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
					holderTicket.tvTicketDate.setText(DateUtils
							.getDateToString(Long.parseLong(grabTicket
									.getCountdown())));
				} else if (tempLag < 0) {
					grabTicket.setCountdown("0");
					holderTicket.llCountDown.setVisibility(View.GONE);
					holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
					holderTicket.tvTicketDate.setText("抢票已开始");
				} else {
					grabTicket.setTimeLag(tempLag);
					setCountDown(tempLag);
				}

				holderTicket.llTicketItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								GrabTicketDetailActivity.class);
						intent.putExtra("grabTicket", grabTicket);
						context.startActivity(intent);
					}
				});

				break;
			case TYPE_ACTIVITY:
				// Activity rows start after the tickets, so with 2 tickets position 2 reads
				// activityList index 0.
				final Activities activities = activityList.get(position
						- ticketSize);
				holderActivity.tvActivityName.setText(activities.getTitle());
				holderActivity.tvActivityDetail.setText(DeviceUtils.setContent(
						context, activities.getDetail()));

				String time = "活动时间：" + activities.getTime();
				// The prefix is 5 characters long, so coloring from index 5 to the end highlights
				// only the time value.
				StringUtils.changeTextColor(holderActivity.tvActivityTime, time,
						context.getResources().getColor(R.color.orange), 5,
						time.length());

				String cost = activities.getCost();
				if (StringUtils.isEmpty(cost) || cost.equals("0")) {
					holderActivity.tvActivityCost.setText("免费福利");
					holderActivity.tvActivityCost.setTextColor(context
							.getResources().getColor(R.color.green));
				} else {
					holderActivity.tvActivityCost.setText("￥" + cost);
				}

				String remains = "名额：" + activities.getRemains();
				// For remains "5/20" the text has the colon at index 2 and the slash at index 4,
				// so only "5" (index 3) is colored; without a slash indexOf returns -1 and that is
				// passed as the end.
				int posStart = remains.indexOf("：");
				int posEnd = remains.indexOf("/");
				StringUtils.changeTextColor(holderActivity.tvActivityRemains,
						remains,
						context.getResources().getColor(R.color.orange),
						posStart + 1, posEnd);
				String popularity = "人气：" + activities.getPopularity();
				// The prefix is 3 characters, so only the popularity value is colored.
				StringUtils.changeTextColor(holderActivity.tvPopularity, popularity,
						context.getResources().getColor(R.color.orange), 3,
						popularity.length());
				if (StringUtils.isEmpty(activities.getImage())) {
					holderActivity.ivActivityImage.setVisibility(View.GONE);
				} else {
					holderActivity.ivActivityImage.setVisibility(View.VISIBLE);
					BitmapUtils.displayImage(
							activities.getImage(),
							holderActivity.ivActivityImage, false, 0);
				}
				if (activities.getIfGame() == 0) {
					holderActivity.ivIfGame.setVisibility(View.GONE);
				}

				holderActivity.llActivityItem
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										ActivityDetailActivity.class);
								intent.putExtra("activity", activities);
								context.startActivity(intent);
							}
						});

				break;
			case TYPE_INFO:
				// Information rows follow tickets and activities; with 2 and 3 of those, position
				// 5 reads informationList index 0.
				final Information information = informationList.get(position
						- ticketSize - activitySize);
				if (information.getIsSpecial() == 1) {
					holderInfo.ivIfSpecial.setVisibility(View.VISIBLE);
				} else {
					holderInfo.ivIfSpecial.setVisibility(View.GONE);
				}
				holderInfo.tvInfoName.setText(information.getSubject());
				holderInfo.tvInfoDetail.setText(DeviceUtils.setContent(context,
						information.getContent()));
				if (StringUtils.isEmpty(information.getImage())) {
					holderInfo.ivInfoImage.setVisibility(View.GONE);
				} else {
					holderInfo.ivInfoImage.setVisibility(View.VISIBLE);
					BitmapUtils.displayImage(information.getImage(),
							holderInfo.ivInfoImage, false, 0);
				}

				String resource = "资讯来源：" + information.getResource();
				// The 5-character prefix is left uncolored; only the source name is drawn in blue.
				StringUtils.changeTextColor(holderInfo.tvInfoSource, resource,
						context.getResources().getColor(R.color.blue), 5,
						resource.length());
				holderInfo.tvInfoDate.setText("发布："
						+ DateUtils.getDate(information.getTime()));

				holderInfo.llInfoItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						// Special items open their own screen with only the id, others pass the
						// whole Information object.
						if (information.getIsSpecial() == 1) {
							intent = new Intent(context,
									SpecialInfoActivity.class);
							intent.putExtra("id", information.getId());
						} else {
							intent = new Intent(context,
									InfoDetailActivity.class);
							intent.putExtra("information", information);
						}
						context.startActivity(intent);
					}
				});

				break;
			case TYPE_STORY:
				// A new StoryAdapter is built on every full bind of the story row, so it shows
				// storyList as it is at bind time.
				storyAdapter = new StoryAdapter(context, storyList, 1);
				holderStory.lvStory.setAdapter(storyAdapter);

				holderStory.rlMoreStory.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								AllStoryActivity.class);
						context.startActivity(intent);
					}
				});

				break;
			case TYPE_GUIDE:
				holderGuide.tvGuiderTitle.setText("人气科导");

				// Likewise the guide grid gets a new adapter over popularGuideList on each full
				// bind.
				guiderItemAdapter = new GuiderItemAdapter(context,
						popularGuideList);
				holderGuide.gvGuider.setAdapter(guiderItemAdapter);

				holderGuide.rlMoreGuider
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										AllGuiderActivity.class);
								context.startActivity(intent);
							}
						});
				break;
			default:
				break;
			}
		}

		return convertView;
	}

	/**
	 * Each call creates and starts another thread; the loop reads and writes the same ticket
	 * objects that getView uses on the UI thread.
	 */
	public void start() {
		thread = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						// An empty ticket list makes finishedCount (0) equal the size at once, so
						// the thread returns without sleeping.
						if (grabTicketList != null
								&& finishedCount != grabTicketList.size()) {
							sleep(1000);
							finishedCount = 0;
							for (GrabTicket grabTicket : grabTicketList) {
								if (grabTicket.getTimeLag() == 0) {
									finishedCount++;
								} else {
									// Example: a lag of 2,500 becomes 1,500 after one tick and 500
									// after the next; on the third tick 500 ≤ 1,000, so the
									// countdown is set to "0", the lag to 0 and the ticket counts
									// as finished.
									if (grabTicket.getTimeLag() <= 1000) {
										grabTicket.setCountdown("0");
										grabTicket.setTimeLag(0);
										finishedCount++;
									} else {
										grabTicket.setTimeLag(grabTicket
												.getTimeLag() - 1000);
									}
								}
							}
						} else {
							return;
						}
					} catch (InterruptedException e) {
						// An interrupt is only printed; the while loop then continues, so
						// interrupting does not stop the thread.
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
	}

	private static class ViewHolderTicket {
		LinearLayout llTicketItem;
		ImageView ivTicketImage;
		TextView tvTicketName;
		TextView tvTicketDetail;
		TextView tvCurrentPrice;
		TextView tvOriginalPrice;
		TextView tvTicketDate;
		TextView tvTicketType;
		LinearLayout llCountDown;
		TextView tvHour;
		TextView tvMinute;
		TextView tvSecond;
	}

	private static class ViewHolderActivity {
		LinearLayout llActivityItem;
		ImageView ivActivityImage;
		ImageView ivIfGame;
		TextView tvActivityName;
		TextView tvActivityDetail;
		TextView tvActivityRemains;
		TextView tvActivityTime;
		TextView tvActivityCost;
		TextView tvPopularity;
	}

	private static class ViewHolderInfo {
		LinearLayout llInfoItem;
		ImageView ivInfoImage;
		ImageView ivIfSpecial;
		TextView tvInfoName;
		TextView tvInfoDetail;
		TextView tvInfoSource;
		TextView tvInfoDate;
	}

	private static class ViewHolderStory {
		ImageView ivMoreStory;
		ListView lvStory;
		RelativeLayout rlMoreStory;
	}

	private static class ViewHolderGuide {
		TextView tvGuiderTitle;
		ImageView ivMoreGuider;
		GridView gvGuider;
		RelativeLayout rlMoreGuider;
	}

	/**
	 * Shows the timer block and hides the date line of the holder in holderTicket, then fills the
	 * hours, minutes and seconds from DateUtils.format.
	 */
	private void setCountDown(long countDown) {
		holderTicket.llCountDown.setVisibility(View.VISIBLE);
		holderTicket.tvTicketDate.setVisibility(View.GONE);
		String time = DateUtils.format(countDown);

		// Takes characters 0–1, 3–4 and 6–7 of the formatted text, so it must be at least 8
		// characters long with two-character fields one separator apart.
		holderTicket.tvHour.setText(time.substring(0, 2));
		holderTicket.tvMinute.setText(time.substring(3, 5));
		holderTicket.tvSecond.setText(time.substring(6, 8));
	}

}
