/*
 * Builds the main page's sliding left menu and handles its clicks. initMenu must run first,
 * because it sets the menu layout on the SlidingMenu and looks up the views that refresh and
 * onClick use. refresh shows the logged-in user's nickname and avatar or the login prompt. onClick
 * routes each entry to its screen. The sign-in and collect entries are gated on login: users who
 * are not logged in get a toast carrying the LoginForMainActivity intent.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.about.SetActivity;
import com.zalnetec.coupe.company.app.activity.collect.CollectActivity;
import com.zalnetec.coupe.company.app.activity.login.LoginForMainActivity;
import com.zalnetec.coupe.company.app.activity.search.SearchActivity;
import com.zalnetec.coupe.company.app.activity.sign.SignInActivity;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.LoginInfoData;
import com.zalnetec.coupe.company.app.slidingmenu.lib.SlidingMenu;
import com.zalnetec.coupe.company.app.util.ToastUtils;

/**
 * 主页的左菜单：用户（未登录时去登录，已登录时去设置）、签到、我的收藏、搜索和设置。签到和收藏要先登录。
 * signInCount：连续签到的天数，签到页显示它
 */
public class LeftMenuHelper implements View.OnClickListener {

	/**
	 * Static, so one value is shared by every menu instance and by any code that reads it.
	 */
	public static String signInCount = "";

	TextView signText;// 签到
	View hintView;// 首次使用的提示

	private final SlidingMenu slidingMenu;
	private final MainActivity activity;
	/**
	 * Looked up in initMenu, so refresh needs initMenu to have run first.
	 */
	private ImageView avatarImage;
	private TextView nicknameText;

	public LeftMenuHelper(SlidingMenu slidingMenu, MainActivity activity) {
		this.slidingMenu = slidingMenu;
		this.activity = activity;
	}

	public void initMenu() {
		// The menu layout is set before the lookups below, so the views exist when they run.
		slidingMenu.setMenu(R.layout.older10_left_menu);
		avatarImage = (ImageView) activity.findViewById(R.id.img_left_menu_avatar);
		nicknameText = (TextView) activity.findViewById(R.id.txt_left_menu_nickname);
		signText = (TextView) activity.findViewById(R.id.txt_left_menu_sign);
		hintView = activity.findViewById(R.id.img_left_menu_hint);
		activity.findViewById(R.id.ll_left_menu_user).setOnClickListener(this);
		signText.setOnClickListener(this);
		activity.findViewById(R.id.txt_left_menu_collect).setOnClickListener(this);
		activity.findViewById(R.id.txt_left_menu_search).setOnClickListener(this);
		activity.findViewById(R.id.txt_left_menu_set).setOnClickListener(this);
	}

	/**
	 * 显示当前的登录用户（头像、昵称），签到恢复为未签到（已签到由MainActivity.updateSignState显示）
	 */
	public void refresh() {
		// getEnabled is the flag keepLogin sets to true. When it is true, getLoginInfo must hold
		// data, or getData fails here.
		if (MyApplication.getInstance().getEnabled()) {
			LoginInfoData user = MyApplication.getInstance().getLoginInfo().getData();
			nicknameText.setText(user.getNickname());
			ImageLoader.getInstance().displayImage(user.getIcon(), avatarImage);
		} else {
			nicknameText.setText(R.string.older10_click_login);
			avatarImage.setImageResource(R.drawable.about_user);
		}
		signText.setBackgroundResource(R.drawable.older10_left_sign);
		signText.setText(R.string.older10_sign_in);
	}

	@Override
	public void onClick(View v) {
		// The login intent is built on every click but used only by the user entry or the
		// not-logged-in toasts.
		boolean loggedIn = MyApplication.getInstance().getEnabled();
		Intent login = new Intent(activity, LoginForMainActivity.class);
		switch (v.getId()) {
		case R.id.ll_left_menu_user:
			// User entry: settings when logged in, the login page otherwise.
			activity.startActivity(loggedIn ? new Intent(activity, SetActivity.class) : login);
			break;
		case R.id.txt_left_menu_sign:
			if (loggedIn) {
				Intent sign = new Intent(activity, SignInActivity.class);
				// The "is" extra carries getLoggedIn, a separate flag from the getEnabled value
				// checked above.
				sign.putExtra("is", MyApplication.getInstance().getLoggedIn());
				activity.startActivity(sign);
			} else {
				// Not logged in: the login intent is handed to ToastUtils.show instead of being
				// started here.
				ToastUtils.show(activity, "请先登录!", login, false);
			}
			break;
		case R.id.txt_left_menu_collect:
			if (loggedIn) {
				activity.startActivity(new Intent(activity, CollectActivity.class));
			} else {
				ToastUtils.show(activity, "请先登录!", login, false);
			}
			break;
		// Search and settings open whether or not the user is logged in.
		case R.id.txt_left_menu_search:
			activity.startActivity(new Intent(activity, SearchActivity.class));
			break;
		case R.id.txt_left_menu_set:
			activity.startActivity(new Intent(activity, SetActivity.class));
			break;
		}
	}
}
