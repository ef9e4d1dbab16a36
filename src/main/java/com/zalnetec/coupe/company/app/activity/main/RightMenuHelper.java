/*
 * Builds the home screen's secondary (right) sliding menu and routes its four entries to their
 * screens. The owning activity calls initMenu once to attach the menu layout and register this
 * object as the click listener for each entry. onClick then opens the matching screen from the
 * activity.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.content.Intent;
import android.view.View;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.eticket.EticketMainActivity;
import com.zalnetec.coupe.company.app.activity.event.EventActivity;
import com.zalnetec.coupe.company.app.activity.magazine.MagazineActivity;
import com.zalnetec.coupe.company.app.activity.venue.VenueActivity;
import com.zalnetec.coupe.company.app.slidingmenu.lib.SlidingMenu;

/**
 * 主页的右菜单：杂志、场馆、活动和电子票
 */
public class RightMenuHelper implements View.OnClickListener {

	private final SlidingMenu slidingMenu;
	private final MainActivity activity;

	public RightMenuHelper(SlidingMenu slidingMenu, MainActivity activity) {
		this.slidingMenu = slidingMenu;
		this.activity = activity;
	}

	/**
	 * Call once the activity's own layout is set. The four ids are looked up on the activity after
	 * the secondary menu layout is attached, so that layout has to be part of the activity's view
	 * tree by then. Otherwise findViewById returns null and registering the listener throws.
	 */
	public void initMenu() {
		slidingMenu.setSecondaryMenu(R.layout.older10_right_menu);
		activity.findViewById(R.id.txt_right_menu_magazine).setOnClickListener(this);
		activity.findViewById(R.id.txt_right_menu_venue).setOnClickListener(this);
		activity.findViewById(R.id.txt_right_menu_event).setOnClickListener(this);
		activity.findViewById(R.id.txt_right_menu_eticket).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case starts a new screen without closing the menu or the main activity. Clicks from
		// views whose id is not listed do nothing.
		switch (v.getId()) {
		case R.id.txt_right_menu_magazine:
			activity.startActivity(new Intent(activity, MagazineActivity.class));
			break;
		case R.id.txt_right_menu_venue:
			activity.startActivity(new Intent(activity, VenueActivity.class));
			break;
		case R.id.txt_right_menu_event:
			activity.startActivity(new Intent(activity, EventActivity.class));
			break;
		case R.id.txt_right_menu_eticket:
			activity.startActivity(new Intent(activity, EticketMainActivity.class));
			break;
		}
	}
}
