/*
 * Confirms a successful application, showing the activity's title, address, time and party size
 * from string extras. Two links lead to the full activity list or to the user's own activities.
 * Each one broadcasts a "my activity updated" action before leaving, so the list screen reloads. A
 * third link asks for confirmation, then posts a cancel request with the token and the "id" extra
 * and returns to the activity list when the reply arrives.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DateUtils;
import com.zalnetec.coupe.company.app.view.TitleView;
import com.zalnetec.coupe.company.app.widget.CustomDialog;

/**
 * 报名成功
 */
public class ApplySuccessActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private TextView tvActivityName;
    private TextView tvActivityAddress;
    private TextView tvActivityTime;
    private TextView tvMyParticipant;
    private TextView tvToActivityList;
    private TextView tvToMyActivity;
    private TextView tvCancleActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_success_activity);

        mContext = this;
        setupTitleView();
        initWidget();
    }

    //设置标题栏
    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.apply_success));

        //回退按键
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回退activity
                finish();
            }
        });
    }

    private void initWidget() {
        tvActivityName = (TextView) findViewById(R.id.tv_activityName);
        tvActivityAddress = (TextView) findViewById(R.id.tv_activityAddress);
        tvActivityTime = (TextView) findViewById(R.id.tv_activityTime);
        tvMyParticipant = (TextView) findViewById(R.id.tv_myParticipant);
        tvToActivityList = (TextView) findViewById(R.id.tv_toActivityList);
        tvToMyActivity = (TextView) findViewById(R.id.tv_toMyActivity);
        tvCancleActivity = (TextView) findViewById(R.id.tv_cancelActivity);
        tvToActivityList.setOnClickListener(this);
        tvToMyActivity.setOnClickListener(this);
        tvCancleActivity.setOnClickListener(this);
        tvActivityName.setText(getIntent().getExtras().getString("title"));
        tvActivityAddress.setText(getIntent().getExtras().getString("address"));
        // The "time" extra must be a string holding a whole number; a non-numeric value makes
        // parseLong throw.
        long tempTime = Long.parseLong(getIntent().getExtras().getString("time"));
        tvActivityTime.setText(DateUtils.getDateToString(tempTime));

        String participant = getIntent().getExtras().getString("participants");
        // Requires a "participants" extra; "1" and "2" get their own labels, and any other value
        // shows the three-person label.
        if(participant.equals("1")) {
            tvMyParticipant.setText("家庭一人");
        } else if(participant.equals("2")) {
            tvMyParticipant.setText("家庭两人");
        } else {
            tvMyParticipant.setText("家庭三人行");
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for the cancel button, so only the two navigation links reach the broadcast
        // and finish below.
        Intent intent = null;
        if (v == tvToActivityList) {
            intent = new Intent(mContext, ActivityListActivity.class);
        } else if (v == tvToMyActivity) {
            intent = new Intent(mContext, MyActivityListActivity.class);
        } else if (v == tvCancleActivity) {
            // The cancel request is sent only from the dialog's confirm button; the negative
            // button just closes the dialog.
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setMessage("确定要取消活动？");
            builder.setTitle("提示");

            builder.setPositiveButtonBg(R.color.blue_button);
            builder.setNegativeButtonBg(R.color.red_button);

            builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    cancelActivity(getIntent().getExtras().getString("id"));
                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        if (intent != null) {
            // The broadcast carries type 0 but no sortId, so the list screen's receiver keeps its
            // current sort while reloading.
            Intent updateIntent = new Intent("action.receiver.activity.my.activity.updated");
            updateIntent.putExtra("type", 0);
            context.sendBroadcast(updateIntent);
            startActivity(intent);
            // Finishing after the new screen starts means Back from that screen does not return to
            // this confirmation.
            finish();
        }
    }

    private void cancelActivity(String id) {
        PostRequest request = new PostRequest(context);
        Activities activities = new Activities();
        // The cancel request carries only the current token and the activity id, wrapped in an
        // Activities object.
        activities.setToken(ConstantUtils.token);
        activities.setId(id);
        request.setParams("/api-activity-cancelActivity", activities);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String key, BaseResponse baseResponse) {
                // On reply, a toast confirms the cancellation and the activity list opens in place
                // of this screen.
                Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, ActivityListActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
