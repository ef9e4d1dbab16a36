/*
 * Hosts two event-list fragments in one container and swaps them when one of two radio buttons
 * becomes checked. onCreate inflates the layout, looks up the title and radio views, shows the
 * host fragment under HOST_TAG, then wires the listeners. Each switch hides the fragment that
 * currentTag names and shows or adds the chosen one, so currentTag is the state every switch
 * depends on.
 */
package com.zalnetec.coupe.company.app.activity.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;

/**
 * 全部活动
 * 
 */
public class EventActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private RadioButton hottestButton, allButton;
	private FragmentManager fragmentManager;

	private HostEventFragment hostFragment;

	private AllEventFragment allFragment;

	/**
	 * Tag of the fragment now shown; switchFragment reads it to find what to hide, so every call
	 * site assigns it right after switching.
	 */
	private String currentTag;

	/**
	 * Hides the fragment under currentTag and then shows or adds the one for tag. The caller must
	 * update currentTag afterwards, or the next switch will hide the wrong fragment.
	 */
	private void switchFragment(Fragment fragment, Bundle arguments,
			String tag) {
		// This transaction is committed only on the add path; hide and show each run in a separate
		// transaction of their own.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment oldFragment = fragmentManager
				.findFragmentByTag(currentTag);
		if (null != oldFragment && oldFragment.isAdded()) {
			fragmentManager.beginTransaction().hide(oldFragment).commit();
		}

		Fragment newFragment = fragmentManager.findFragmentByTag(tag);
		if (null != newFragment && fragment.isAdded()) {
			fragmentManager.beginTransaction().show(fragment).commit();

		} else {
			fragment.setArguments(arguments);
			transaction.add(R.id.ll_event_show, fragment, tag);
			transaction.commit();
		}
	}

	private void initFragments() {
		fragmentManager = getSupportFragmentManager();
		hostFragment = new HostEventFragment();
		allFragment = new AllEventFragment();
		// Shows the host list first and only then records HOST_TAG, matching the order
		// switchFragment expects.
		switchFragment(hostFragment, null, "HOST_TAG");
		currentTag = "HOST_TAG";
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleCenter.setText("活动");
		titleLeft.setBackgroundResource(R.drawable.right_back);
		hottestButton = (RadioButton) findViewById(R.id.rbt_event_hottest);
		allButton = (RadioButton) findViewById(R.id.rbt_event_all);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a radio button also fires this callback; acting only on the checked one means
		// each change switches once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rbt_event_hottest:
				switchFragment(hostFragment, null, "HOST_TAG");
				currentTag = "HOST_TAG";
				break;
			case R.id.rbt_event_all:
				switchFragment(allFragment, null, "ALL_TAG");
				currentTag = "ALL_TAG";
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_title_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_activity);
		// initTitleViews must run before the listener wiring below, since it assigns the radio
		// button fields used there.
		initTitleViews();
		initFragments();
		titleLeft.setOnClickListener(this);
		hottestButton.setOnCheckedChangeListener(this);
		allButton.setOnCheckedChangeListener(this);
	}
}
