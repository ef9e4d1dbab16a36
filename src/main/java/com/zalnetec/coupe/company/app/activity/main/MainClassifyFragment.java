/*
 * Shows catalogue categories in two grids and keeps its inflated view for reuse. The host
 * activity, kept from onAttach, must be a BaseActivity. loadCategories sends the category request
 * through that activity with this fragment's handler, once when the activity is created and again
 * each time the loading text is tapped. Item clicks in the two grids and the request's reply go to
 * separate listener and handler classes that are given this fragment.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.data.CatalogueManager;
import com.zalnetec.coupe.company.app.model.Catalogue;
import com.zalnetec.coupe.company.view.MyGridView;

import java.util.ArrayList;

public class MainClassifyFragment extends Fragment implements View.OnClickListener
{
	MyGridView categoryGrid;
	MyGridView themeGrid;
	TextView loadingText;
	LinearLayout contentLayout;
	ArrayList<Catalogue> categories;
	ArrayList<Catalogue> themes;
	boolean loaded = false;
	Activity activity;
	CatalogueManager catalogueManager;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// rootView is never cleared in this class, so later onCreateView calls return the first
		// inflated view.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.main_classify_fragment, null);
		}
		return rootView;
	}

	private void initViews()
	{
		categoryGrid = (MyGridView) rootView.findViewById(R.id.grv_main_classify_show);
		themeGrid = (MyGridView) rootView.findViewById(R.id.grv_main_classify_show1);
		loadingText = (TextView) rootView.findViewById(R.id.txt_load_show);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_main_classify_shows);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initViews();
		categories = new ArrayList<Catalogue>();
		loadCategories();
		categoryGrid.setOnItemClickListener(firstItemListener);
		themeGrid.setOnItemClickListener(secondItemListener);
		loadingText.setOnClickListener(this);
		catalogueManager = new CatalogueManager();
	}

	/**
	 * The listeners and the handler are field initializers, so they exist from construction,
	 * before onActivityCreated sends the first request or attaches them.
	 */
	private AdapterView.OnItemClickListener firstItemListener = new ClassifyItemClickListener(this);

	private AdapterView.OnItemClickListener secondItemListener = new ClassifySubItemClickListener(this);

	@SuppressLint("HandlerLeak")
	private Handler handler = new ClassifyHandler(this);

	private void loadCategories()
	{
		((BaseActivity) activity).sendRequest("http://api.example/info/category", null, handler, "正在加载....", true);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Kept for loadCategories, which casts it to BaseActivity. onAttach runs before
		// onActivityCreated, so it is set before the first request.
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Tapping the loading text sends the category request again.
			case R.id.txt_load_show:
				loadCategories();
				break;
		}
	}
}
