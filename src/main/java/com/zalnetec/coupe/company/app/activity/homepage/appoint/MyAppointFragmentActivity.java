/*
 * Hosts four appointment-list fragments (waiting, signed-up, apply, finished) under a title bar
 * and a row of four tab TextViews. onCreate builds the fragments and adds only the waiting one. It
 * also links that fragment to the title bar through a callback, which shows or hides the right
 * button based on the guider flag in the waiting list's response. onTabClicked maps a tab to an
 * index, hides the current fragment, adds the target on first use and shows it. currentTabIndex
 * and the tabs' selected state record which tab is active. On KitKat and later, the status bar is
 * made translucent and tinted.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.refernceclass.SystemBarTintManager;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.view.TitleView;

public class MyAppointFragmentActivity extends FragmentActivity {

    private TitleView titleView;
    /**
     * Indexed 0 to 3 in the same order as mTabs.
     */
    private Fragment[] fragments;
    MyAppointWaitFragment waitFragment;
    MyAppointSignUpFragment signUpFragment;
    MyAppointApplyFragment applyFragment;
    MyAppointFinishedFragment finishedFragment;
    private TextView[] mTabs;
    /**
     * index is the tab just chosen in onTabClicked, and currentTabIndex is the one on screen.
     * currentTabIndex starts at 0, matching the waiting fragment added in onCreate.
     */
    private int index;
    private int currentTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No tab is restored from a saved state: the fragments, their array and the guider callback
        // are built below on every start, a recreated one too.
        super.onCreate(null);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setTranslucentStatus targets KitKat, so this check keeps it off older versions. The tint
        // manager then colors the status bar area pink.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4以上
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.pink);
        }
        // Must come before setupTitleView and initView, which look up views in this layout.
        // titleView is also used by the callbacks set below.
        setContentView(R.layout.my_appoint_fragment);
        setupTitleView();
        initView();
        // The tab order in the array matches the index values in onTabClicked.
        if (fragments == null) {
            waitFragment = new MyAppointWaitFragment();
            signUpFragment = new MyAppointSignUpFragment();
            applyFragment = new MyAppointApplyFragment();
            finishedFragment = new MyAppointFinishedFragment();
            fragments = new Fragment[]{waitFragment, signUpFragment, applyFragment, finishedFragment};
            // Only the waiting fragment is added now. The other three are added the first time
            // their tab is clicked.
            getSupportFragmentManager().beginTransaction().add(R.id.appoint_fragment_container, waitFragment).commit();

            // Set before the waiting fragment can get its first response, because its response
            // callback calls this without a null check.
            waitFragment.setIsGuiderCallBack(new CallBack<String, Integer>() {
                @Override
                public void execute(String s, Integer isGuider) {
                    // isGuider is unboxed for the comparison. A value of 1 sets the right button's
                    // text, and any other value hides the button.
                    if (isGuider == 1) {
                        titleView.setRightBtn(getResources().getString(R.string.i_am_guider));
                    } else {
                        titleView.getRightBtn().setVisibility(View.GONE);
                    }
                }
            });

            titleView.setRightBtnOnClicker(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyAppointFragmentActivity.this, IsGuiderActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // 清空回退栈
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates to the framework.
        super.onSaveInstanceState(outState);
    }

    private void setupTitleView() {
        titleView = (TitleView)findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.my_appoint));
        titleView.setRightBtn(getResources().getString(R.string.i_am_guider));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button stays hidden until the waiting fragment's response reports the guider flag.
        titleView.getRightBtn().setVisibility(View.GONE);
    }

    private void initView() {
        mTabs = new TextView[4];
        mTabs[0] = (TextView) findViewById(R.id.tv_waiting);
        mTabs[1] = (TextView) findViewById(R.id.tv_signedUp);
        mTabs[2] = (TextView) findViewById(R.id.tv_apply);
        mTabs[3] = (TextView) findViewById(R.id.tv_finished);
        // Selects the first tab to match the waiting fragment that onCreate adds.
        mTabs[0].setSelected(true);
    }

    public void onTabClicked(View view) {
        // A view with any other id leaves index at its previous value, so the check below skips
        // the transaction.
        switch (view.getId()) {
            case R.id.tv_waiting:
                index = 0;
                break;
            case R.id.tv_signedUp:
                index = 1;
                break;
            case R.id.tv_apply:
                index = 2;
                break;
            case R.id.tv_finished:
                index = 3;
                break;
        }
        // For example, moving from 0 to 3 hides fragments[0], adds fragments[3] if it is not yet
        // added, and shows it in one commit. Clicking the active tab skips all of this.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();

            //先隐藏当前fragment
            trx.hide(fragments[currentTabIndex]);

            //如果fragment[index]没有被添加过就添加
            if (!fragments[index].isAdded()) {
                trx.add(R.id.appoint_fragment_container, fragments[index]);
            }

            //显示fragment[index]并提交处理
            trx.show(fragments[index]).commit();
        }
        // Deselect runs before select, so when index equals currentTabIndex the tab still ends up
        // selected.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this flag bit is changed.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the bit and AND-NOT clears it, leaving every other window flag as it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed attributes must be written back for them to take effect.
        win.setAttributes(winParams);
    }
}
