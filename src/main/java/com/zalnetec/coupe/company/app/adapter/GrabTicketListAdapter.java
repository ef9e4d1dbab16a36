/*
 * Lists grab-ticket offers, each row showing title, detail, price, ticket type, an optional image
 * and either a start date or an hours/minutes/seconds countdown. getView takes the time left as
 * the ticket's countdown value, in epoch milliseconds, minus the current time, and picks one of
 * three displays. The row shows a date if the start is more than a day away, a started message if
 * it has passed, and otherwise the countdown, whose digits setCountDown writes into the row held
 * in the shared holder field. start launches a background thread that, once a second, lowers every
 * ticket's stored time lag by 1000 ms until all reach zero; it changes only the GrabTicket objects
 * and does not redraw rows itself.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.DateUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrabTicketListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<GrabTicket> ticketList = new ArrayList<>();
	private Thread thread;
	int time = 0;
	private boolean isUpdate = false;
	/**
	 * Set by getView on each call and read by setCountDown, which is how setCountDown knows which
	 * row to fill; it refers to the right row only during a getView call.
	 */
	ViewHolder holder = null;
	/**
	 * Number of tickets whose time lag is zero, rebuilt on each tick of the start thread and read
	 * by its exit check.
	 */
	int finishedCount = 0;

	public GrabTicketListAdapter(Context context, List<GrabTicket> ticketList) {
		this.context = context;
		this.ticketList = ticketList;
		this.isUpdate = false;
		layoutInflater = LayoutInflater.from(context);
	}

	public void update(List<GrabTicket> ticketList) {
		this.ticketList = ticketList;
		this.isUpdate = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ticketList.size();
	}

	@Override
	public Object getItem(int position) {
		return ticketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.ticket_list_item, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_ticketImage);
			holder.ivFinishImage = (ImageView) convertView.findViewById(R.id.iv_finishImage);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_ticketName);
			holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_ticketDetail);
			holder.tvCurrentPrice = (TextView) convertView.findViewById(R.id.tv_currentPrice);
			holder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.tv_originalPrice);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.llCountDown = (LinearLayout) convertView.findViewById(R.id.ll_countDown);
			holder.tvHour = (TextView) convertView.findViewById(R.id.tv_hour);
			holder.tvMinute = (TextView) convertView.findViewById(R.id.tv_minute);
			holder.tvSecond = (TextView) convertView.findViewById(R.id.tv_second);
			holder.tvTicketType = (TextView) convertView.findViewById(R.id.tv_ticketType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may still show the previous ticket's countdown or date, so both are
			// hidden before the branch below picks one.
			holder.llCountDown.setVisibility(View.GONE);
			holder.tvDate.setVisibility(View.GONE);
		}
		GrabTicket grabTicket = ticketList.get(position);
		holder.tvName.setText(grabTicket.getTitle());
		holder.tvDetail.setText(DeviceUtils.setContent(context, grabTicket.getDetail()));

		String cost = grabTicket.getPrice();
		// An empty price or "0" shows the free label in green instead of a ¥ amount.
		if (StringUtils.isEmpty(cost) || cost.equals("0")) {
			holder.tvCurrentPrice.setText("免费福利");
			holder.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			holder.tvCurrentPrice.setText("￥" + cost);
		}

		// Ticket type "0" gets the first label, and any other value gets the second.
		holder.tvTicketType.setText(grabTicket.getTicketType().equals("0") ? "即时抢票" : "答题抢票");
		if (StringUtils.isEmpty(grabTicket.getImage())) {
			holder.ivImage.setVisibility(View.GONE);
		} else {
			holder.ivImage.setVisibility(View.VISIBLE);
			BitmapUtils.displayImage(grabTicket.getImage(), holder.ivImage, false, 0);
		}

		if (grabTicket.getHasEnded() == 2) {
			holder.ivFinishImage.setVisibility(View.VISIBLE);
		} else {
			holder.ivFinishImage.setVisibility(View.GONE);
		}

		// 设置时间
		Long tempLag = Long.parseLong(grabTicket.getCountdown()) - new Date().getTime();
		// The limit is 24*60*60*1000 = 86,400,000 ms, one day; a countdown three hours after now
		// gives a lag of 10,800,000, so the countdown branch runs.
		if (tempLag > 24 * 60 * 60 * 1000) {
			grabTicket.setCountdown(grabTicket.getCountdown());
			holder.llCountDown.setVisibility(View.GONE);
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvDate.setText(DateUtils.getDateToString(Long.parseLong(grabTicket.getCountdown())));
		} else if (tempLag < 0) {
			// Storing "0" makes later passes compute a negative lag again, so the row keeps the
			// started message.
			grabTicket.setCountdown("0");
			holder.llCountDown.setVisibility(View.GONE);
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvDate.setText("抢票已开始");
		} else {
			// The lag is stored on the ticket so the thread from start can count it down.
			grabTicket.setTimeLag(tempLag);
			setCountDown(tempLag);
		}
		return convertView;
	}

	public void start() {
		thread = new Thread() {

			@Override
			public void run() {
				while (true) {
					try {
						// Checked before sleeping, using the previous tick's count; an empty list
						// gives 0 == 0, so the thread ends at once.
						if(ticketList == null || finishedCount == ticketList.size()) {
							break;
						}
						sleep(1000);
						finishedCount = 0;
						for (GrabTicket grabTicket : ticketList) {
							// Each tick, a lag of 2500 becomes 1500 and then 500; on the third
							// tick it is at most 1000, so it is set to 0 with countdown "0" and
							// counted as finished.
							if(grabTicket.getTimeLag()==0) {
								finishedCount++;
								continue;
							}
							if(grabTicket.getTimeLag() <= 1000) {
								grabTicket.setCountdown("0");
								grabTicket.setTimeLag(0);
								finishedCount++;
							}else {
								grabTicket.setTimeLag(grabTicket.getTimeLag() - 1000);
							}
							
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();

	}

	private void setCountDown(long countDown) {
		holder.llCountDown.setVisibility(View.VISIBLE);
		holder.tvDate.setVisibility(View.GONE);
		
		// Characters 0–1, 3–4 and 6–7 are read as hours, minutes and seconds, so DateUtils.format
		// must return at least eight characters with two-digit fields at those offsets.
		String time = DateUtils.format(countDown);
		
		holder.tvHour.setText(time.substring(0, 2));
		holder.tvMinute.setText(time.substring(3, 5));
		holder.tvSecond.setText(time.substring(6, 8));
	}

	private static class ViewHolder {
		ImageView ivImage;
		ImageView ivFinishImage;
		TextView tvName;
		TextView tvDetail;
		TextView tvCurrentPrice;
		TextView tvOriginalPrice;
		TextView tvDate;
		TextView tvTicketType;
		LinearLayout llCountDown;
		TextView tvHour;
		TextView tvMinute;
		TextView tvSecond;

	}

}
