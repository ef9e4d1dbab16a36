/*
 * Emoji picker panel. After inflation it builds one six-column grid page for each emoji list from
 * FaceUtils, with a row of dots marking the current page. Tapping an emoji inserts its
 * SpannableString into the attached EditText at the cursor and records it in
 * savedSpannableStrings; tapping an entry without a character deletes a bracketed code before the
 * cursor. setInputContent must be called before taps can insert anything. The current field links
 * page changes to item clicks by choosing which page's adapter a tapped position is looked up in.
 */
package com.zalnetec.coupe.company.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.FaceAdapter;
import com.zalnetec.coupe.company.app.adapter.ViewPagerAdapter;
import com.zalnetec.coupe.company.app.model.FaceEmoji;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.FaceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFaceBottomView extends RelativeLayout implements AdapterView.OnItemClickListener {

    /**
     * setupView needs this to build grids and dots, and only the two-argument constructor assigns
     * it.
     */
    private Context context;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private LinearLayout pointLayout;
    private  List<List<FaceEmoji>> emojis;
    private List<View> pageViews;
    private ArrayList<FaceAdapter> faceAdapters;
    private EditText inputContent;
    /**
     * Index of the page shown in the ViewPager, kept in step by the page listener.
     */
    private int current = 0;
    private ArrayList<ImageView> pointViews;
    /**
     * Spans inserted so far. Both onItemClick and the FaceUtils face callback add to it, and
     * callers read it through getSavedSpannableStrings.
     */
    private List<SpannableString> savedSpannableStrings = new ArrayList<>();

    public AddFaceBottomView(Context context) {
        super(context);
    }

    public AddFaceBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AddFaceBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children from the layout XML exist only after inflation finishes, so setupView runs here
        // rather than in a constructor.
        setupView();
    }

    public void setInputContent(EditText inputContent) {
        this.inputContent = inputContent;
    }

    public List<SpannableString> getSavedSpannableStrings() {
        return savedSpannableStrings;
    }

    /**
     * 设置表情控件
     */
    private void setupView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pointLayout = (LinearLayout) findViewById(R.id.layout_points);
        emojis = FaceUtils.getInstance().emojiLists;
        
        pageViews = new ArrayList<>();
        faceAdapters = new ArrayList<>();

        // Pages and adapters are added in the same order, so index i in faceAdapters matches page
        // i of the pager.
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(this.context);

            // 准备数据
            FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(this);
            view.setNumColumns(6);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(20);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setPadding(5, 5, 5, 5);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        // The dots must exist before the pager listener can call changePoint, which iterates
        // pointViews.
        setupPointLayout();
        setupViewPager();

        FaceUtils.getInstance().setCallFaceBack(new CallBack<String, SpannableString>() {
            @Override
            public void execute(String s, SpannableString spannableString) {
                savedSpannableStrings.add(spannableString);
            }
        });
    }

    private void setupViewPager() {
        viewPagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        current = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                current = position;
                changePoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Marks the dot at index as focused and every other dot as blurred; an index outside the dot
     * range blurs them all.
     */
    public void changePoint(int index) {
        for (int i = 0; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.mipmap.dot_focus);
            } else {
                pointViews.get(i).setBackgroundResource(R.mipmap.dot_blur);
            }
        }
    }

    /**
     * 设置游标
     */
    private void setupPointLayout() {

        pointViews = new ArrayList<>();

        // One 8x8 pixel dot with 10-pixel side margins is added for each page. The first starts
        // focused to match setCurrentItem(0).
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.mipmap.dot_blur);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayoutParams.leftMargin = 10;
            linearLayoutParams.rightMargin = 10;
            linearLayoutParams.width = 8;
            linearLayoutParams.height = 8;
            pointLayout.addView(imageView, linearLayoutParams);

            if (i == 0) {
                imageView.setBackgroundResource(R.mipmap.dot_focus);
            }
            pointViews.add(imageView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 获取点击的表情 保存 并显示到输入框
        FaceEmoji emoji = (FaceEmoji) faceAdapters.get(current).getItem(position);
        // An entry with a non-empty character is inserted only when an EditText has been attached;
        // otherwise control goes to the delete branch.
        if (emoji != null && !StringUtils.isEmpty(emoji.getCharacter()) && this.inputContent != null) {

            // 显示到输入框
            this.inputContent.requestFocus();
            // 字符串拼接到EditText上，并得到显示的SpannableString
            SpannableString spannableString = FaceUtils.getInstance().addFace(this.getContext(), emoji.getId(), emoji.getCharacter());
            savedSpannableStrings.add(spannableString);
            // Before the end of the text the span goes into the Editable at the cursor index; at
            // the end it is appended.
            int index = inputContent.getSelectionStart(); //获取光标所在位置
            String editTextString = this.inputContent.getText().toString();
            if (index != editTextString.length()) { //非末尾
                StringBuilder sb = new StringBuilder(editTextString);
                sb = sb.insert(index, spannableString);
                this.inputContent.getEditableText().insert(index, spannableString);
            } else { //末尾
                this.inputContent.append(spannableString); //追加到EditText中
            }

        } else { //最后位置显示"删除"
            // firstChar stays 0 when the cursor is at the start, which keeps the delete test
            // false.
            char firstChar = 0;
            // 光标前一个字符，如果是"]"，删除到"["前一个字符
            int selection = this.inputContent.getSelectionStart();
            if(selection != 0) {
                String text = this.inputContent.getText().toString();
                firstChar = text.charAt(selection - 1);
            }
            // A code is taken to be three or four characters ending in ']', and nothing is deleted
            // while savedSpannableStrings is empty. With "ab[12]" and the cursor at 6, char 5 is
            // ']' and char 3 is '1', not '[', so the four characters "[12]" are removed. With
            // "[1]" and the cursor at 3, selection is under 4, so three are removed.
            if (savedSpannableStrings.size() > 0 && firstChar == ']' && selection >= 3) {
                int faceToDeleteLen = 0;
                if (selection < 4 || this.inputContent.getText().toString().charAt(selection - 3) == '[') {
                    faceToDeleteLen = 3;
                } else {
                    faceToDeleteLen = 4;
                }
                SpannableString faceToDelete = new SpannableString(inputContent.getText().toString().substring(selection - faceToDeleteLen, selection));
                this.inputContent.getText().delete(selection - faceToDelete.length(), selection);
                savedSpannableStrings.remove(faceToDelete);
            }
        }
    }
}
