/*
 * Shows a tip image whose tap sets result code 1 and closes the screen. MainActivity starts it
 * with request 1 and, on that result, makes its left menu's hint visible.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;

public class ShowMainTipShowActivity extends BaseActivity implements View.OnClickListener
{
	
	private ImageView tipImage ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pop);
		tipImage= (ImageView)findViewById(R.id.ll_show1);
		tipImage.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_show1:
			// Leaving with the back key instead returns the default RESULT_CANCELED, so the hint
			// stays hidden.
			setResult(1);
			finish();
			break;
		}
	}
}
