/*
 * Reuses the event list fragment for saved events by setting the inherited needToken flag in an
 * instance initializer, before any lifecycle call.
 */
package com.zalnetec.coupe.company.app.activity.collect;

import com.zalnetec.coupe.company.app.activity.event.HostEventFragment;

/**
 * 收藏界面 -活动收藏
 * 
 */
public class CollectEventFragment extends HostEventFragment {
	{
		needToken = true;
	}

}
