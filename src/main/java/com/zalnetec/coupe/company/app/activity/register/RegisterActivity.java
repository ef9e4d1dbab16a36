/*
 * Collects registration details (phone, password entered twice, age, sex and an education choice
 * from a dropdown) and posts them to the register endpoint. A tap on the submit button runs
 * validateInput, which returns the first problem as a message or an empty string. Only an empty
 * result lets submitRegister build the parameter map and call requestPost with registerHandler. A
 * tap on the education field inflates a new list view each time and shows it through popupHelper,
 * with item and key events sent to the shared listeners. onCreate binds the views in
 * initTitleViews before wiring clicks, because those fields start out null.
 */
package com.zalnetec.coupe.company.app.activity.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.PopWindAdpter;
import com.zalnetec.coupe.company.app.util.DropdownPopup;
import com.zalnetec.coupe.company.app.util.PasswordEncoder;
import com.zalnetec.coupe.company.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	protected TextView educationText;
	protected DropdownPopup popupHelper;
	protected EditText phoneEdit;
	protected EditText passwordEdit;
	protected EditText confirmPasswordEdit;
	protected EditText ageEdit;
	protected RadioButton manRadio;
	protected RadioButton womanRadio;
	protected Button showButton;
	/**
	 * Sent as the education parameter by submitRegister; it starts at "8" and nothing in this
	 * class changes it.
	 */
	protected String educationLevel = "8";
	protected String successMessage = "注册成功！";
	/**
	 * Built with a reference to this activity, so it can reach the activity's fields when a
	 * dropdown row is picked.
	 */
	protected AdapterView.OnItemClickListener itemClickListener = new EducationItemClickListener(this);

	protected View.OnKeyListener keyListener = new PopupKeyListener(this);

	@SuppressLint("HandlerLeak")
	protected Handler registerHandler = new RegisterHandler(this);
	
	/**
	 * The checks run in a fixed order and the first one that fails returns its message, so later
	 * fields are not examined; an empty string means every check passed. For example, passwords
	 * "abc" and "abd" return the mismatch message even when the age is blank.
	 */
	protected String validateInput(Boolean check) {
		String password = this.passwordEdit.getText().toString().trim();
		String confirmPassword = this.confirmPasswordEdit.getText().toString()
				.trim();
		String age = this.ageEdit.getText().toString().trim();

		if ("".equals(this.phoneEdit.getText().toString())) {
			return "请输入手机号码!";
		}
		if ("".equals(password)) {
			return "请输入密码!";
		}
		if (!confirmPassword.equals(password)) {
			return "两次输入的密码不一致";
		}
		if ("".equals(age)) {
			return "请输入年龄";
		}

		// The age must be an integer from 1 to 120 inclusive: "0" and "121" fail and "120" passes.
		if (Integer.parseInt(age) <= 0 || Integer.parseInt(age) > 120) {
			return "年龄必须在1-120之间";
		}

		// An education field that is empty after trimming counts as no choice made.
		if ("".equals(this.educationText.getText().toString().trim())) {
			return "请选择您的学历";
		}
		return "";
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		this.titleCenter.setText("注册");
		this.titleLeft.setBackgroundResource(R.drawable.right_back);
		this.phoneEdit = ((EditText) findViewById(R.id.edt_register_phones));
		this.showButton = ((Button) findViewById(R.id.btn_register_show));

		this.passwordEdit = ((EditText) findViewById(R.id.edt_register_passowrd));

		this.confirmPasswordEdit = ((EditText) findViewById(R.id.edt_register_suer_passowrd));

		this.ageEdit = ((EditText) findViewById(R.id.edt_register_nianling_chogoes));

		this.manRadio = ((RadioButton) findViewById(R.id.rbt_regitster_man));
		this.womanRadio = ((RadioButton) findViewById(R.id.rbt_regitster_wman));
		this.educationText = ((TextView) findViewById(R.id.txt_login_xueling_choge));
	}

	protected void submitRegister() {
		String error = validateInput(true);

		// Nothing is sent unless validation returned an empty string; otherwise the message is
		// shown as a toast.
		if ("".equals(error)) {
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("phone", this.phoneEdit.getText().toString().trim());
			// The password is trimmed before PasswordEncoder.encode, so the value encoded is the
			// same trimmed value that validateInput compared.
			params.put("password", PasswordEncoder.encode(this.passwordEdit.getText().toString()
					.trim()));

			params.put("age", this.ageEdit.getText().toString().trim());
			params.put("education", this.educationLevel);
			params.put("sex", getSexCode());

			requestPost("https://service.example/user/register", params,
					this.registerHandler, "正在注册....", true);
		} else {
			ToastUtils.show(this, error);
		}
	}

	/**
	 * Builds new popup content on every call, with the education list as its adapter and the
	 * shared click and key listeners attached.
	 */
	protected View createPopupView() {
		ArrayList<String> list = getEducationList();
		PopWindAdpter adapter = new PopWindAdpter(this, list);

		View view = LayoutInflater.from(this).inflate(
				R.layout.venue_pop, null);

		ListView listView = (ListView) view
				.findViewById(R.id.lv_venue_list_item);

		listView.setOnItemClickListener(this.itemClickListener);

		listView.setOnKeyListener(this.keyListener);
		listView.setAdapter(adapter);

		return view;
	}

	protected ArrayList<String> getEducationList() {
		ArrayList<String> list = new ArrayList<String>();

		list.add("小学");
		list.add("初中");
		list.add("高中");
		list.add("大专");
		list.add("大学");
		list.add("硕士");
		list.add("博士");
		list.add("其他");

		return list;
	}

	/**
	 * Returns "1" when the man button is checked, "2" for the woman button and "3" when neither is
	 * checked; the man button is tested first.
	 */
	protected String getSexCode() {
		if (this.manRadio.isChecked())
			return "1";
		if (this.womanRadio.isChecked()) {
			return "2";
		}

		return "3";
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_title_left:
			finish();
			break;
		case R.id.btn_register_show:
			submitRegister();
			break;
		case R.id.txt_login_xueling_choge:
			View pop = createPopupView();
			this.popupHelper.show(pop, this.educationText,
					this.educationText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initTitleViews();

		// The popup helper has to exist before the education field can be tapped, and that field
		// only gets its click listener below.
		this.popupHelper = new DropdownPopup(2);

		this.titleLeft.setOnClickListener(this);
		this.showButton.setOnClickListener(this);
		this.educationText.setOnClickListener(this);
	}

}
