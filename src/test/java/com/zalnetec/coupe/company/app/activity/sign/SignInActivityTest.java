/*
 * Tests the daily sign-in screen against records written straight into the store. signedIn adds a
 * day to oldSignIns for the demo user, and answers live in oldAnswers. open builds SignInActivity
 * with the "is" extra and waits until the answer choices exist and loading is over. The expected
 * question for a day is worked out by rotating through oldQuestions by epoch day. Each test resets
 * the app, clears LeftMenuHelper.signInCount and logs the demo user in.
 */
package com.zalnetec.coupe.company.app.activity.sign;

import static com.zalnetec.coupe.company.app.activity.main.OlderSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.login.AccountSteps;
import com.zalnetec.coupe.company.app.activity.main.LeftMenuHelper;
import com.zalnetec.coupe.company.app.activity.main.OlderSteps;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.util.CalendarUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * B26 the daily sign-in: signing in today, the streak, the month's calendar, today's question
 * answered and its answer shown, an earlier day's question; the rules: one sign-in and one answer
 * a day.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void loggedIn() {
        OlderSteps.freshStart(true);
        // signInCount is static and outlives a test, so it is cleared before each one; the first
        // test expects it to hold the streak.
        LeftMenuHelper.signInCount = "";
        AccountSteps.loggedIn();
    }

    private String demoId() {
        // The id is read from the store so that seeded sign-ins and answers belong to the
        // logged-in account.
        return standIn.store().find("users", "phone", AccountSteps.PHONE).getString("id");
    }

    private void signedIn(LocalDate day) {
        JSONObject signIn = new JSONObject();
        signIn.put("userId", demoId());
        // The date is stored in LocalDate's ISO text form, year-month-day.
        signIn.put("date", day.toString());
        standIn.store().list("oldSignIns").add(signIn);
    }

    /** The seeded question of day (they take turns, one a day). */
    private JSONObject questionOf(LocalDate day) {
        JSONArray questions = standIn.store().list("oldQuestions");
        // floorMod keeps the index in range for any epoch day. With 7 questions, epoch day 19000
        // picks index 19000 mod 7 = 2, and the next day picks index 3.
        return questions.getJSONObject((int) Math.floorMod(day.toEpochDay(), (long) questions.size()));
    }

    private static String choiceText(JSONObject question, String order) {
        // Matches on the choice's "order" field, not on its position in the list.
        for (Object o : question.getJSONArray("choiceList")) {
            if (order.equals(((JSONObject) o).getString("order"))) {
                return ((JSONObject) o).getString("choice");
            }
        }
        // An unknown order fails the test here rather than handing null to an assertion.
        throw new AssertionError("no choice " + order);
    }

    /** The sign-in screen as the main screen's left menu opens it ("is": signed in today). */
    private static SignInActivity open(boolean signedToday) {
        Intent intent = new Intent().putExtra("is", signedToday);
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // Choices are added after setup, so the wait ends only once answerGroup has children and
        // the loading dialog has closed.
        StandInRule.waitFor(() -> sign.answerGroup.getChildCount() > 0 && !sign.loadingDialog.isShowing());
        return sign;
    }

    private static RadioButton choice(SignInActivity sign, String order) {
        for (int i = 0; i < sign.answerGroup.getChildCount(); i++) {
            // Each choice button is tagged with its order string, which is how a button is matched
            // to a seeded choice.
            if (order.equals(sign.answerGroup.getChildAt(i).getTag())) {
                return (RadioButton) sign.answerGroup.getChildAt(i);
            }
        }
        throw new AssertionError("no choice " + order);
    }

    private static int dayPicture(GridView calendar, int day) {
        // The index of the day number in getMonthDays is that day's grid position. The result is
        // the resource id the cell image's background was created from.
        int position = CalendarUtils.getMonthDays().indexOf(day);
        View cell = calendar.getAdapter().getView(position, null, calendar);
        return shadowOf(((ImageView) cell.findViewById(R.id.img_show)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void signingInTodayShowsTheStreakTheCalendarAndTodaysQuestion() {
        LocalDate today = LocalDate.now();
        // Yesterday and the day before are already signed, so today's sign-in makes a streak of
        // three.
        signedIn(today.minusDays(1));
        signedIn(today.minusDays(2));
        SignInActivity sign = open(false);

        // Signing in with "is" false starts SignAlterActivity, carrying the streak as a "count"
        // string.
        Intent alter = next(sign, SignAlterActivity.class);
        assertEquals("3", alter.getStringExtra("count"));
        SignAlterActivity shown = Robolectric.buildActivity(SignAlterActivity.class, alter).setup().get();
        assertEquals("您已连续签到3天", ((TextView) shown.findViewById(R.id.txt_sign_show_all)).getText().toString());
        assertEquals("3", sign.signCountText.getText().toString());
        // The streak is also copied into LeftMenuHelper.signInCount, and the app is marked logged
        // in.
        assertEquals("3", LeftMenuHelper.signInCount);
        assertTrue(MyApplication.getInstance().getLoggedIn());
        assertEquals(R.drawable.sign_sussces, dayPicture(sign.calendarGrid, today.getDayOfMonth()));

        JSONObject question = questionOf(today);
        assertEquals(question.getString("question"), sign.todayShowsText.getText().toString());
        // The yesterday view shows the previous day's question in the rotation.
        assertEquals(questionOf(today.minusDays(1)).getString("question"), sign.yesterdayQuestionsText.getText().toString());
        String right = question.getString("answer");
        choice(sign, right).performClick();
        // The answer is sent in the background, and the correct-answer text appears once the reply
        // is in.
        StandInRule.waitFor(() -> sign.todayAnswerText.getText().toString().startsWith("正确答案"));
        assertEquals("您的答案：" + choiceText(question, right), sign.todayAnswersText.getText().toString());
        assertEquals("正确答案：" + choiceText(question, right), sign.todayAnswerText.getText().toString());
        // Only one answer is stored, as the first entry of oldAnswers, with the chosen order.
        assertEquals(right, standIn.store().list("oldAnswers").getJSONObject(0).getString("choice"));

        // On the first of the month, the day before belongs to the previous month and has no cell
        // on this calendar, so this check is skipped.
        if (today.getDayOfMonth() > 1) {
            // An earlier day of the month: its question with the answer, nothing to choose.
            LocalDate earlier = today.minusDays(1);
            int position = CalendarUtils.getMonthDays().indexOf(earlier.getDayOfMonth());
            sign.calendarGrid.performItemClick(sign.calendarGrid.getAdapter().getView(position, null, sign.calendarGrid), position, position);
            JSONObject then = questionOf(earlier);
            StandInRule.waitFor(() -> then.getString("question").equals(sign.todayShowsText.getText().toString()));
            assertEquals(choiceText(then, then.getString("answer")), sign.todayAnswerText.getText().toString());
            // For a past day no choices are built, so answerGroup is empty.
            assertEquals(0, sign.answerGroup.getChildCount());
        }
    }

    @Test
    public void oneSignInAndOneAnswerADay() {
        LocalDate today = LocalDate.now();
        // Today is already signed and answered with a wrong choice, as if from an earlier run.
        signedIn(today);
        JSONObject question = questionOf(today);
        // Picks a wrong order: "2" when the answer is "1", otherwise "1".
        String wrong = "1".equals(question.getString("answer")) ? "2" : "1";
        JSONObject given = new JSONObject();
        given.put("userId", demoId());
        // The stored key joins the question's id and today's date with a hyphen.
        given.put("question_id", question.getString("id") + "-" + today);
        given.put("choice", wrong);
        standIn.store().list("oldAnswers").add(given);

        // The app started anew does not know today's sign-in, and signs in again.
        SignInActivity sign = open(false);
        // The repeated sign-in is refused by toast, and no SignAlterActivity is started.
        assertTrue(ShadowToast.showedToast("今天已经签到过了"));
        assertNull(shadowOf(sign).getNextStartedActivity());
        // The earlier answer comes back checked, and the correct answer is then shown.
        assertTrue(choice(sign, wrong).isChecked());
        StandInRule.waitFor(() -> sign.todayAnswerText.getText().toString().startsWith("正确答案"));
        // Only today's sign-in is stored, so the streak is one.
        assertEquals("1", sign.signCountText.getText().toString());

        ShadowToast.reset();
        // A second answer the same day is refused: the old choice stays checked and no answer is
        // added.
        choice(sign, question.getString("answer")).performClick();
        StandInRule.waitFor(() -> "今天已经答过题了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(choice(sign, wrong).isChecked());
        assertFalse(choice(sign, question.getString("answer")).isChecked());
        assertEquals(1, standIn.store().list("oldAnswers").size());
    }
}
