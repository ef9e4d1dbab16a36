/*
 * Shop tab fragment: inflates its layout and sets the title bar text to the shop string.
 */
package com.zalnetec.coupe.company.app.activity.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.view.TitleView;

/**
 * 商城tab：标题栏写着“商城”。
 */
public class ShopFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.shop_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned the inflated view.
        TitleView titleView = (TitleView) getView().findViewById(R.id.title_view);
        titleView.setMiddleText(getResources().getString(R.string.shop));
    }
}
