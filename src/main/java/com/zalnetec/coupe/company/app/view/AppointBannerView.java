/*
 * Fills the home-page banner carousel with guides: each Guider becomes a fastjson object tagged
 * with data_type "kedao", and the array goes to the parent's setImages.
 */
package com.zalnetec.coupe.company.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.model.Guider;

import java.util.List;

/**
 * 约吧轮播图：人气科导，点击打开科导详情。
 * 与首页轮播图是同一控件，这里把科导列表交给它，作为 data_type 为 "kedao" 的 banner。
 */
public class AppointBannerView extends HomePageBannerView<Guider> {

    public AppointBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取科导数据，同时开始轮播
     */
    public void setImages(List<Guider> guiders) {
        JSONArray banners = new JSONArray();
        for (Guider guider : guiders) {
            // fastjson maps the Guider's bean properties to JSONObject keys, so the banner reads
            // the same field names the Guider exposes.
            JSONObject banner = (JSONObject) JSON.toJSON(guider);
            banner.put("data_type", "kedao");
            banners.add(banner);
        }
        setImages(banners);
    }
}
