/*
 * Loads the user's saved venues, ordered with order=1 and authenticated with the login token, and
 * lists them with VenueAdpter. The fragment makes no request of its own: it casts its host
 * activity to BaseActivity and calls requestGet and _dismiss there. onAttach stores the activity,
 * and onCreateView inflates the root view once. onActivityCreated then binds the list and starts
 * the request, and the handler fills the list on success.
 */
package com.zalnetec.coupe.company.app.activity.collect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.VenueAdpter;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.VenuList;
import com.zalnetec.coupe.company.app.model.ZXResponse;
import com.zalnetec.coupe.company.app.util.JsonUtil;
import com.zalnetec.coupe.company.app.util.ToastUtils;
import com.zalnetec.coupe.company.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏界面 -场馆收藏
 * 
 * 
 */
public class CollectVenueFragment extends Fragment {
	
	/** 碎片的跟布局 */
	private View rootView;
	PullToRefreshListView listView;
	VenueAdpter adapter;
	Activity activity;
	
	/** 场馆列表 */
	ArrayList<VenuList> venueList;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The stored activity is cast to BaseActivity for requests and dialogs, so this fragment
		// only works inside a BaseActivity.
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Caches the inflated view, so later onCreateView calls return the same view instead of
		// inflating again.
		if (rootView==null) {
			rootView=inflater.inflate(R.layout.collect_venue_fragment, null);
		}
		return rootView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list has to be bound before loadVenues, because the handler sets its adapter.
		initListView();
		loadVenues();
	}

	/**
	 * 初始化控件
	 */
	private void initListView(){
		listView=(PullToRefreshListView) rootView.findViewById(R.id.lv_venue_show);
	}
	
	/**
	 * 加载场馆信息
	 */
	private void loadVenues(){
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("order","1");
		// Requires stored login info, just like the other favourites loads.
		paramMap.put("token", MyApplication.getInstance().getLoginInfo().getData().getToken());
		((BaseActivity)activity).requestGet("https://api.example/info/venueList", paramMap, handler, "正在加载...", true);
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			((BaseActivity) activity)._dismiss();
			switch(msg.what){
			case BaseActivity.REQUEST_SUCC:
				String result = (String) msg.obj;
				ZXResponse<VenuList> response = JsonUtil
						.getGsonInstance().fromJson(result,
								new TypeToken<ZXResponse<VenuList>>() {
								}.getType());
				if (response.getCode()==0) {
					// Each successful reply replaces the whole list and adapter; there is no
					// paging or appending.
					venueList=(ArrayList<VenuList>) response.getData();
					adapter = new VenueAdpter(activity, venueList);
					listView.setAdapter(adapter);
				}else {
					// On a non-zero code the server's message is shown in a toast.
					new ToastUtils(activity).showToast(response.getMsg());
				}
				break;
			case BaseActivity.REQUEST_FAIL:
				
				break;
			}
		};
	};
	
	
}
