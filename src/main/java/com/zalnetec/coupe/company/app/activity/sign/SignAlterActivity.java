/*
 * Small window without a title bar that tells the user how many days in a row they have signed in,
 * taking the count from the "count" extra as text. Both the close button and the close image end
 * the activity.
 */
package com.zalnetec.coupe.company.app.activity.sign;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

public class SignAlterActivity extends Activity implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sign_in_alter_close:
			finish();
		case R.id.img_sign_close:
			finish();
			break;
		default:
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_in_alter_activity);
		Button dialogHidden = (Button) findViewById(R.id.btn_sign_in_alter_close);
		ImageView dialogHidden_Image = (ImageView) findViewById(R.id.img_sign_close);
		TextView tv = (TextView) findViewById(R.id.txt_sign_show_all);
		String day = this.getIntent().getStringExtra("count");
		// The count is placed into the message exactly as received, with no parsing.
		tv.setText("您已连续签到" + day + "天");
		dialogHidden.setOnClickListener(this);
		dialogHidden_Image.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
