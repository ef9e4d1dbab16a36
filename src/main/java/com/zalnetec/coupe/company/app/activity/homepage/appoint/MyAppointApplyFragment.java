/*
 * Fragment that lists the user's crowd-funding applications in a pull-to-refresh list, loaded 10
 * per page from an endpoint that carries the shared token. Refresh resets to page 1 and replaces
 * the list with the response; load-more increments the page and appends, and isLoadMore tells the
 * callback which of the two to do. Long-pressing a row opens a confirmation dialog whose positive
 * button posts a delete for that row's id and then refreshes. The inflated view is cached in a
 * field and reused whenever the view is recreated.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.MyAppointApplyAdapter;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.model.Stadium;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.EmptyView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class MyAppointApplyFragment extends Fragment implements
		PullUpDownListView.IListViewListener {
	private Context mContext;
	private PullUpDownListView lvApplyList;
	private MyAppointApplyAdapter applyAdapter;
	private List<MyAppoint> appointList = new ArrayList<MyAppoint>();
	private int currentPage = 1;
	private View view;
	/**
	 * When false, the next response replaces appointList; when true, it is appended. Only
	 * onRefresh and onLoadMore set it.
	 */
	private boolean isLoadMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating only once keeps the same view, and the list inside it, across repeated
		// onCreateView calls.
		if (view == null) {
			view = inflater.inflate(R.layout.apply_fragment, container, false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Because onSaveInstanceState always stores true, any recreation that has saved state
		// hides this fragment.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isHidden"))
			getFragmentManager().beginTransaction().hide(this).commit();

		mContext = getActivity();
		setupListview();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isHidden", true);
	}

	private void setupListview() {
		lvApplyList = (PullUpDownListView) getView().findViewById(
				R.id.lv_applyList);
		lvApplyList.setPullLoadEnable(true);
		lvApplyList.setPullRefreshEnable(true);
		lvApplyList.setListViewListener(this);
		lvApplyList.startPullRefresh();

		applyAdapter = new MyAppointApplyAdapter(mContext, appointList);
		lvApplyList.setAdapter(applyAdapter);

		lvApplyList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The clicked position is one ahead of appointList, so long-pressing
						// position 1 selects the first application.
						final MyAppoint myAppoint = appointList
								.get(position - 1);
						CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
						builder.setMessage(String.format(
								"确定要删除\"%s\"的众筹申请？", myAppoint.getTitle()));
						builder.setTitle("提示");
						builder.setPositiveButtonBg(R.color.blue_button);
						builder.setNegativeButtonBg(R.color.red_button);
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										// The row's id is sent as the venue id of the delete
										// request.
										deleteApply(myAppoint.getId());
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
	}

	private void getApplyList() {
		PostRequest postRequest = new PostRequest(mContext);
		BaseRequest baseRequest = new BaseRequest();

		// For page 2 this yields /api_v12-index-crowdApply-pagesize-10-currentPage-2?token=
		// followed by ConstantUtils.token.
		String url = String.format("/api_v12-index-crowdApply-pagesize-%s-currentPage-%s?token=%s",
				10, currentPage, ConstantUtils.token);

		postRequest.setParams(url, baseRequest);

		postRequest
				.setResponseCallBack(new CallBack<String, BaseResponse>() {

					@Override
					public void execute(String url, BaseResponse baseResponse) {
						if (baseResponse.getCurrentPage() == -1) {
							lvApplyList.setPullLoadEnable(false);
						}
						// After reassignment, appointList is no longer the object the adapter was
						// built with, so update is what hands the new list to the adapter.
						if (isLoadMore) {
							appointList.addAll(BaseResponse.orEmpty(baseResponse.getApplyList()));
						} else {
							appointList = BaseResponse.orEmpty(baseResponse.getApplyList());
						}

						if (appointList != null) {
							if (appointList.size() == 0) {
								EmptyView empty = new EmptyView(mContext);
								empty.setText(mContext.getResources()
										.getText(R.string.no_apply)
										.toString());
								((ViewGroup) lvApplyList.getParent())
										.addView(empty);
								lvApplyList.setEmptyView(empty);
							} else {
								applyAdapter.update(appointList);
							}
						}
					}
				});
	}

	private void deleteApply(String venueId) {
		PostRequest postRequest = new PostRequest(mContext);
		Stadium stadium = new Stadium();
		stadium.setToken(ConstantUtils.token);
		stadium.setVenueId(venueId);

		postRequest.setParams("/api-index-deleteCrowdapply",
				stadium);

		postRequest
				.setResponseCallBack(new CallBack<String, BaseResponse>() {

					@Override
					public void execute(String url, BaseResponse baseResponse) {
						// Shows success and reloads from page 1 without inspecting baseResponse.
						Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT)
								.show();
						onRefresh();
					}
				});
	}

	@Override
	public void onRefresh() {
		// Refresh order: switch to replace mode, return to page 1, and re-enable the load-more
		// that a last-page response may have turned off.
		isLoadMore = false;
		currentPage = 1;
		lvApplyList.setPullLoadEnable(true);
		appointList.clear();
		getApplyList();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Once set, isLoadMore stays true until the next onRefresh.
		if (!isLoadMore) {
			isLoadMore = true;
		}
		currentPage++;
		getApplyList();
		onLoad();
	}

	private void onLoad() {
		if (lvApplyList != null) {
			lvApplyList.stopRefresh();
			lvApplyList.stopLoadMore();
			lvApplyList.setRefreshTime(getResources().getString(
					R.string.xlistview_refresh_time_just_now));
		}
	}
}
