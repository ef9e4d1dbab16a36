/*
 * Handles the category response for MainClassifyFragment. On failure it toasts and swaps the
 * content for the loading text. On success it fills the categories and themes lists, gives each
 * grid a MainClassifyAdpter and marks the fragment loaded. The two click listeners read those same
 * lists by position.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.MainClassifyAdpter;
import com.zalnetec.coupe.company.app.model.Category;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

import java.util.ArrayList;

/**
 * 分类的返回（Category）：分类（catalogue）放在第一个表格，主题（theme）放在第二个；失败时隐藏内容，
 * 显示"加载失败"（点击重新加载）
 */
public class ClassifyHandler extends Handler {

	private final MainClassifyFragment fragment;

	public ClassifyHandler(MainClassifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// The fragment's activity field is cast to BaseActivity to reach _dismiss and toast.
		BaseActivity activity = (BaseActivity) fragment.activity;
		activity._dismiss();
		Category info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, Category.class) : null;
		if (info == null || !"1".equals(info.getCode())) {
			activity.toast.show(info == null ? activity.getString(R.string.network_error) : info.getMsg());
			fragment.contentLayout.setVisibility(View.GONE);
			fragment.loadingText.setVisibility(View.VISIBLE);
			return;
		}
		// categories is refilled in place while themes is replaced with a new list. Both adapters
		// are rebuilt right after, so the grids and click listeners read the new data either way.
		fragment.categories.clear();
		fragment.categories.addAll(info.getData().getCatalogue());
		fragment.themes = new ArrayList<>(info.getData().getTheme());
		fragment.categoryGrid.setAdapter(new MainClassifyAdpter(activity, fragment.categories));
		fragment.themeGrid.setAdapter(new MainClassifyAdpter(activity, fragment.themes));
		fragment.contentLayout.setVisibility(View.VISIBLE);
		fragment.loadingText.setVisibility(View.GONE);
		fragment.loaded = true;
	}
}
