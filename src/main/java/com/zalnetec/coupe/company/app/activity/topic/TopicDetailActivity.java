/*
 * Shows one topic, passed in the intent's "bundle" extra under "topic", as a web page in a
 * WebView, with a reply box underneath. The page talks back through a JavaScript bridge named
 * "control": returnResult receives "id;name" to pick whom to reply to, and that sets byId and the
 * input hint. sendReply posts the reply, reloads the page, clears the target and sets needRefresh.
 * The title-bar back button uses needRefresh to broadcast a topic-list update before closing.
 */
package com.zalnetec.coupe.company.app.activity.topic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.Topic;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.PublicMethodUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.AddFaceBottomView;
import com.zalnetec.coupe.company.app.view.TitleView;

public class TopicDetailActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressDialog progressDialog;
    private Topic mTopic;
    private View view;
    private String title;
    private EditText etMessage;
    private ImageView ivFace;
    private Button btnChatSend;
    private boolean isFaceOpen = false;
    /**
     * True only until the first page finishes, so the progress dialog appears on the initial load
     * but not on later reloads or link navigation.
     */
    private boolean ifShowProgressDialog = true;
    private String url;
    private Context context;
    private View topicView;
    private AddFaceBottomView addFaceBottomView;
    private InputMethodManager inputMethodManager;
    private RelativeLayout rlRoot;
    /**
     * Id of the comment or user being replied to, taken from the page via returnResult; null means
     * a plain reply to the topic.
     */
    private String byId;
    private String name = "";
    /**
     * Set after a successful reply so the title-bar back button tells the topic list to reload.
     */
    private boolean needRefresh = false;
    private String content = "", message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_activity);
        context = this;
        // init must run first because setupWebView reads mTopic's URL, and setTopicBoxView must
        // precede initListener because the listeners use the views it looks up.
        init();
        setupTitleView();
        setupWebView();
        setTopicBoxView();
        initListener();
    }

    private void init() {
        // Title and content are kept for the share action; content defaults to an empty string
        // when no topic is present.
        mTopic = (Topic) getIntent().getBundleExtra("bundle").getSerializable("topic");
        //标题和内容
        if (mTopic != null) {
            title = mTopic.getName();
            content = mTopic.getContent();
        }
        addFaceBottomView = (AddFaceBottomView) findViewById(R.id.add_face_bottom_view);
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        //软键盘管理类
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Tapping the background hides the soft keyboard.
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
            }
        });
    }

    /**
     * 选择表情
     */
    private void setFaceActionView() {
        if (isFaceOpen) {
            setHiddenAction(0);
        } else {
            setHiddenAction(1);
        }
        hiddenEdit();
        addFaceBottomView.setInputContent(etMessage);
    }

    /**
     * 设置表情view的隐藏或者显示
     */
    private void setHiddenAction(int type) {
        isFaceOpen = (type == 1);
        addFaceBottomView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) this.findViewById(R.id.title_view);
        titleView.setLeftText(this.getResources().getString(R.string.topic_details));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setRight2Image(R.mipmap.collect, R.mipmap.share);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast goes out only if a reply was posted during this visit.
                if (needRefresh) {
                    //发广播受话题列表更新数据
                    Intent intent = new Intent("action.receiver.activity.topic.updated");
                    context.sendBroadcast(intent);
                }
                finish();
            }
        });
        titleView.setRightImage2OnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享内容是，主题 + 内容 + 连接，连接是空的时候上传空字符串
                if (url == null) {
                    url = "";
                }
                PublicMethodUtils.showShare(context, title, content, url);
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
        //回复时，点击编辑框，隐藏显示表情
        etMessage.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        setHiddenAction(0);
                        return false;
                    }
                }
        );
        btnChatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
                sendReply();
            }
        });
        ivFace.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFaceActionView();
                    }
                }
        );
    }

    /**
     * 指定WebView属性
     */
    private void setupWebView() {
        mWebView = (WebView) findViewById(R.id.mWebView);
        WebSettings settings = mWebView.getSettings();
        //启用JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Registers JsInteration under the name "control", so page scripts can call
        // control.returnResult(...).
        mWebView.addJavascriptInterface(new JsInteration(), "control");
        //加载需要显示的网页
        url = mTopic.getUrl();
        Log.d("tag", "圈子url: " + url);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            //这个作用：在webView客户端内进行连接跳转，不跳转至手机默认的浏览器进行网页显示
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                // Links open inside this WebView instead of an external browser, so the back key
                // can walk the page history in onKeyDown.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageFinished clears ifShowProgressDialog, so only the first page start shows a
                // dialog, and later loads such as the reload after a reply do not.
                if (ifShowProgressDialog) {
                    progressDialog = ProgressDialog.show(TopicDetailActivity.this, "", getResources().getString(R.string.wait), true, true);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ifShowProgressDialog = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * 用户按下BACK键事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ifCanGoBack = true;
        // Back first steps through the WebView history; only when there is none does the key go to
        // the default activity handling, and true is returned after goBack to consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ifCanGoBack = super.onKeyDown(keyCode, event);
        }
        return ifCanGoBack;
    }

    /**
     * javaScript接收javaScript传递回来的参数
     */
    public class JsInteration {
        /**
         * Bridge methods are called from the WebView's background thread, which is why the view
         * changes below are posted with runOnUiThread.
         */
        @JavascriptInterface
        public void returnResult(final String result) {
            Log.i("tag", "returnResult result=" + result);
            //在主线程中修改控件
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only strings with a ";" are used, split into id and display name; "12;abc"
                    // sets byId to "12" and the hint to "回复@abc:", then raises the keyboard and
                    // focuses the input.
                    if (StringUtils.isNotEmpty(result) && result.contains(";")) {
                        byId = result.split(";")[0];
                        name = result.split(";")[1];
                        //显示软键盘
                        InputMethodManager imm = (InputMethodManager) etMessage.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        etMessage.setHint("回复@" + name + ":");
                        etMessage.setFocusable(true);
                        etMessage.requestFocus();
                    }
                }
            });
        }

    }

    /**
     * 回复显示远端服务器
     */
    private void sendReply() {
        // Whitespace-only input is trimmed to empty and rejected by getVerification.
        String content = etMessage.getText().toString().trim();
        if (getVerification(content)) {
            PostRequest request = new PostRequest(context);
            Topic topic = new Topic();
            topic.setToken(ConstantUtils.token);
            topic.setId(mTopic.getId());
            // byId is whatever the page last selected, or null for a direct reply to the topic.
            topic.setByid(byId);
            topic.setContent(content);
            request.setParams("/api-index-replyTopic", topic);
            request.setResponseCallBack(new CallBack<String, BaseResponse>() {
                @Override
                public void execute(String baseUrl, BaseResponse response) {
                    // The callback reloads the topic page to show the new reply and clears the
                    // input and hint; byId is then reset so the next reply goes to the topic
                    // unless the page picks a target again.
                    needRefresh = true;
                    mWebView.loadUrl(url);//刷新
                    Toast.makeText(context, "发表成功！", Toast.LENGTH_SHORT).show();
                    etMessage.setText("");
                    etMessage.setHint("");
                    //回复对象只用于这一条
                    byId = null;
                }
            });
        }
    }

    /**
     * 内容验证
     *
     * @param msg 内容
     */
    private boolean getVerification(String msg) {
        boolean valid = false;
        // Unlike the form screen, this check shows its own toast instead of leaving the message
        // for the caller.
        if (StringUtils.isEmpty(msg)) {
            //类型错误提醒
            message = "回复内容不能为空";
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 隐藏软键盘
     */
    private void hiddenEdit() {
        // Called when the face panel is toggled, so the keyboard and the panel are not shown at
        // the same time.
        hideKeyBoard(etMessage);
    }
}
