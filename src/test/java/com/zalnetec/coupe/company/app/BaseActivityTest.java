package com.zalnetec.coupe.company.app;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.LoginInfo;
import com.zalnetec.coupe.company.app.model.LoginInfoData;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theLogoutReplyClosesTheLoadingDialog() {
        LoginInfoData data = new LoginInfoData();
        data.setToken("token-1");
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setData(data);
        MyApplication.getInstance().setLoginInfo(loginInfo);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.titleLeft = new TextView(activity);

        activity.logout();
        assertTrue(activity.loadingDialog.isShowing());

        StandInRule.waitFor(() -> !activity.loadingDialog.isShowing());
    }
}
