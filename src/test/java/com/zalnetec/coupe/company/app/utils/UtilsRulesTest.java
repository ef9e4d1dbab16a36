package com.zalnetec.coupe.company.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.FaceEmoji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Faces in topics (face grid, codes to pictures) and the sign-in / ticket QR codes.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void facePagesFitTheSixColumnGridAndEndWithTheDeleteKey() {
        FaceUtils faces = FaceUtils.getInstance();
        faces.getFileText(context);

        int total = 0;
        for (List<FaceEmoji> page : faces.emojiLists) {
            assertTrue(page.size() <= 18);
            FaceEmoji delete = page.get(page.size() - 1);
            assertEquals("", delete.getCharacter());
            assertEquals(R.mipmap.face_delete, delete.getId());
            for (FaceEmoji face : page.subList(0, page.size() - 1)) {
                assertTrue(face.getCharacter().matches("\\[.{1,2}\\]"));
                assertTrue(face.getId() != 0);
                total++;
            }
        }
        assertEquals(20, total);
        assertEquals(2, faces.emojiLists.size());
        assertEquals("[微笑]", faces.emojiLists.get(0).get(0).getCharacter());
        assertEquals(R.mipmap.face_01, faces.emojiLists.get(0).get(0).getId());
    }

    @Test
    public void aFaceCodeBecomesAnImageTagThatTheTopicListShowsAsItsPicture() {
        String html = FaceUtils.getInstance().getExpressionText(context, "好[微笑]看[不是表情]");
        assertEquals("好<img src=\"face_01\"/>看[不是表情]", html);

        Spanned shown = Html.fromHtml(html, HtmlUtils.getImageGetter(context), null);
        ImageSpan[] images = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals("face_01", images[0].getSource());
        assertNotNull(images[0].getDrawable());
        assertTrue(shown.toString().endsWith("看[不是表情]"));
    }

    @Test
    public void anAddedFaceKeepsItsCodeAsTextUnderThePicture() {
        final List<String> reported = new ArrayList<>();
        FaceUtils faces = FaceUtils.getInstance();
        faces.setCallFaceBack(new CallBack<String, SpannableString>() {
            @Override
            public void execute(String code, SpannableString span) {
                reported.add(code);
            }
        });

        SpannableString face = faces.addFace(context, R.mipmap.face_02, "[大笑]");

        assertEquals("[大笑]", face.toString());
        ImageSpan[] images = face.getSpans(0, face.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals(0, face.getSpanStart(images[0]));
        assertEquals(4, face.getSpanEnd(images[0]));
        assertEquals(1, reported.size());
    }

    @Test
    public void theQrImageReadsBackAsItsText() throws Exception {
        String content = "12-3-45-token签到";
        Bitmap qr = BitmapUtils.createQRImage(content, 300, 300);
        assertEquals(300, qr.getWidth());

        int[] pixels = new int[300 * 300];
        qr.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals(content, new QRCodeReader().decode(image).getText());
    }
}
