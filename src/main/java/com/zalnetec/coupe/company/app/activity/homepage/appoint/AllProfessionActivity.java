/*
 * Shows every profession in a grid, loaded with a single request when the activity is created. A
 * tap opens ProfessionDetailListActivity with the chosen profession's id and subject as the "id"
 * and "name" extras. The click handler reads from professionList, which the response callback
 * replaces, so clicks and the grid share the same list once data has arrived.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.ProfessionAdapter;
import com.zalnetec.coupe.company.app.model.Profession;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部专业
 */
public class AllProfessionActivity extends BaseActivity {

    private Context mContext;

    private GridView gvAllProfession;//专业列表

    /**
     * Replaced wholesale by the server's list in the response callback; grid positions index it
     * directly, with no offset.
     */
    private List<Profession> professionList = new ArrayList<Profession>();

    private ProfessionAdapter professionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_profession_activity);
        mContext = this;

        //初始化标题栏
        setupTitleView();
        //初始化
        initWidget();

        //获得所有专业
        getProfessionList();
    }

    //设置标题栏布局
    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.all_profession));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllProfessionActivity.this.finish();
            }
        });
    }

    //初始化
    private void initWidget() {
        // The grid gets no adapter here; it stays empty until the response callback builds one.
        gvAllProfession = (GridView) findViewById(R.id.gv_allProfession);

        gvAllProfession.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ProfessionDetailListActivity.class);
                // Position maps straight to the list index, so the third cell sends
                // professionList.get(2)'s id and subject.
                intent.putExtra("id", professionList.get(position).getId());
                intent.putExtra("name", professionList.get(position).getSubject());
                startActivity(intent);
            }
        });
    }

    //获得所有专业
    private void getProfessionList() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        request.setParams("/api_v12-index-queryAllsubjects", baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse baseResponse) {
                // Each response creates a new adapter over the returned list rather than updating
                // an existing one.
                professionList = baseResponse.getProfessionList();
                professionAdapter = new ProfessionAdapter(mContext, professionList);
                gvAllProfession.setAdapter(professionAdapter);
            }
        });
    }
}
