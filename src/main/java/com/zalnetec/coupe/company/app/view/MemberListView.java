/*
 * Shows a popup window listing the members of one activity, identified by the id given to the
 * constructor. The constructor inflates the layout, sizes the window and attaches an adapter over
 * an empty list. showPopupWindow dims the host activity, shows the popup under an anchor view and
 * only then requests the member list. When the response arrives, the callback replaces the list
 * and the adapter, and dismissing the popup restores full window opacity.
 */
package com.zalnetec.coupe.company.app.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.MemberAdapter;
import com.zalnetec.coupe.company.app.model.Member;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title MemberListView
 * @Description 群成员列表
 */

public class MemberListView extends PopupWindow {
    private View memberView;
    private ListView lvMemberList;
    private ImageView ivCancel;
    private MemberAdapter memberAdapter;
    private List<Member> memberList = new ArrayList<>();
    private Activity context;
    /**
     * The activity id inserted into the request path; it stays fixed for the popup's lifetime.
     */
    private String id="";

    @SuppressWarnings("deprecation")
	public MemberListView(final Activity context,String id) {
        this.context = context;
        this.id = id;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        memberView = inflater.inflate(R.layout.activity_member_list_view, null);
        setContentView(memberView);
        ivCancel = (ImageView) memberView.findViewById(R.id.iv_cancel);
        lvMemberList = (ListView) memberView.findViewById(R.id.lv_memberList);
        /*设置弹出窗体的宽*/
        this.setWidth(750);
        /*设置弹出窗体的高*/
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        /*设置弹出窗体可点击*/
        this.setFocusable(true);
        /*设置弹出窗体点击非本界面时消失*/
        this.setOutsideTouchable(true);
        /*刷新状态*/
        this.update();
        /**
         * @Des 取消
         */
        ivCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MemberListView.this.dismiss();
            }
        });
        // Any dismissal, whether from the cancel icon or an outside touch, restores the window
        // alpha that showPopupWindow dimmed.
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
        //对列表获取数据进行添加
        memberAdapter = new MemberAdapter(context, memberList);
        // The list starts empty and stays empty until the request callback swaps in a filled
        // adapter.
        lvMemberList.setAdapter(memberAdapter);
    }

    public void showPopupWindow(View parent) {
        // Dims the whole host activity window to 60% while the popup is open.
        backgroundAlpha(0.6f);
        this.showAsDropDown(parent, 0, 10);
        // The members are fetched on every show, so reopening the popup reloads them.
        getMemberList(id);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }
    
    private void getMemberList(String activity_id){
    	PostRequest memberRequest = new PostRequest(context);
    	BaseRequest baseRequest = new BaseRequest();
    	// For id 42 the path becomes /api-activity-peopleofActivity-id-42?token= followed by the
    	// current token.
    	String url = String.format("/api-activity-peopleofActivity-id-%s?token=%s", activity_id, ConstantUtils.token);
    	memberRequest.setParams(url, baseRequest);
    	memberRequest.setResponseCallBack(new CallBack<String, BaseResponse>() {

			@Override
			public void execute(String s, BaseResponse response) {
				memberList = response.getMemberList();
		    	// A new adapter is built around the returned list, because the first adapter still
		    	// holds the old empty list object.
		    	memberAdapter = new MemberAdapter(context, memberList);
		        lvMemberList.setAdapter(memberAdapter);
			}
		});
    }
}
