/*
 * Shows the favourites screen as one fragment per tab inside the fl_collect_show container. The
 * checked radio button sets currentIndex: 0 for articles, 1 for events, 2 for venues. showFragment
 * then swaps in a newly built fragment for that index. onResume calls showFragment too, so every
 * resume rebuilds the current tab's fragment. Together with the call from onCreate, the first
 * start therefore builds it twice.
 */
package com.zalnetec.coupe.company.app.activity.collect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;

/**
 * 	收藏界面（Fragment 方式）
 */
public class CollectActivity1 extends BaseActivity implements OnClickListener,OnCheckedChangeListener{

	private FragmentManager fragmentManager;
	
	 private RadioButton wenzhangRadio;
	 private RadioButton huodongRadio;
	 private RadioButton  changguanRadio;
	 
	 /**处于选中状态的按钮标识 0, 文章 1,活动 2场馆 */
	private int currentIndex=0;
	
	private void initFragmentManager(){
		// fragmentManager must be set before the first showFragment call, which uses it.
		fragmentManager = getSupportFragmentManager();
		showFragment();
	}
	
	/**
	 * 根据选中的按钮创建对应的Fragment
	 */
	private  void showFragment(){
		Fragment fragment;
		switch (currentIndex) {
		case 0:
			fragment=new CollectInfoListFragment();
			break;
		case 1:
			fragment=new CollectEventFragment();
			break;
		case 2:
			fragment=new CollectVenueFragment();
			break;
		default:
			// An index outside 0 to 2 returns without any transaction, so the current fragment
			// stays.
			return;
		}
		// replace removes whatever fragment the container holds, so each tab switch discards the
		// previous tab's fragment and its state.
		fragmentManager.beginTransaction().replace(R.id.fl_collect_show, fragment).commit();
	}
	
	/**
	 * 初始化控件
	 * @see com.zalnetec.coupe.company.app.BaseActivity#initTitleViews()
	 */
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleCenter.setText("收藏");
		titleLeft.setBackgroundResource(R.drawable.right_back);
		wenzhangRadio=(RadioButton)findViewById(R.id.rbt_collect_wenzhang);
		huodongRadio=(RadioButton)findViewById(R.id.rbt_collect_huodong);
		changguanRadio=(RadioButton)findViewById(R.id.rbt_collect_changguan);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_activity);
		initTitleViews();
		// Runs after initTitleViews, although showFragment only needs the content view to provide
		// the container.
		initFragmentManager();
        
        titleLeft.setOnClickListener(this);
        wenzhangRadio.setOnCheckedChangeListener(this);
        huodongRadio.setOnCheckedChangeListener(this);
        changguanRadio.setOnCheckedChangeListener(this);
        
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the selected tab each time the activity returns to the foreground.
		showFragment();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rbt_collect_wenzhang:
				//文章
				currentIndex=0;
				showFragment();
				
				break;
				
			case R.id.rbt_collect_huodong:
				//活动
				currentIndex=1;
				showFragment();
				break;
				
			case R.id.rbt_collect_changguan:
				//场馆
				currentIndex=2;
				showFragment();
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
			//返回
			finish();
			break;

		}
	}
}
