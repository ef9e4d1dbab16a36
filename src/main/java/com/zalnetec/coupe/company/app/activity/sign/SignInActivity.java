/*
 * Daily sign-in screen with a month calendar and a question with choices. onCreate binds the
 * views, then initData reads the login token and the "is" extra. If the user has not signed in yet
 * it sends the sign-in request; otherwise it asks for this month's sign-in history. Each request
 * goes through requestGet to its own handler, and each handler is built with this activity, so
 * they share fields such as question, selectedOrders and the calendar views. addChoices turns the
 * current question's choices into radio buttons or check boxes.
 */
package com.zalnetec.coupe.company.app.activity.sign;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.main.LeftMenuHelper;
import com.zalnetec.coupe.company.app.adpter.CalendarAdpter;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.ChoiceList;
import com.zalnetec.coupe.company.app.model.Question;
import com.zalnetec.coupe.company.app.util.CalendarUtils;
import com.zalnetec.coupe.company.app.util.DateUtils;
import com.zalnetec.coupe.company.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class SignInActivity extends BaseActivity implements View.OnClickListener {
	MyGridView calendarGrid;
	RadioGroup answerGroup;
	private TextView calendarDayText;
	private TextView calendarText;
	TextView yesterdayText;
	TextView yesterdayQuestionsText;
	TextView yesterdayAnswersText;
	/**
	 * Read from the "is" extra: false sends the sign-in request and true only loads the history.
	 */
	private boolean isSigned;
	/**
	 * Login token, filled in initData and sent with each request to the user endpoints here.
	 */
	private String token = "";
	TextView todayText;
	/**
	 * Today's date in "yyyy-MM-dd" form, sent as the time of the sign-in request.
	 */
	String currentDate = "";
	Question question = null;
	String selectedAnswer = "";
	/**
	 * Orders of the choices already picked; addChoices checks each control whose order appears in
	 * this text.
	 */
	String selectedOrders = "";
	String answerText = "";
	private boolean hasAnswered = false;
	/**
	 * Days of the current month, taken once when the activity is constructed and reused by
	 * bindCalendar.
	 */
	private ArrayList<Integer> calendarDays = CalendarUtils.getMonthDays();

	int currentDay = CalendarUtils.getCurrentDay();
	int selectedPosition = 0;
	boolean firstLoad = true;
	LinearLayout todayLayout;
	LinearLayout signedLayout;
	TextView todayAnswersText;
	CalendarAdpter calendarAdapter;
	TextView todayAnswerText;
	TextView yesterdayShowsText;
	TextView signCountText;
	LinearLayout yesterdayLayout;
	TextView todayShowsText;
	private AdapterView.OnItemClickListener itemClickListener = new CalendarItemClickListener(this);

	private CompoundButton.OnCheckedChangeListener checkChangeListener = new AnswerCheckedChangeListener(this);

	private View.OnClickListener checkClickListener = new AnswerClickListener(this);

	private Handler signInHandler = new SignInHandler(this);

	private Handler historyHandler = new SignInHistoryHandler(this);

	@SuppressLint("SimpleDateFormat")
	final void loadQA(String date) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("date", date);
		requestGet("http://service.example/info/QA", params, this.qaHandler,
				"正在加载....", true);
	}

	/**
	 * Declared below loadQA but created with the other fields at construction, so it exists before
	 * any call.
	 */
	private Handler qaHandler = new QuestionHandler(this);

	private Handler answerHandler = new AnswerHandler(this);

	private Handler answerNowHandler = new AnswerNowHandler(this);

	/**
	 * Sends the type, question id and order unchanged, along with the token; tips is the progress
	 * text.
	 */
	final void submitAnswer(String type, String questionID, String order,
			String tips) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", this.token);
		params.put("type", type);
		params.put("id", questionID);
		params.put("order", order);

		// only the first answer request is sent without the progress dialog
		requestGet("https://service.example/user/answer", params, this.answerHandler,
				tips, this.hasAnswered);

		this.hasAnswered = true;
	}

	/**
	 * Sends only the token and question id, with an empty message and false as the last argument;
	 * the reply goes to answerNowHandler.
	 */
	final void answerNow(String questionId) {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("token", this.token);

		params.put("id", questionId);

		requestGet("https://service.example/user/answerNow", params, this.answerNowHandler,
				"", false);
	}

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		this.token = MyApplication.getInstance().getLoginInfo().getData()
				.getToken();

		this.isSigned = getIntent().getBooleanExtra("is", false);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		this.currentDate = format.format(new Date());

		if (!this.isSigned)
			signIn();
		else {
			loadHistory();
		}

		// An empty shared count shows as "0"; any other value is shown as it is.
		if ("".equals(LeftMenuHelper.signInCount)) {
			this.signCountText.setText("0");
		} else
			this.signCountText.setText(LeftMenuHelper.signInCount);
	}

	/**
	 * Code "0" adds nothing, "1" adds one radio button per choice and "2" one check box per
	 * choice. Any other code, or an empty choice list, also adds nothing. Each control's order is
	 * stored as its tag so the listeners can read which choice it is.
	 */
	final void addChoices(String choiceCode) {
		if ("0".equals(choiceCode)) {
			return;
		}

		// question must be set before this call, since its choice list is read here.
		ArrayList<ChoiceList> list = this.question.getChoiceLists();
		if (list.size() < 1) {
			return;
		}

		if ("1".equals(choiceCode)) {
			Iterator<ChoiceList> iterator = list.iterator();
			while (iterator.hasNext()) {
				ChoiceList choice = iterator.next();
				RadioButton radio = new RadioButton(this);
				radio.setText(choice.getChoice());
				radio.setTextColor(getResources().getColor(
						R.color.sign_resquest_txtcolor));
				radio.setOnCheckedChangeListener(this.checkChangeListener);
				radio.setTag(choice.getOrder());
				radio.setButtonDrawable(R.drawable.check_rao_sign_in);
				// The radio is added to the group before check is called, because RadioGroup gives
				// a child without an id a generated one when it is added, and check needs that id.
				this.answerGroup.addView(radio);
				// contains matches substrings, so a selectedOrders of "AC" checks the choices
				// whose order is "A" or "C".
				if (this.selectedOrders.contains(choice.getOrder()))
					this.answerGroup.check(radio.getId());
			}
		} else if ("2".equals(choiceCode)) {

			for (ChoiceList choice: list) {
				// Check boxes are not RadioButtons, so the group does not make them exclusive and
				// several can be checked together.
				CheckBox checkBox = new CheckBox(this);
				checkBox.setText(choice.getChoice());
				if (this.selectedOrders.contains(choice.getOrder())) {
					checkBox.setChecked(true);
				}

				checkBox.setTextColor(getResources().getColor(
						R.color.sign_resquest_txtcolor));
				checkBox.setOnClickListener(this.checkClickListener);
				checkBox.setButtonDrawable(R.drawable.check_sign_in);
				checkBox.setTag(choice.getOrder());
				this.answerGroup.addView(checkBox);
			}
		}
	}

	final void loadHistory() {
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.setTime(new Date());
		HashMap<String, String> params = new HashMap<String, String>();

		// Calendar.MONTH counts from zero, so March gives 2, which becomes 3 and is padded to
		// "03"; the parameter then reads as the year, a dash and the two-digit month.
		int month = cal.get(Calendar.MONTH) + 1;

		String monthString = month < 10 ? "0" + month : String.valueOf(month);

		params.put("token", this.token);
		params.put("month", new StringBuilder(String.valueOf(cal.get(Calendar.YEAR)))
				.append("-").append(monthString).toString());

		requestGet("https://service.example/user/signInHistory", params, this.historyHandler,
				"正在加载....", true);
	}

	/**
	 * Sends the token and today's date; signInHandler receives the result.
	 */
	private void signIn() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", this.token);
		params.put("time", this.currentDate);

		requestGet("https://service.example/user/signIn", params, this.signInHandler,
				"正在加载....", true);
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();

		this.titleImage.setVisibility(View.VISIBLE);
		this.titleLeft.setBackgroundResource(R.drawable.right_back);

		this.calendarGrid = ((MyGridView) findViewById(R.id.grv_sign_in_show));

		this.calendarText = ((TextView) findViewById(R.id.txt_sign_in_show_caleandar));

		this.calendarDayText = ((TextView) findViewById(R.id.txt_sign_in_show_caleandar1));
		this.calendarText.setText(DateUtils.getToday());

		this.signCountText = ((TextView) findViewById(R.id.txt_sign_in_number));
		this.yesterdayText = ((TextView) findViewById(R.id.txt_sign_in_yesterday));

		this.yesterdayQuestionsText = ((TextView) findViewById(R.id.txt_sign_in_yesterday_questions));

		this.yesterdayAnswersText = ((TextView) findViewById(R.id.txt_sign_in_yesterday_answers));

		this.todayAnswersText = ((TextView) findViewById(R.id.txt_sign_in_today_answers));

		this.yesterdayText.setText(DateUtils.getYesterday());
		this.signedLayout = ((LinearLayout) findViewById(R.id.ll_sign_is_show));

		this.todayText = ((TextView) findViewById(R.id.txt_sign_in_today));

		this.answerGroup = ((RadioGroup) findViewById(R.id.rgp_sign_show_resquest));

		this.todayShowsText = ((TextView) findViewById(R.id.txt_todays_shows2));

		this.todayAnswerText = ((TextView) findViewById(R.id.txt_sign_in_today_da));

		this.todayLayout = ((LinearLayout) findViewById(R.id.ll_show_todayse));

		this.yesterdayLayout = ((LinearLayout) findViewById(R.id.ll_sigin_showyesday));

		this.yesterdayShowsText = ((TextView) findViewById(R.id.txt_sign_in_yesterdayshows));

		this.todayText.setText(DateUtils.getToday());

		// day of month from a "yyyy-MM-dd" date
		this.calendarDayText.setText(DateUtils.getDate().split("-")[2]);

		this.calendarGrid.setOnItemClickListener(this.itemClickListener);
	}

	/**
	 * Builds a new CalendarAdpter from this month's days and the given list and sets it on the
	 * grid passed in.
	 */
	public void bindCalendar(CalendarAdpter adapter, MyGridView grid,
			ArrayList<Integer> list) {
		grid.setAdapter(new CalendarAdpter(this, this.calendarDays, list));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_title_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in_activity);
		initTitleViews();
		// initData must run after initTitleViews because it writes signCountText, which is bound
		// there.
		initData();
		this.titleLeft.setOnClickListener(this);
	}	
}
