/*
 * Shows the "mine" tab, which holds either a login/register prompt or the signed-in user's name
 * and avatar, plus a five-entry menu and an unread-message dot. Views are looked up in
 * onActivityCreated. After that, each onResume picks the panel from ConstantUtils.token and fills
 * it from the "userInfo" preferences. The unread state is kept as "if_unread" in the "unread_dot"
 * preferences, and setUnreadDot re-reads it whenever "action.receiver.message.unread.updated" is
 * broadcast. Tapping the message icon clears that flag and sends the same broadcast before the
 * message list opens.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.homepage.activity.MyActivityListActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.MyAppointFragmentActivity;
import com.zalnetec.coupe.company.app.activity.homepage.ticket.MyTicketListActivity;
import com.zalnetec.coupe.company.app.adapter.MyInfoAdapter;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

//我的fragment
public class MineFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private LinearLayout llNotLogin;
    private RelativeLayout rlLogin;
    private Button btnRegister, btnLogin;
    private ImageView ivAvatar, ivNews;
    private TextView tvName, tvUnreadNum;
    private ListView lvMyInfo;
    /**
     * Order matters: the item click handler maps positions 0 to 4 to screens in this same order,
     * so reordering or inserting an entry here must be matched there.
     */
    private List<String> infoItems = new ArrayList<String>() {
        {
            add("我的门票");
            add("我的活动");
            add("我的约吧");
            add("关于我们");
            add("反馈建议");
        }
    };
    private MyInfoAdapter myInfoAdapter;
    /**
     * Cached copy of "if_unread" taken by setUnreadDot; onClick uses it to decide whether to clear
     * the flag, so it is only as fresh as the last setUnreadDot call.
     */
    private boolean ifUnread = false;
    /**
     * Assigned only in setUnreadDot, which is also the only place ifUnread becomes true, so
     * onClick never reaches it before it is set.
     */
    private SharedPreferences unreadSp;
    /**
     * Re-reads the dot state whenever any component sends the unread-updated action, including
     * this fragment's own onClick.
     */
    private BroadcastReceiver receiverUnread = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUnreadDot();
        }
    };
    private CallBack<String, Boolean> unreadCallBack;

    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore with saved state, hide this fragment again so it does not reappear over a
        // sibling; onSaveInstanceState always writes true, so any restore with state hides it.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("isHidden")) {
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }
        // Views are looked up here and not in onCreateView because getView() only returns the
        // inflated layout after onCreateView has returned; onResume relies on these fields being
        // set.
        mContext = getActivity();
        setupTitleView();
        initWidget();
        // Paired with unregisterReceiver in onDestroy; both calls go through mContext, the host
        // activity.
        registerUnread();
    }

    // 保存Fragment为隐藏状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isHidden", true);
    }

    // 设置titleview
    private void setupTitleView() {
        TitleView titleView = (TitleView) getView().findViewById(R.id.title_view);
        titleView.setMiddleText(getResources().getString(R.string.my_kp));
    }

    private void initWidget() {
        llNotLogin = (LinearLayout) getView().findViewById(R.id.ll_not_login);
        rlLogin = (RelativeLayout) getView().findViewById(R.id.rl_login);
        ivAvatar = (ImageView) getView().findViewById(R.id.iv_avatar);
        ivNews = (ImageView) getView().findViewById(R.id.iv_news);
        tvName = (TextView) getView().findViewById(R.id.tv_name);
        tvUnreadNum = (TextView) getView().findViewById(R.id.tv_unreadNum);
        btnRegister = (Button) getView().findViewById(R.id.btn_register);
        btnLogin = (Button) getView().findViewById(R.id.btn_login);
        lvMyInfo = (ListView) getView().findViewById(R.id.lv_myInfo);
        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        rlLogin.setOnClickListener(this);
        ivNews.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        myInfoAdapter = new MyInfoAdapter(mContext, infoItems);
        lvMyInfo.setAdapter(myInfoAdapter);
        lvMyInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays null for any position outside 0 to 4, so such a click does nothing.
                Intent intent = null;
                if (position == 0) {
                    intent = new Intent(mContext, MyTicketListActivity.class);
                } else if (1 == position) {
                    intent = new Intent(mContext, MyActivityListActivity.class);
                } else if (2 == position) {
                    intent = new Intent(mContext, MyAppointFragmentActivity.class);
                } else if (3 == position) {
                    intent = new Intent(mContext, AboutUsActivity.class);
                } else if (4 == position) {
                    intent = new Intent(mContext, SuggestActivity.class);
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Views are matched by identity against the fields found in initWidget.
        if (v == btnRegister) {
            intent = new Intent(mContext, RegisterFirstActivity.class);
        } else if (v == btnLogin) {
            intent = new Intent(mContext, LoginActivity.class);
        } else if (v == rlLogin || v == ivAvatar) {
            intent = new Intent(mContext, MyInfoActivity.class);
        } else if (v == ivNews) {
            intent = new Intent(mContext, MyMessageListActivity.class);
            // The flag is cleared only when the cached value is set: apply updates the in-memory
            // preferences at once, so the broadcast makes receiverUnread read false and hide
            // tvUnreadNum.
            if (ifUnread) {
                SharedPreferences.Editor editor = unreadSp.edit();
                editor.putBoolean("if_unread", false);
                editor.apply();
                Intent dotIntent = new Intent("action.receiver.message.unread.updated");
                mContext.sendBroadcast(dotIntent);
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared flag on each resume; nothing else in this method reads it.
        if (ConstantUtils.fromRegister) {
            ConstantUtils.fromRegister = false;
        }
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // An empty token means logged out, which shows the prompt panel and the default avatar;
        // the unread dot is refreshed only in the logged-in branch.
        if (StringUtils.isEmpty(ConstantUtils.token)) {
            llNotLogin.setVisibility(View.VISIBLE);
            rlLogin.setVisibility(View.GONE);
            ivAvatar.setImageResource(R.mipmap.avatar);
        } else {
            llNotLogin.setVisibility(View.GONE);
            rlLogin.setVisibility(View.VISIBLE);
            String nickname = sp.getString("NICKNAME", "");
            // Falls back to USER_NAME when NICKNAME is missing or empty; for example, NICKNAME ""
            // and USER_NAME "abc" shows "abc".
            if (StringUtils.isEmpty(nickname)) {
                tvName.setText(sp.getString("USER_NAME", ""));
            } else {
                tvName.setText(nickname);
            }
            if (StringUtils.isEmpty(sp.getString("AVATAR", ""))) {
                ivAvatar.setImageResource(R.mipmap.avatar);
            } else {
                BitmapUtils.displayImage(sp.getString("AVATAR", ""), ivAvatar, false, 0);
            }
            setUnreadDot();
        }
    }

    private void setUnreadDot() {
        // Preferences are fetched again on each call, so values written by other screens are
        // picked up.
        unreadSp = getActivity().getSharedPreferences("unread_dot", Context.MODE_PRIVATE);
        ifUnread = unreadSp.getBoolean("if_unread", false);
        if (ifUnread) {
            tvUnreadNum.setVisibility(View.VISIBLE);
        } else {
            tvUnreadNum.setVisibility(View.GONE);
        }
    }

    private void registerUnread() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.receiver.message.unread.updated");
        mContext.registerReceiver(receiverUnread, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must undo the registration made in onActivityCreated on the same context object.
        mContext.unregisterReceiver(receiverUnread);
    }
}
