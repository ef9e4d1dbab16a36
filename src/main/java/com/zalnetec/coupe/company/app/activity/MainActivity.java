/*
 * Hosts four bottom tabs (home, topic, shop, mine) as fragments in one container. Switching hides
 * the current fragment and shows the chosen one, adding it on first use. currentTabIndex and index
 * track the tab; onTabClicked and the restore path in onCreate keep them in step with the selected
 * button, and onSaveInstanceState stores them. ConstantUtils.fromRegister makes the mine tab the
 * start tab instead of home and is cleared on the first tab click. The class also loads face data
 * in the background, shows an unread dot read from shared preferences and refreshed by a
 * broadcast, and needs two back presses within five seconds to finish.
 */
package com.zalnetec.coupe.company.app.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.homepage.HomePageFragment;
import com.zalnetec.coupe.company.app.activity.mine.MineFragment;
import com.zalnetec.coupe.company.app.activity.shop.ShopFragment;
import com.zalnetec.coupe.company.app.activity.topic.TopicFragment;
import com.zalnetec.coupe.company.app.refernceclass.SystemBarTintManager;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.FaceUtils;

public class MainActivity extends FragmentActivity{
	/**
	 * Tab buttons by index 0 to 3, in the same order as fragments; initView fills them, and it
	 * must run before any use.
	 */
	private Button[] mTabs;
	/**
	 * Index of the tab now shown, while index holds the tab being switched to; both start at 0
	 * unless initView sets them to 3.
	 */
	private int currentTabIndex;
	private int index;

	/**
	 * One fragment per tab. Each is added to the container under its index as a string tag ("0" to
	 * "3"), which the restore path uses to find it again.
	 */
	private Fragment[] fragments;
	HomePageFragment homePageFragment;
	TopicFragment circleFragment;
	MineFragment meFragment;
	ShopFragment shopFragment;
	private Context mContext;
	private ImageView ivUnreadNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On KitKat and above, the status bar is made translucent and given a tint resource
		// through SystemBarTintManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.pink);//通知栏所需颜色
		}

		setContentView(R.layout.main_activity);
		mContext = this;
		setupAsyTask();
		// initView must come before the fragment setup below, because the restore path selects
		// buttons in mTabs.
		initView();
		registerUnread();

		// Fragments are created on a fresh start; when restored, the array is rebuilt from the
		// restored fragments (found by their tab's tag) and new ones for tabs not yet opened.
		if (savedInstanceState == null){
			Log.d("tag","savedInstanceState == null: " );
			homePageFragment = new HomePageFragment();
			circleFragment = new TopicFragment();
			shopFragment = new ShopFragment();
			meFragment = new MineFragment();

			fragments= new Fragment[]{ homePageFragment,
					circleFragment, shopFragment,meFragment};
			// After registration, the mine fragment is added first under tag "3", matching the tab
			// index initView already set to 3.
			if (ConstantUtils.fromRegister){
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.fragment_container, meFragment, "3")
						.commit();
			}else {
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.fragment_container, homePageFragment, "0")
						.commit();
			}
		}else {
			Log.d("tag","savedInstanceState != null" );
			// A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
			getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragments = new Fragment[]{ new HomePageFragment(), new TopicFragment(), new ShopFragment(), new MineFragment()};
			// The button initView selected is cleared before the saved index takes over, so only
			// one tab stays selected. For example, saved index 2 with initView's 0: button 0 is
			// deselected and button 2 is selected.
			mTabs[currentTabIndex].setSelected(false);
			currentTabIndex = index = savedInstanceState.getInt("currentTabIndex");
			mTabs[currentTabIndex].setSelected(true);
			for (int i = 0; i < fragments.length; i++) {
				if (getSupportFragmentManager().findFragmentByTag(String.valueOf(i)) != null)
					fragments[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
			}

			// Sends the homepage data update action once the fragment array is rebuilt.
			Intent intent = new Intent("action.receiver.homepage.date.updated");
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d("tag","onSaveInstanceState: " + outState);
		// The tab index is written before super saves the rest of the state; onCreate reads it
		// back under the same key.
		outState.putInt("currentTabIndex", currentTabIndex);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs FaceUtils' file loading off the main thread; its return value is discarded, so only the
	 * call's side effects count.
	 */
	private void setupAsyTask() {
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				FaceUtils.getInstance().getFileText(MainActivity.this);
				return null;
			}
		}.execute();
	}

	private void initView() {
		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.btn_homepage);
		mTabs[1] = (Button) findViewById(R.id.btn_circle);
		mTabs[2] = (Button) findViewById(R.id.btn_shop);
		mTabs[3] = (Button) findViewById(R.id.btn_me);
		//设置初始选中的tab
		if (ConstantUtils.fromRegister){
			// Both indexes start at 3, so the first switch away hides the mine fragment; otherwise
			// they stay at 0.
			currentTabIndex = 3;
			index = 3;
			mTabs[3].setSelected(true);
		}else {
			mTabs[0].setSelected(true);
		}
		ivUnreadNum = (ImageView) findViewById(R.id.iv_unreadNum);
		setUnreadDot();
	}

	public void onTabClicked(View view) {
		// The register start flag lasts only until the first tab click.
		if (ConstantUtils.fromRegister){
			ConstantUtils.fromRegister = false;
		}
		switch (view.getId()) {
			case R.id.btn_homepage:
				index = 0;
				break;
			case R.id.btn_circle:
				index = 1;
				break;
			case R.id.btn_shop:
				index = 2;
				break;
			case R.id.btn_me:
				index = 3;
				break;
		}
		// Tapping the tab already shown skips the transaction. The selection lines below still run
		// and leave the same button selected: current 1, tap circle, index 1, no transaction.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// A fragment is added only on its first visit, tagged with its index. Later switches
			// only hide and show it, so each fragment keeps its views.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index], String.valueOf(index));
			}
			trx.show(fragments[index]).commit();
		}
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 有未读消息广播
	 */
	private BroadcastReceiver receiverUnread = new BroadcastReceiver() {
		@Override
		public void onReceive(Context content, Intent intent) {
			setUnreadDot();
		}
	};

	/**
	 * Registered in onCreate through mContext, which is this activity, and unregistered in
	 * onDestroy, so the dot refreshes only while the activity exists.
	 */
	private void registerUnread() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.receiver.message.unread.updated");
		mContext.registerReceiver(receiverUnread,filter);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		mContext.unregisterReceiver(receiverUnread);
	}


	/**
	 * 设置有新消息提醒
	 */
	private void setUnreadDot() {
		// The dot follows the if_unread flag in the unread_dot preferences, and a missing flag
		// counts as false. The broadcast's intent is not read; it only triggers this reread.
		SharedPreferences unreadPreferences = getSharedPreferences("unread_dot", Context.MODE_PRIVATE);
		boolean ifUnread = unreadPreferences.getBoolean("if_unread",false);
		if(ifUnread){
			ivUnreadNum.setVisibility(View.VISIBLE);
		}else {
			ivUnreadNum.setVisibility(View.GONE);
		}
	}


	/**
	 * Time of the last hinted back press; 0 means none is pending, so the first press always shows
	 * the hint.
	 */
	private Long mLastEventTime = 0L;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a press at t=10000 ms stores that time. A second press at 13000 ms is
			// 3000 ms later, within 5000, so the image memory cache is cleared and the activity
			// finishes. At 16000 ms the hint would show again.
			if (System.currentTimeMillis() - mLastEventTime > 5000) {
				Toast.makeText(getApplicationContext(), "再按一次将退出应用!", Toast.LENGTH_SHORT).show();
				mLastEventTime = System.currentTimeMillis();
			} else {
				ImageLoader.getInstance().clearMemoryCache();
				mLastEventTime = 0L;
				finish();
			}
		} else {
			// Keys other than back get the default handling.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
