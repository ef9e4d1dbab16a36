/*
 * Hosts the main screen. It restores a stored login into the MyApplication singleton, wraps the
 * content in a SlidingMenu with a left and a secondary (right) menu, and switches between two
 * fragments in one container as the two radio buttons are checked. The title's left and right
 * buttons open the two menus. The back key closes the right menu if it is open, and otherwise
 * warns on the first press and finishes on a later one. When no main_tip value is stored, it
 * launches ShowMainTipShowActivity with request 1, and a result of 1 makes the left menu's hint
 * visible.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.event.ActivityEventListener;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.LoginInfo;
import com.zalnetec.coupe.company.app.model.LoginInfoData;
import com.zalnetec.coupe.company.app.slidingmenu.lib.SlidingMenu;
import com.zalnetec.coupe.company.app.util.AppUtil;
import com.zalnetec.coupe.company.app.util.NetworkChecker;

/**
 * 主Activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ActivityEventListener
{
	private RadioButton newsRadio;
	private RadioButton classifyRadio;
	private LeftMenuHelper leftMenu;// 左菜单的帮助类
	private RightMenuHelper rightMenu;// 右菜单的帮助类
	private FragmentManager fragmentManager;
	private MainNewestFragment newestFragment;
	private MainClassifyFragment classifyFragment;
	/**
	 * Tag of the fragment now shown. showFragment reads it to find the fragment to hide, so
	 * callers must set it after that call, not before.
	 */
	private String currentTag;
	private SlidingMenu slidingMenu;
	/**
	 * Set by the first back press while the right menu is hidden; once it is true, the next such
	 * press finishes the activity.
	 */
	private Boolean exitPending = false;

	/**
	 * Skips super and writes nothing to outState, so neither the views nor the fragment manager
	 * save state, and onCreate builds new fragments each time.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.older10_main_activity);
		// initTitleViews must run after setContentView, because it looks up views in this layout
		// and sets the radio listeners.
		initTitleViews();
		initData();
		titleRight.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
	}

	/**
	 * 初始化一些值
	 */
	private void initData()
	{
		// A non-empty stored token counts as a saved login. Its icon, nickname, token and phone
		// are copied into a new LoginInfo, and the application is marked enabled.
		String loginToken = AppUtil.getString(this, "login_token");
		if (!"".equals(loginToken))
		{
			LoginInfo loginInfo = new LoginInfo();
			LoginInfoData dataInfo = new LoginInfoData();
			dataInfo.setIcon(AppUtil.getString(this, "login_icon_url"));
			dataInfo.setNickname(AppUtil.getString(this, "login_nickname"));
			dataInfo.setToken(AppUtil.getString(this, "login_token"));
			loginInfo.setPhone(AppUtil.getString(this, "login_phone"));
			loginInfo.setData(dataInfo);
			MyApplication.getInstance().setLoginInfo(loginInfo);
			MyApplication.getInstance().setEnabled(true);
		}
		fragmentManager = getSupportFragmentManager();
		newestFragment = new MainNewestFragment();
		classifyFragment = new MainClassifyFragment();
		// The sliding menu is configured and attached before either helper is built, because both
		// helpers are given it and call initMenu right after.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_offset);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setSecondaryMenuOffset(0);
		leftMenu = new LeftMenuHelper(slidingMenu, this);
		leftMenu.initMenu();
		leftMenu.refresh();
		rightMenu = new RightMenuHelper(slidingMenu, this);
		rightMenu.initMenu();
		// An empty main_tip means the tip has not been shown yet. The value is stored right after
		// launch, so the next onCreate finds it set and skips the tip.
		if ("".equals(AppUtil.getString(this, "main_tip")))
		{
			Intent intent = new Intent(MainActivity.this, ShowMainTipShowActivity.class);
			startActivityForResult(intent, 1);
			AppUtil.putString(MainActivity.this, "main_tip", "main_tip");
			MyApplication.getInstance().active = true;
		}
		// The newest-articles fragment is shown first. currentTag is not set yet, so there is no
		// previous fragment to hide.
		showFragment(newestFragment, null, "NEWS_TAG");
		currentTag = "NEWS_TAG";
		NetworkChecker networkChecker = new NetworkChecker(this, false);
		networkChecker.check();
	}

	@Override
	protected void initTitleViews()
	{
		super.initTitleViews();
		getWindow().setBackgroundDrawable(null);
		titleImage.setVisibility(View.VISIBLE);
		titleLeft.setBackgroundResource(R.drawable.users_left);
		titleRight.setBackgroundResource(R.drawable.main_events);
		newsRadio = (RadioButton) findViewById(R.id.rbt_main_news);
		classifyRadio = (RadioButton) findViewById(R.id.rbt_main_classifty);
		newsRadio.setOnCheckedChangeListener(this);
		classifyRadio.setOnCheckedChangeListener(this);
	}

	/**
	 * Only the branch that is both enabled and logged in changes the left menu's sign label to the
	 * signed-in text. Every branch gives titleLeft the same background.
	 */
	public void updateSignState()
	{
		if (!MyApplication.getInstance().getEnabled())
		{
			titleLeft.setBackgroundResource(R.drawable.users_left);
		}
		else
		{
			if (MyApplication.getInstance().getLoggedIn())
			{
				leftMenu.signText.setBackgroundResource(R.drawable.main_left_sign1);
				leftMenu.signText.setText("今日已签到");
				titleLeft.setBackgroundResource(R.drawable.users_left);
			}
			else
			{
				titleLeft.setBackgroundResource(R.drawable.users_left);
			}
		}
	}

	/**
	 * 界面跳转清空
	 * 
	 */
	private void showFragment(Fragment to, Bundle bundle, String fragmentTag)
	{
		// Hides the current fragment in its own transaction. It then shows the target if its tag
		// is already known and it is added, or else adds it to the container under that tag. For
		// example, going from news to classify the first time hides NEWS_TAG and adds
		// CLASSIFY_TAG; going back hides CLASSIFY_TAG and only shows the news fragment.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment from = fragmentManager.findFragmentByTag(currentTag);
		if (from != null && from.isAdded())
		{
			fragmentManager.beginTransaction().hide(from).commit();
		}
		if (fragmentManager.findFragmentByTag(fragmentTag) != null && to.isAdded())
		{
			fragmentManager.beginTransaction().show(to).commit();
		}
		else
		{
			transaction.add(R.id.ll_main_show_view, to, fragmentTag);
			transaction.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 1 is the tip screen, which sets result 1 when its image is tapped; that result
		// reveals the left menu's hint view.
		if (requestCode == 1 && resultCode == 1)
		{
			if(leftMenu!=null){
				leftMenu.hintView.setVisibility(View.VISIBLE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// A radio change fires for the button being unchecked as well as the one being checked.
		// Only the checked one switches fragments.
		if (isChecked)
		{
			switch (buttonView.getId())
			{
				case R.id.rbt_main_news:
					showFragment(newestFragment, null, "NEWS_TAG");
					currentTag = "NEWS_TAG";
					break;
				case R.id.rbt_main_classifty:
					showFragment(classifyFragment, null, "CLASSIFY_TAG");
					currentTag = "CLASSIFY_TAG";
					break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// The left title button opens the left menu, and the right one opens the secondary menu.
		switch (v.getId())
		{
			case R.id.txt_title_left:
				slidingMenu.showMenu();
				break;
			case R.id.txt_title_rigth:
				slidingMenu.showSecondaryMenu();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back while the right menu is open only closes that menu. The method returns exitPending
		// instead of calling super, so the handled flag follows that field.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (!slidingMenu.isSecondaryMenuShowing())
			{
				if (!exitPending)
				{
					ToastHelper.show("再按一次就退出了");
				}
				else
				{
					finish();
				}
				exitPending = true;
			}
			else
			{
				slidingMenu.showContent();
			}
			return exitPending;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// leftMenu is built in onCreate, so it exists here. The menu is refreshed before the sign
		// label is updated each time the screen comes back.
		leftMenu.refresh();
		updateSignState();
	}
}
