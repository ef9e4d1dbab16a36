/*
 * Lets the user enter a new nickname and posts it with the session token. The OK button trims the
 * input and rejects an empty value with a toast; otherwise changeNickname sends the request. On
 * reply the callback shows a toast, broadcasts "action.receiver.activity.nickname.updated" with
 * the nickname under "nickname", saves it as "NICKNAME" in the "userInfo" preferences and closes
 * the screen.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class ChangeNicknameActivity extends BaseActivity {

	private Context mContext;

	private EditText etNewNickname;

	/**
	 * Holds the trimmed value from the last OK tap; changeNickname and its callback both read this
	 * field rather than the text box.
	 */
	private String nickName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_nickname);
		mContext = this;

		setupTitleView();
		initWidget();
	}

	private void setupTitleView() {

		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftText(getResources().getString(R.string.change_nickname));
		titleView.setLeftBtnImage(R.mipmap.back);
		titleView.setRightBtnText(getResources().getString(R.string.ok));

		titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setRightLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Trimming makes whitespace-only input count as empty: "   " becomes "" and gets
				// the toast instead of a request.
				nickName = etNewNickname.getText().toString().trim();
				if (StringUtils.isEmpty(nickName)) {
					Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
				} else {
					changeNickname();
				}
			}
		});
	}

	private void initWidget() {
		etNewNickname = (EditText) findViewById(R.id.et_newNickname);
	}

	private void changeNickname() {

		PostRequest request = new PostRequest(mContext);
		User user = new User();
		user.setToken(ConstantUtils.token);
		user.setNickname(nickName);
		// The User object is the request body, carrying only the token and the new nickname.
		request.setParams("/api-index-updateNickname", user);

		request.setResponseCallBack(new CallBack<String, BaseResponse>() {

			@Override
			public void execute(String s, BaseResponse jsonObject) {
				Toast.makeText(mContext, "修改成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent("action.receiver.activity.nickname.updated");
				intent.putExtra("nickname", nickName);
				// Sent before finish so other screens listening for this action can show the new
				// nickname.
				sendBroadcast(intent);

				SharedPreferences sp = mContext.getSharedPreferences("userInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("NICKNAME", nickName);
				// apply() writes the preference in the background without blocking the main
				// thread.
				editor.apply();

				finish();
			}
		});

	}
}
