/*
 * Lists the sort options of the hosting ActivityListActivity and broadcasts the chosen one.
 * onActivityCreated builds the list once the activity exists. Each click below the title row
 * rebuilds the adapter with the clicked row and sends the broadcast.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.zalnetec.coupe.company.app.adapter.SortAdapter;

import java.util.List;

/**
 * 活动排序：列出ActivityListActivity的排序方式（第0行是标题），点选一种后发出排序广播，
 * sortId为所选方式的序号（最新发布为0）。
 */
public class SortFragment extends ListFragment {

    private Context mContext;
    private SortAdapter sortAdapter;
    private List<String> sortList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // The host is cast to ActivityListActivity, so this fragment works only inside that
        // activity; any other host throws ClassCastException.
        sortList = ((ActivityListActivity) getActivity()).getSortList();
        // Starts with 1, the same value a click on the first option row passes below.
        sortAdapter = new SortAdapter(mContext, sortList, 1);
        setListAdapter(sortAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Row 0 is the title, so clicking it does nothing; clicking row 3 sends sortId 2.
        if (position != 0) {
            sortAdapter = new SortAdapter(mContext, sortList, position);
            setListAdapter(sortAdapter);
            Intent intent = new Intent("action.receiver.activity.sort.updated");
            intent.putExtra("sortId", position - 1);
            getActivity().sendBroadcast(intent);
        }
    }
}
