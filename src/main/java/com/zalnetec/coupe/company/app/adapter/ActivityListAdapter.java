/*
 * Binds a list of Activities into activity_list_item rows in one of two modes fixed at
 * construction. The my-activity mode shows remaining places, a colored status line and an
 * operation view, plus a signed-in count when the host flag is set. The browse mode shows the
 * sign-up time and a finished marker. update swaps the backing list and refreshes, while isHost
 * changes the host flag used by later binds. getView reuses row views through a ViewHolder stored
 * as each row's tag.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.PublicMethodUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<Activities> activityList;
	/**
	 * Set only by the constructor, so every row of one adapter takes the same mode branch in
	 * getView. Views hidden in one mode therefore stay hidden on recycled rows.
	 */
	private boolean ifMyActivity = false;
	/**
	 * Changed through isHost(boolean) after construction. That setter does not call
	 * notifyDataSetChanged, so rows already on screen show the new value only when they are bound
	 * again.
	 */
	private boolean isHost = false;
	/**
	 * Scratch text for the signed-in label, overwritten on each host row in getView.
	 */
	String signedNum = "";
	
	public ActivityListAdapter(Context context, List<Activities> activityList, boolean ifMyActivity) {
		this.context = context;
		this.activityList = activityList;
		this.ifMyActivity = ifMyActivity;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the given list reference as the new data, then asks the attached ListView to rebind
	 * its rows.
	 */
	public void update(List<Activities> activityList) {
		this.activityList = activityList;
		notifyDataSetChanged();
	}
	
	public void isHost(boolean isHost) {
		this.isHost = isHost;
	}

	@Override
	public int getCount() {
		return activityList.size();
	}

	@Override
	public Object getItem(int position) {
		return activityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Activities activities = activityList.get(position);
		// Child views are inflated and looked up only for a fresh row. Recycled rows take the
		// holder from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.activity_list_item, null);
			holder.ivActivityImage = (ImageView) convertView.findViewById(R.id.iv_activityImage);
			holder.ivIfGame = (ImageView) convertView.findViewById(R.id.iv_ifGame);
			holder.ivFinishImage = (ImageView) convertView.findViewById(R.id.iv_finishImage);
			holder.tvActivityName = (TextView) convertView.findViewById(R.id.tv_activityName);
			holder.tvActivityDetail = (TextView) convertView.findViewById(R.id.tv_activityDetail);
			holder.tvActivityRemains = (TextView) convertView.findViewById(R.id.tv_activityRemains);
			holder.tvActivityTime = (TextView) convertView.findViewById(R.id.tv_activityTime);
			holder.tvActivityCost = (TextView) convertView.findViewById(R.id.tv_activityCost);
			holder.tvPopularity = (TextView) convertView.findViewById(R.id.tv_popularity);
			holder.tvActivityStatus = (TextView) convertView.findViewById(R.id.tv_activityStatus);
			holder.rlMyActivityLayout = (RelativeLayout) convertView.findViewById(R.id.rl_myActivityLayout);
			holder.tvOperate = (TextView) convertView.findViewById(R.id.tv_operate);
			holder.tvSignedNum = (TextView) convertView.findViewById(R.id.tv_signedNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Only host rows in my-activity mode make the signed-in label visible, so a recycled
			// row hides it first. Otherwise it would keep the count of whichever row used it
			// before.
			holder.tvSignedNum.setVisibility(View.GONE);
		}
		if (ifMyActivity) {
			String time = "活动时间：" + activities.getTime();
			// The highlight starts at index 5, the length of the prefix 活动时间：, so only the time
			// value after it is colored orange.
			StringUtils.changeTextColor(holder.tvActivityTime, time, context.getResources().getColor(R.color.orange), 5, time.length());
			String remains = "名额：" + activities.getRemains();
			// Colors the number between the full-width colon and the first slash. For remains 3/10
			// the text is 名额：3/10, with the colon at 2 and the slash at 4, so the span runs from
			// index 3 to 4 and covers the digit 3.
			int posStart = remains.indexOf("：");
			int posEnd = remains.indexOf("/");
			StringUtils.changeTextColor(holder.tvActivityRemains, remains,
					context.getResources().getColor(R.color.orange), posStart + 1, posEnd);
		} else {
			String time = "报名时间：" + activities.getTime();
			// Browse mode uses the same offset 5 because 报名时间： is also five characters long. The
			// remains label is not used in this mode.
			StringUtils.changeTextColor(holder.tvActivityTime, time, context.getResources().getColor(R.color.orange), 5, time.length());
			holder.tvActivityRemains.setVisibility(View.GONE);
		}
		holder.tvActivityName.setText(activities.getTitle());
		holder.tvActivityDetail.setText(DeviceUtils.setContent(context, activities.getDetail()));
		String popularity = "人气：" + activities.getPopularity();
		// Offset 3 is the length of 人气：, so only the popularity value is colored.
		StringUtils.changeTextColor(holder.tvPopularity, popularity, context.getResources().getColor(R.color.orange), 3, popularity.length());
		// Rows without an image collapse the image view. Rows with one set it visible again, which
		// undoes a hide left by a recycled row.
		if (StringUtils.isEmpty(activities.getImage())) {
			holder.ivActivityImage.setVisibility(View.GONE);
		} else {
			holder.ivActivityImage.setVisibility(View.VISIBLE);
			BitmapUtils.displayImage(activities.getImage(), holder.ivActivityImage, false, 0);
		}
		// ifGame 0 hides the marker; any other value shows it.
		if (activities.getIfGame() == 0) {
			holder.ivIfGame.setVisibility(View.GONE);
		} else {
			holder.ivIfGame.setVisibility(View.VISIBLE);
		}
		if (ifMyActivity) {
			holder.rlMyActivityLayout.setVisibility(View.VISIBLE);
			// Status codes 0 to 3 map to a label and a color: 0 in progress (green), 1 approved
			// and waiting to start (pink), 2 sign-up under review (pink), 3 ended (gray).
			int statusVal = activities.getStatus();
			if (statusVal == 0) {
				holder.tvActivityStatus.setText("活动进行中");
				holder.tvActivityStatus.setTextColor(context.getResources().getColor(R.color.green));
			} else if (statusVal == 1) {
				holder.tvActivityStatus.setText("通过审核，等待活动开始");
				holder.tvActivityStatus.setTextColor(context.getResources().getColor(R.color.pink));
			} else if (statusVal == 2) {
				holder.tvActivityStatus.setText("报名审核中");
				holder.tvActivityStatus.setTextColor(context.getResources().getColor(R.color.pink));
			} else if (statusVal == 3) {
				holder.tvActivityStatus.setText("活动已结束");
				holder.tvActivityStatus.setTextColor(context.getResources().getColor(R.color.gray_text));				
			}
			if (isHost) {
				holder.tvSignedNum.setVisibility(View.VISIBLE);
				signedNum = "已签到：" + activities.getHaveSigned();
				int start = signedNum.indexOf("：");
				int end = signedNum.indexOf("/");
				// Uses the same span rule as the remains label. 已签到： puts the colon at index 3, so
				// for 5/20 the span runs from index 4 to 5 and covers the 5.
				StringUtils.changeTextColor(holder.tvSignedNum, signedNum,context.getResources().getColor(R.color.green), start + 1, end);
			}
			// Hands the operation view, this activity and the current host flag to
			// PublicMethodUtils.setActivityOperate.
			PublicMethodUtils.setActivityOperate(context, holder.tvOperate, activities, true, isHost);
		} else {
			// hasEnded equal to 2 shows the finished overlay. Every other value hides it, which
			// also resets recycled rows.
			if (activities.getHasEnded() == 2) {
				holder.ivFinishImage.setVisibility(View.VISIBLE);
			} else {
				holder.ivFinishImage.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the child views found once per inflated row and stored as that row's tag.
	 */
	private static class ViewHolder {
		ImageView ivActivityImage;
		ImageView ivIfGame;
		ImageView ivFinishImage;
		TextView tvActivityName;
		TextView tvActivityDetail;
		TextView tvActivityRemains;
		TextView tvActivityTime;
		TextView tvActivityCost;
		TextView tvPopularity;
		TextView tvActivityStatus;
		RelativeLayout rlMyActivityLayout;
		TextView tvOperate;
		TextView tvSignedNum;
	}
}
