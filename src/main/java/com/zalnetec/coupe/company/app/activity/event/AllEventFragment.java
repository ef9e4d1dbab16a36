/*
 * Reuses the event list fragment with order "3", set before the parent's first request reads it.
 */
package com.zalnetec.coupe.company.app.activity.event;

import android.os.Bundle;

/**
 * 全部
 * 
 */
public class AllEventFragment extends HostEventFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		this.order = "3";
		super.onActivityCreated(savedInstanceState);
	}
}
