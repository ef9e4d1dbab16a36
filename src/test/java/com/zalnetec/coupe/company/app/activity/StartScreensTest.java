package com.zalnetec.coupe.company.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Banner;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each screen of the start area opens, with the extras its starter gives, without a crash. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void eachScreenOpens() {
        open(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // BannerDetailActivity: nothing in the tree starts it; it reads "url", or a "banner".
        Intent byUrl = new Intent(RuntimeEnvironment.getApplication(), BannerDetailActivity.class);
        byUrl.putExtra("url", "http://api-host.example/page/banner-1.html");
        assertEquals("详情", ((TextView) open(byUrl).findViewById(R.id.tv_leftText)).getText().toString());
        Intent byBanner = new Intent(RuntimeEnvironment.getApplication(), BannerDetailActivity.class);
        byBanner.putExtra("banner", new Gson().fromJson(
                "{\"url\":\"http://api-host.example/page/banner-2.html\",\"title\":\"春季展\"}", Banner.class));
        Activity banner = open(byBanner);
        assertEquals("http://api-host.example/page/banner-2.html",
                shadowOf((WebView) banner.findViewById(R.id.mWebView)).getLastLoadedUrl());
        // Its share button runs the share without a crash.
        banner.findViewById(R.id.iv_rightImage2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(banner.isFinishing());
    }

    private static Activity open(Intent intent) {
        Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(intent.getComponent().getShortClassName(), screen.isFinishing());
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
