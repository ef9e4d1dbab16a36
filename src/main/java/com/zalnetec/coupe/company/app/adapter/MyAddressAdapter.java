/*
 * List adapter for Address rows with name, telephone and address. A choose label is shown only
 * when the adapter was built with ifSelected true. The flag is fixed at construction, so switching
 * modes means making a new adapter.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Address;

import java.util.List;

/**
 * 我的地址列表适配器：每行显示收件人、电话和地址；选择地址时（ifSelected）每行带“选择”字样
 */
public class MyAddressAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Address> addressList;
	/**
	 * Same value for every row; no setter exists.
	 */
	private boolean ifSelected;

	public MyAddressAdapter(Context context, List<Address> addressList, boolean ifSelected) {
		this.addressList = addressList;
		this.ifSelected = ifSelected;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.my_address_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_addressee);
			viewHolder.tvTelephone = (TextView) convertView.findViewById(R.id.tv_telephone);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			// tv_choose exists in every row layout and is hidden rather than removed when not
			// selecting.
			viewHolder.tvChoose = (TextView) convertView.findViewById(R.id.tv_choose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Address address = addressList.get(position);
		viewHolder.tvName.setText(address.getName());
		viewHolder.tvTelephone.setText(address.getTelephone());
		viewHolder.tvAddress.setText(address.getAddress());
		// Visibility is written on every bind, whichever way, so a recycled row matches this
		// adapter's mode.
		viewHolder.tvChoose.setVisibility(ifSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName;
		TextView tvTelephone;
		TextView tvAddress;
		TextView tvChoose;
	}
}
