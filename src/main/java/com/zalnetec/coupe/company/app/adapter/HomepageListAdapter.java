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
	 * This is a field rather than a local because setCountDown reads it. It always points at the
	 * ticket holder most recently bound in getView.
	 */
	ViewHolderTicket holderTicket = null;
	int time;
	int ticketSize;
	int activitySize;
	int infoSize;
	int storySize;
	int guideSize = 0;

	/**
	 * These values are the view-type ids returned by getItemViewType.
	 */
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
	private Thread thread;

	private int infoIndex = 0;
	private int activityIndex = 0;
	int result = 0;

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
		// Stories and guides each take a single row that holds its own inner list or grid, so each
		// counts as one position rather than the size of its list.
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
		// The count comes from homepageList, not from the section sizes. It must equal ticketSize
		// + activitySize + infoSize + 2 for every position to map to a row type and list index.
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
		// This must stay equal to the number of TYPE_ constants. getItemViewType returns values 0
		// to 4, which must fall below this count.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows run in a fixed order: tickets, then activities, then information, then one story
		// row, then the guide row. For example, with 3 tickets, 2 activities and 4 information
		// items, positions 0-2 are tickets, 3-4 activities, 5-8 information, 9 the story row, and
		// 10 onward guide.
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
				// A recycled ticket row may still show the countdown or date from its previous
				// ticket. Hiding both here lets the binding below make exactly one of them visible
				// again.
				holderTicket.llCountDown.setVisibility(View.GONE);
				holderTicket.tvTicketDate.setVisibility(View.GONE);
				break;
			case TYPE_ACTIVITY:
				holderActivity = (ViewHolderActivity) convertView.getTag();
				// These flags record that a row of each type has been recycled at least once. When
				// all four are set, a view bound again to its last position only has its ticket
				// countdown refreshed.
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
				// The first recycled guide row asks the list to redraw itself, once.
				if (!isGuider) {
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
			switch (type) {
			case TYPE_TICKET:
				final GrabTicket grabTicket = grabTicketList.get(position);
				// getCountdown holds the start time as epoch milliseconds in a string. tempLag is
				// the time left until that start, and a non-numeric value makes parseLong throw.
				Long tempLag = Long.parseLong(grabTicket.getCountdown())
						- new Date().getTime();

				// 60000 * 60 * 24 is 86,400,000 ms, which is one day. More than a day away shows
				// the start date, a past start shows the started text, and anything between shows
				// an hours:minutes:seconds countdown.
				if (tempLag > 60000 * 60 * 24) {
					grabTicket.setCountdown(grabTicket.getCountdown());
					holderTicket.llCountDown.setVisibility(View.GONE);
					holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
					holderTicket.tvTicketDate.setText(DateUtils
							.getDateToString(Long.parseLong(grabTicket
									.getCountdown())));
				} else if (tempLag < 0) {
					// Setting the countdown to "0" marks the ticket as already started. Later
					// binds then always take the negative branch.
					grabTicket.setCountdown("0");
					holderTicket.llCountDown.setVisibility(View.GONE);
					holderTicket.tvTicketDate.setVisibility(View.VISIBLE);
					holderTicket.tvTicketDate.setText("抢票已开始");
				} else {
					// The remaining lag is stored on the ticket so the thread in start() can keep
					// decrementing it between binds.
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
				final GrabTicket grabTicket = grabTicketList.get(position);
				holderTicket.tvTicketName.setText(grabTicket.getTitle());
				holderTicket.tvTicketDetail.setText(DeviceUtils.setContent(
						context, grabTicket.getDetail()));

				String ticketCost = grabTicket.getPrice();
				// An empty price or "0" is shown as a free item in green. Any other value is shown
				// with a currency sign.
				if (StringUtils.isEmpty(ticketCost) || ticketCost.equals("0")) {
					holderTicket.tvCurrentPrice.setText("免费福利");
					holderTicket.tvCurrentPrice.setTextColor(context
							.getResources().getColor(R.color.green));
				} else {
					holderTicket.tvCurrentPrice.setText("￥" + ticketCost);
				}
				// A ticket type of "0" gets the instant label. Every other value, including
				// unexpected ones, gets the quiz label.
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
						// The whole ticket object goes to the detail screen, so the model must be
						// able to travel as an Intent extra.
						intent.putExtra("grabTicket", grabTicket);
						context.startActivity(intent);
					}
				});

				break;
			case TYPE_ACTIVITY:
				// Activity positions start after the tickets, so the list index is position minus
				// ticketSize. For example, position 4 with 3 tickets reads activity 1.
				final Activities activities = activityList.get(position
						- ticketSize);
				holderActivity.tvActivityName.setText(activities.getTitle());
				holderActivity.tvActivityDetail.setText(DeviceUtils.setContent(
						context, activities.getDetail()));

				String time = "活动时间：" + activities.getTime();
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
				// Remains is expected to look like "x/y". Only the part between the full-width
				// colon and the slash is coloured.
				int posStart = remains.indexOf("：");
				int posEnd = remains.indexOf("/");
				StringUtils.changeTextColor(holderActivity.tvActivityRemains,
						remains,
						context.getResources().getColor(R.color.orange),
						posStart + 1, posEnd);
				String popularity = "人气：" + activities.getPopularity();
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
				// Information positions come after both tickets and activities, so both counts are
				// subtracted from the position.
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
				StringUtils.changeTextColor(holderInfo.tvInfoSource, resource,
						context.getResources().getColor(R.color.blue), 5,
						resource.length());
				holderInfo.tvInfoDate.setText("发布："
						+ DateUtils.getDate(information.getTime()));

				holderInfo.llInfoItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						// Special items open their own screen and pass only the id. Ordinary items
						// pass the whole object to the detail screen.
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
				// A new inner adapter is created each time this row binds, so the story row always
				// shows the current storyList.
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

	public void start() {
		// This background thread only updates the model's time lags and never touches views. The
		// screen reflects the new values the next time a ticket row is bound.
		thread = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						// The thread ends once result equals the number of tickets, or when the
						// list is null. result counts, on each pass, tickets with a lag of 0.
						if (grabTicketList != null
								&& result != grabTicketList.size()) {
							// Each pass waits one second and then takes 1000 ms off every running
							// lag.
							sleep(1000);
							result = 0;
							for (GrabTicket grabTicket : grabTicketList) {
								// A lag of 0 means the ticket is not counting down, either because
								// it was never started here or because it has already finished;
								// it counts as done on this pass.
								if (grabTicket.getTimeLag() == 0) {
									result++;
								} else {
									// A lag of 1000 or less ends on this tick. The ticket is
									// marked started and counted toward result.
									if (grabTicket.getTimeLag() <= 1000) {
										grabTicket.setCountdown("0");
										grabTicket.setTimeLag(0);
										result++;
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
						// An interrupt only prints a stack trace, and the loop then continues.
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
	 * This fills the countdown views of holderTicket, so it must be called only after that field
	 * has been set for the row being bound.
	 */
	private void setCountDown(long countDown) {
		holderTicket.llCountDown.setVisibility(View.VISIBLE);
		holderTicket.tvTicketDate.setVisibility(View.GONE);
		// The result is expected in the fixed "HH:mm:ss" form with two-digit fields. For example,
		// "05:07:09" gives 05, 07 and 09 from the substrings at 0-2, 3-5 and 6-8.
		String time = DateUtils.format(countDown);

		holderTicket.tvHour.setText(time.substring(0, 2));
		holderTicket.tvMinute.setText(time.substring(3, 5));
		holderTicket.tvSecond.setText(time.substring(6, 8));
	}

}
