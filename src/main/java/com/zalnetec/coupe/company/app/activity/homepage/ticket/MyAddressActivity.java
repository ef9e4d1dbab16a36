/*
 * Lists the signed-in user's saved addresses, fetched with ConstantUtils.token, and lets the user
 * pick, add, edit or delete one. Tapping a row broadcasts the chosen address within the app and,
 * when the ifSelected extra is true, closes the screen so it acts as a picker. Add and edit open
 * AddAddressActivity with type 0 or 1. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, reloads the list whenever an address-updated broadcast arrives, and a
 * delete also reloads it.
 */
package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.MyAddressAdapter;
import com.zalnetec.coupe.company.app.model.Address;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.EmptyView;
import com.zalnetec.coupe.company.app.view.TitleView;
import com.zalnetec.coupe.company.app.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity {
	private Context mContext;
	private ListView lvAddress;
	private MyAddressAdapter myAddressAdapter;
	private List<Address> addressList = new ArrayList<Address>();
	/**
	 * Picker mode, read from the extra; passed to the adapter, and it decides whether a tap closes
	 * the screen.
	 */
	private boolean ifSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_activity);
		mContext = this;
		// getBoolean returns false when the key is absent.
		ifSelected = getIntent().getExtras().getBoolean("ifSelected");
		setupTitleView();
		initWidget();
		getAddressList();
		registerGetMyAddress();
	}

	private void setupTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftBtnImage(R.mipmap.back);
		titleView.setLeftText(getResources().getString(R.string.my_address));
		titleView.setRightBtnImage(R.mipmap.btn_add);
		titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightImageOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddAddressActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
	}

	private void initWidget() {
		lvAddress = (ListView) findViewById(R.id.lv_myAddress);
		myAddressAdapter = new MyAddressAdapter(mContext, addressList, ifSelected);
		lvAddress.setAdapter(myAddressAdapter);
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setPackage limits delivery to receivers in this app.
				Intent intent = new Intent("action.receiver.activity.choose.address.updated");
				intent.setPackage(getPackageName());
				// Reads the current list field, which the adapter was built from, so positions
				// still line up after a reload.
				intent.putExtra("address", addressList.get(position));
				sendBroadcast(intent);
				if (ifSelected) {
					finish();
				}
			}
		});

		lvAddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setMessage("针对选中的地址，请选择相应操作。\n取消，请点击框外空白处");
				builder.setTitle("提示");
				builder.setPositiveButtonBg(R.color.blue_button);
				builder.setNegativeButtonBg(R.color.red_button);
				builder.setPositiveButton("编辑",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								//编辑
								Address address = addressList.get(position);
								Intent intent = new Intent(mContext, AddAddressActivity.class);
								// Type 1 marks an edit of the passed address; type 0, set by the
								// add button, marks a new one.
								intent.putExtra("type", 1);
								intent.putExtra("address", address);
								startActivity(intent);
							}
						});
				builder.setNegativeButton("删除",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								//删除
								deleteAddress(addressList.get(position).getId());
							}
						});
				builder.create().show();
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

	private void getAddressList() {
		PostRequest request = new PostRequest(mContext);
		BaseRequest baseRequest = new BaseRequest();
		String url = String.format("/api_v12-ticket-getUseraddress?token=%s", ConstantUtils.token);
		request.setParams(url, baseRequest);
		request.setResponseCallBack(new CallBack<String, BaseResponse>() {
			@Override
			public void execute(String s, BaseResponse jsonObject) {
				// The adapter is rebuilt from the new list, because the field now points to a list
				// object the old adapter does not hold; a reply without a list counts as an empty one.
				addressList = BaseResponse.orEmpty(jsonObject.getAddressList());
				// An empty reply adds an EmptyView next to the list, which the list shows while it
				// has no rows.
				if(addressList != null && addressList.size() == 0) {
					EmptyView emptyView = new EmptyView(mContext);
					emptyView.setText(mContext.getResources().getText(R.string.no_address).toString());
					((ViewGroup) lvAddress.getParent()).addView(emptyView);
					lvAddress.setEmptyView(emptyView);
				}
				myAddressAdapter = new MyAddressAdapter(mContext, addressList, ifSelected);
				lvAddress.setAdapter(myAddressAdapter);
			}
		});
	}

	private void deleteAddress(String id){
		PostRequest request = new PostRequest(mContext);
		Address address = new Address();
		// The delete request sends an Address that carries only the token and the id.
		address.setToken(ConstantUtils.token);
		address.setId(id);
		request.setParams("/api_v12-ticket-deleteUseraddress", address);
		request.setResponseCallBack(new CallBack<String, BaseResponse>() {
			@Override
			public void execute(String s, BaseResponse jsonObject) {
				// After deletion the list is fetched again from the server rather than edited
				// locally.
				Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
				getAddressList();
			}
		});
	}

	private void registerGetMyAddress(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.receiver.activity.address.updated");
		// Registered here and unregistered in onDestroy; the two must stay paired, because
		// unregisterReceiver throws for a receiver that is not registered.
		mContext.registerReceiver(receiverMyAddress, filter);
	}

	private BroadcastReceiver receiverMyAddress = new BroadcastReceiver() {
		@Override
		public void onReceive(Context content, Intent intent) {
			// Any broadcast with the address-updated action reloads the list from the server.
			getAddressList();
		}
	};

	@Override
	public void onDestroy(){
		super.onDestroy();
		mContext.unregisterReceiver(receiverMyAddress);
	}
}
