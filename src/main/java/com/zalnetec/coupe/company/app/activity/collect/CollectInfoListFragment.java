/*
 * Reuses the newest-articles fragment for saved articles by setting the inherited needToken flag
 * when it attaches to its activity.
 */
package com.zalnetec.coupe.company.app.activity.collect;

import android.app.Activity;

import com.zalnetec.coupe.company.app.activity.main.MainNewestFragment;

/**
 * 收藏界面 -文章收藏
 * 
 */
public class CollectInfoListFragment extends MainNewestFragment {
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		needToken=true;
	}

}
