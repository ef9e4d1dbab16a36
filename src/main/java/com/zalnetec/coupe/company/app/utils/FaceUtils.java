package com.zalnetec.coupe.company.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.FaceEmoji;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具。The faces are listed in res/raw/faces.txt, one "mipmap name,code" a line (e.g.
 * "face_01,[微笑]"). In text a face is its code; for display the code becomes an image: a span in
 * an input box (addFace), or an &lt;img src="mipmap name"&gt; tag that HtmlUtils's image getter
 * resolves (getExpressionText).
 */
public class FaceUtils {

    /** Faces on one page of the 6-column face grid; the delete key follows them. */
    private static final int FACES_PER_PAGE = 17;
    /**
     * This matches one bracketed token with no brackets inside it. "[微笑]" in "a[微笑]b" matches
     * whole, but in "[[x]]" only "[x]" matches.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static FaceUtils instance;

    /** Pages of the face grid, each ending with the delete key; empty until getFileText. */
    public List<List<FaceEmoji>> emojiLists = new ArrayList<>();
    /** code -> mipmap name */
    private Map<String, String> faceNames = new HashMap<>();
    private CallBack<String, SpannableString> callFaceBack;

    /**
     * getInstance is synchronized, so callers on different threads share one instance.
     */
    public static synchronized FaceUtils getInstance() {
        if (instance == null) {
            instance = new FaceUtils();
        }
        return instance;
    }

    /** Reads the face list and builds the grid pages. */
    public synchronized void getFileText(Context context) {
        // The face list is built in locals and swapped in at the end. faceNames and emojiLists are
        // therefore never seen half-filled.
        Map<String, String> names = new HashMap<>();
        List<List<FaceEmoji>> pages = new ArrayList<>();
        List<FaceEmoji> page = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.faces), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 keeps a code that contains a comma in one piece. A line with no
                // comma is skipped.
                String[] parts = line.trim().split(",", 2);
                if (parts.length < 2) {
                    continue;
                }
                // getIdentifier returns 0 when no mipmap has that name. The face is still added,
                // with id 0.
                int id = context.getResources().getIdentifier(parts[0], "mipmap", context.getPackageName());
                // If a code repeats, the later line's name wins here, but both faces still appear
                // in the grid.
                names.put(parts[1], parts[0]);
                page.add(new FaceEmoji(id, parts[1]));
                // 17 faces plus the delete key make 18 cells, which is 3 rows of 6. With 40 faces,
                // the pages hold 17, 17 and 6, each followed by the delete key.
                if (page.size() == FACES_PER_PAGE) {
                    page.add(new FaceEmoji(R.mipmap.face_delete, ""));
                    pages.add(page);
                    page = new ArrayList<>();
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The last, shorter page also gets a delete key. With no faces there are no pages, and
        // faceNames stays empty, so getExpressionText reads the file again on every call.
        if (page.size() > 0) {
            page.add(new FaceEmoji(R.mipmap.face_delete, ""));
            pages.add(page);
        }
        faceNames = names;
        emojiLists = pages;
    }

    /** Called with each face that addFace makes: (code, span). */
    public void setCallFaceBack(CallBack<String, SpannableString> callFaceBack) {
        this.callFaceBack = callFaceBack;
    }

    /** character (a face code) shown as the picture id, for an input box. */
    public SpannableString addFace(Context context, int id, String character) {
        Drawable drawable = context.getResources().getDrawable(id);
        // ImageSpan draws at the drawable's bounds, so without setBounds the face would have no
        // size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        SpannableString spannableString = new SpannableString(character);
        // The span covers the whole code. With EXCLUSIVE_EXCLUSIVE, text typed at either edge
        // stays outside the picture.
        spannableString.setSpan(new ImageSpan(drawable), 0, character.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (callFaceBack != null) {
            // The callback receives the same span object that addFace returns.
            callFaceBack.execute(character, spannableString);
        }
        return spannableString;
    }

    /**
     * text with each face code replaced by &lt;img src="its mipmap name"&gt;, for Html.fromHtml with
     * HtmlUtils.getImageGetter. Other bracketed text stays. Loads the face list first if needed.
     */
    public synchronized String getExpressionText(Context context, String text) {
        if (faceNames.isEmpty()) {
            getFileText(context);
        }
        Matcher matcher = CODE.matcher(text);
        // Matcher.appendReplacement is used here with a StringBuffer.
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String name = faceNames.get(matcher.group());
            String replacement = name != null ? "<img src=\"" + name + "\"/>" : matcher.group();
            // appendReplacement would read $ and \ as group references, so both the kept text and
            // the tag are quoted.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
