/*
 * Shows one topic's comment thread: it reads the Topic passed in the launching intent, lists
 * comment rows under an inflated header, and drives a reply bar made of a text box, an emoji panel
 * toggle and a send button. onCreate wires these in a fixed order: header inflated, list and
 * adapter set up, title bar actions bound, reply-bar views found, then listeners attached to those
 * views. The emoji panel's visibility and the isFaceOpen flag change together only through
 * setHiddenAction. The title bar also offers back, a toast action and a share panel.
 */
package com.zalnetec.coupe.company.app.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.TopicDetailsAdapter;
import com.zalnetec.coupe.company.app.model.Topic;
import com.zalnetec.coupe.company.app.model.TopicDetails;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.AddFaceBottomView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailsActivity extends BaseActivity {
    private Context context;
    private View view;
    private PullUpDownListView lvTopic;
    private List<TopicDetails> list;
    private TopicDetailsAdapter tdAdapter;
    private View topicView;
    private EditText etMessage;
    private ImageView ivFace;
    private Button btnChatSend;
    private AddFaceBottomView addFaceBottomView;
    /**
     * Mirrors whether addFaceBottomView is visible; it is written only by setHiddenAction, so the
     * two stay in step.
     */
    private boolean isFaceOpen = false;
    /**
     * Holds the last validation error set by getVerification, which sendReply shows in a toast.
     */
    private String message;
    private Topic topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_details_activity);
        context = this;
        // The header must be inflated before init, because init adds it to the list; the reply-bar
        // views must be found before initListener attaches listeners to them.
        setHeadViewList();
        init();
        setupTitleView();
        setTopicBoxView();
        initListener();
    }

    /**
     * 加载列表的头部视图
     */
    private void setHeadViewList() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.topic_details_title_view, null);
    }

    private void init() {
        Intent intent = getIntent();
        // The launching intent must carry a Bundle extra under "bundle" with a Serializable under
        // "topic". getBundleExtra returns null when the extra is absent, so this line would throw.
        topic = (Topic) intent.getBundleExtra("bundle").getSerializable("topic");
        lvTopic = (PullUpDownListView) findViewById(R.id.lv_topic);
        lvTopic.addHeaderView(view);
        tdAdapter = new TopicDetailsAdapter(context, getList());
        lvTopic.setAdapter(tdAdapter);
        addFaceBottomView = (AddFaceBottomView) findViewById(R.id.add_face_bottom_view);
    }

    /**
     * 表情布局显示判断
     */
    private void setFaceActionView() {
        // This toggles the panel: when it is open it is hidden (type 0), otherwise it is shown
        // (type 1). Either way the keyboard is dismissed and etMessage is made the panel's input
        // target.
        if (isFaceOpen) {
            setHiddenAction(0);
        } else {
            setHiddenAction(1);
        }
        hiddenEdit();
        addFaceBottomView.setInputContent(etMessage);
    }

    /**
     * 获取评论列表数据
     */
    private List<TopicDetails> getList() {
        List<TopicDetails> list = new ArrayList<TopicDetails>();
        // Builds ten identical comment entries in memory rather than loading them.
        for (int i = 0; i < 10; i++) {
            TopicDetails topicDetails = new TopicDetails();
            topicDetails.setMessage("sdfdsfdsfdsfdsfdsfdsfdsfsdfdsf");
            topicDetails.setUserName("李小华");
            topicDetails.setTimer("21-22 02:99");
            list.add(topicDetails);
        }
        return list;
    }

    /**
     * 设置表情是否显示
     */
    private void setHiddenAction(int type) {
        // Only type 1 shows the panel; any other value hides it with GONE, so it takes no layout
        // space.
        isFaceOpen = (type == 1);
        addFaceBottomView.setVisibility((type == 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * 导航
     */
    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftText(getResources().getString(R.string.topic_details));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setRight2Image(R.mipmap.collect, R.mipmap.share);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.getRightImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "dfdf", Toast.LENGTH_SHORT).show();
            }
        });
        titleView.getRightImage2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    private void setTopicBoxView() {
        topicView = findViewById(R.id.rl_topic_tool);
        etMessage = (EditText) topicView.findViewById(R.id.et_message);
        ivFace = (ImageView) topicView.findViewById(R.id.iv_face);
        btnChatSend = (Button) topicView.findViewById(R.id.btn_chat_send);
    }

    private void initListener() {
        etMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text box closes the emoji panel. Returning false leaves the touch
                // to the EditText, so it still gains focus and shows the keyboard.
                setHiddenAction(0);
                return false;
            }
        });
        btnChatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        ivFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFaceActionView();
            }
        });
    }

    /**
     * 发送回复信息
     */
    private void sendReply() {
        // An invalid reply takes the else branch, where message has already been set by
        // getVerification.
        if (getVerification(etMessage.getText().toString())) {
            PostRequest request = new PostRequest(context);
            Topic topic = new Topic();
            topic.setToken(ConstantUtils.token);
            topic.setId(topic.getId());
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查正确性
     */
    private boolean getVerification(String content) {
        boolean valid = true;
        // Content that is blank by StringUtils' test fails validation. message is written before
        // false is returned, so callers must run this before reading message.
        if (!StringUtils.isNotBlank(content)) {
            message = "内容不能为空";
            valid = false;
        }

        return valid;
    }

    private void showShare() {
        // ShareSDK is initialised on each share click, before the OnekeyShare panel is configured
        // and shown.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("fenxiang");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(this);
    }
    private void hiddenEdit(){
        // Delegates to the inherited hideKeyBoard helper with the reply box.
        hideKeyBoard(etMessage);
    }

}
