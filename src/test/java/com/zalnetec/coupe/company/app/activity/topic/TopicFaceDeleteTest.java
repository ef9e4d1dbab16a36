package com.zalnetec.coupe.company.app.activity.topic;

import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.idle;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.startApp;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C2's face panel delete key while a topic is written. */
@RunWith(RobolectricTestRunner.class)
public class TopicFaceDeleteTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void signOut() {
        ConstantUtils.token = "";
    }

    /** After a face was added, the delete key right behind a short "a]" deletes nothing and keeps the screen. */
    @Test
    public void deleteKeyBehindAShortBracketKeepsTheText() {
        ConstantUtils.token = "token-demo";
        startApp();
        AddThemeActivity addTheme = Robolectric.buildActivity(AddThemeActivity.class).setup().get();
        EditText content = addTheme.findViewById(R.id.et_content);
        addTheme.findViewById(R.id.iv_face).performClick();
        idle();
        GridView faces = (GridView) ((ViewPager) addTheme.findViewById(R.id.view_pager)).getChildAt(0);
        faces.performItemClick(null, 0, 0);
        assertEquals("[微笑]", content.getText().toString());

        content.setText("a]");
        content.setSelection(2);
        faces.performItemClick(null, faces.getCount() - 1, 0);
        assertEquals("a]", content.getText().toString());
    }
}
