/*
 * Lists sort options from the server and broadcasts the chosen sort id. onActivityCreated starts
 * the request and sets an adapter on the still-empty list. The response callback adds a local
 * header row, appends the server's sorts and replaces the adapter. A click rebuilds the adapter
 * with the clicked position and sends "action.receiver.guider.sort.updated" carrying that row's
 * id.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.GuiderSortAdapter;
import com.zalnetec.coupe.company.app.model.Sort;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 描 述：导购排序
 */
public class GuiderSortFragment extends ListFragment {

    private Context mContext;
    private GuiderSortAdapter sortAdapter;
    private ListView lvClassList;
    /**
     * Once the response arrives, row 0 is the local header with id "0" and the server sorts start
     * at row 1.
     */
    private List<Sort> sortList = new ArrayList<Sort>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.guider_sort, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	mContext = getActivity();
	getAllGuiderList();
    // This adapter shows an empty list until the asynchronous response replaces it.
    sortAdapter = new GuiderSortAdapter(mContext, sortList, 1);
    setListAdapter(sortAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
	super.onListItemClick(l, v, position, id);
	// Clicking the header row keeps the current adapter, but it still broadcasts id "0".
	if (position != 0) {
	    sortAdapter = new GuiderSortAdapter(mContext, sortList, position);
	    setListAdapter(sortAdapter);
	}
	Intent intent = new Intent("action.receiver.guider.sort.updated");
	intent.putExtra("sortId", sortList.get(position).getId());
	getActivity().sendBroadcast(intent);

    }
    
    private void getAllGuiderList() {
    	PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // Expands to "/api_v12-index-queryAllguide-sortId--pagesize-10-currentPage-1": an empty
        // sortId and the first page of ten.
        String url = String.format("/api_v12-index-queryAllguide-sortId-%s-pagesize-%s-currentPage-%s", "", 10, 1);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String key, BaseResponse jsonObject) {
            	Sort sort = new Sort();
            	sort.setId("0");
            	sort.setName("排序方式");
            	sortList.add(sort);
            	sortList.addAll(BaseResponse.orEmpty(jsonObject.getSortList()));
                // The third argument is the same list position that a click passes, here 1, which
                // is the first server sort.
                sortAdapter = new GuiderSortAdapter(mContext, sortList, 1);
                setListAdapter(sortAdapter);
                sortAdapter.notifyDataSetChanged();
            }
        });
       }
    

}
