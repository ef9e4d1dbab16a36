/*
 * Applies the popular-tags reply to SearchActivity. It closes the loading dialog and, on success,
 * puts a new SearchAdpter on the tag grid; on failure it shows a toast and leaves the grid
 * unchanged.
 */
package com.zalnetec.coupe.company.app.activity.search;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.SearchAdpter;
import com.zalnetec.coupe.company.app.model.SearchLableInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 热门标签的返回（SearchLableInfo）：把标签显示在标签表格里，失败时提示
 */
public class SearchTagHandler extends Handler {

	private final SearchActivity activity;

	public SearchTagHandler(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		// A what other than REQUEST_SUCC, or a null parse result, becomes the network-error toast.
		// A reply whose code is not "1" shows the server message.
		SearchLableInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, SearchLableInfo.class) : null;
		if (info == null || !"1".equals(info.getCode())) {
			activity.toastHelper.show(info == null ? activity.getString(R.string.network_error) : info.getMsg());
			return;
		}
		// The adapter is stored on the activity because SearchTagItemClickListener reads tags back
		// from it by position.
		activity.tagAdapter = new SearchAdpter(activity, info.getData().getTags());
		activity.tagGrid.setAdapter(activity.tagAdapter);
	}
}
