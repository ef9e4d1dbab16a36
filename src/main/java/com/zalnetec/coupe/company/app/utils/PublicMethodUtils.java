/*
 * Helpers for the offline-activity screens. One maps an activity's operate code to the label,
 * background and click action of its button, one builds a cancellation request, and one opens the
 * share panel. setActivityOperate works in two stages: it styles the TextView once from the code,
 * then installs a listener that reads the same captured code and flags on each tap. Only the
 * cancel-activity and cancel-apply taps reach cancelActivity, and only after the user confirms in
 * the dialog.
 */
package com.zalnetec.coupe.company.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.homepage.activity.MyHostActivity;
import com.zalnetec.coupe.company.app.activity.homepage.activity.QRImageForSignActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.widget.CustomDialog;

public class PublicMethodUtils {

    /**
     * 线下活动页面和列表 设置操作
     * integers[0,1,2,3,4,5,6]
     * 取消活动 取消报名 签到 已签到 查看详情/开始签到 查看详情/签到完成 已过期
     * @param context
     * @param tvOperate
     * @param activities
     */
    public static void setActivityOperate(final Context context, TextView tvOperate, final Activities activities, final boolean ifList, final boolean isHost) {
        // The code is read once here and captured by the click listener, so a later change to the
        // Activities object does not change what a tap does until this method runs again.
        final int operate = activities.getOperate();

        // ifList selects the smaller-corner list backgrounds over the big-corner ones used on the
        // page. A code matching none of the branches leaves the TextView's earlier text and
        // background in place, though a listener is still set.
        if (operate == ConstantUtils.OPERATE.CANCEL_ACTIVITY) {
            // 取消活动
            tvOperate.setText("取消活动");
            if(ifList) {
                tvOperate.setBackgroundResource(R.drawable.corner_radius_light_pink_solid);
            } else {
                tvOperate.setBackgroundResource(R.drawable.corner_big_radius_light_red_solid);
            }
        } else if (operate == ConstantUtils.OPERATE.CANCEL_APPLY) {
            // 取消报名
            tvOperate.setText("取消报名");
            if(ifList) {
                tvOperate.setBackgroundResource(R.drawable.corner_radius_light_pink_solid);
            } else {
                tvOperate.setBackgroundResource(R.drawable.corner_big_radius_light_red_solid);
            }
        } else if (operate == ConstantUtils.OPERATE.SIGN) {
            // 签到
            tvOperate.setText("签到");
            if(ifList) {
                tvOperate.setBackgroundResource(R.drawable.corner_radius_light_green_solid);
            } else {
                tvOperate.setBackgroundResource(R.drawable.corner_big_radius_light_green_solid);
            }
        } else if (operate == ConstantUtils.OPERATE.HAVE_SIGNED) {
            // 已签到
            tvOperate.setText("已签到");
            if(ifList) {
                tvOperate.setBackgroundResource(R.drawable.corner_radius_light_gray_solid);
            } else {
                tvOperate.setBackgroundResource(R.drawable.corner_big_radius_light_gray_solid);
            }
        } else if (operate == ConstantUtils.OPERATE.START_SIGN) {
            // 查看详情 开始签到
            if(ifList) {
                // START_SIGN and FINISH_SIGN are the only codes whose label depends on ifList:
                // lists show a details label, the page shows the signing step.
                tvOperate.setText("查看详情");
                tvOperate.setBackgroundResource(R.drawable.corner_radius_light_green_solid);
            } else {
                tvOperate.setText("开始签到");
                tvOperate.setBackgroundResource(R.drawable.corner_big_radius_light_green_solid);
            }
        } else if (operate == ConstantUtils.OPERATE.FINISH_SIGN) {
            // 查看详情 签到完成
            if(ifList) {
                // 查看详情
                tvOperate.setText("查看详情");
                tvOperate.setBackgroundResource(R.drawable.corner_radius_light_green_solid);
            } else {
                tvOperate.setText("签到完成");
                tvOperate.setBackgroundResource(R.drawable.corner_big_radius_light_gray_solid);
            }
        } else if (operate == ConstantUtils.OPERATE.OUT_DATE) {
            // 已过期
            tvOperate.setText("已过期");
            if(ifList) {
                tvOperate.setBackgroundResource(R.drawable.corner_radius_light_gray_solid);
            } else {
                tvOperate.setBackgroundResource(R.drawable.corner_big_radius_light_gray_solid);
            }
        }

        // Taps are resolved in order. A host in a list always opens the host management screen,
        // whatever the code. Otherwise the two signing codes open that screen too, SIGN opens the
        // QR screen, and the two cancel codes ask for confirmation. HAVE_SIGNED and OUT_DATE do
        // nothing.
        tvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a list item with code SIGN and isHost false skips this branch and
                // the next, then opens QRImageForSignActivity with the activity's id and field id.
                if (ifList && isHost) {
                    // 主办方 跳转主办方管理页
                    Intent MyHostActivityIntent = new Intent(context, MyHostActivity.class);
                    // The whole Activities object goes in as the extra, which compiles only
                    // because it matches a serializable or parcelable putExtra overload.
                    MyHostActivityIntent.putExtra("activity", activities);
                    context.startActivity(MyHostActivityIntent);
                } else if (operate == ConstantUtils.OPERATE.START_SIGN || operate == ConstantUtils.OPERATE.FINISH_SIGN) {
                    // 查看详情 开始签到 签到完成
                    Intent MyHostActivityIntent = new Intent(context, MyHostActivity.class);
                    MyHostActivityIntent.putExtra("activity", activities);
                    context.startActivity(MyHostActivityIntent);
                } else if (operate == ConstantUtils.OPERATE.SIGN) {
                    // 签到 跳转我的二维码
                    Intent QRImageForSignActivityIntent = new Intent(context, QRImageForSignActivity.class);
                    QRImageForSignActivityIntent.putExtra("id", activities.getId());
                    QRImageForSignActivityIntent.putExtra("field_id", activities.getFieldId());
                    context.startActivity(QRImageForSignActivityIntent);
                } else if (operate == ConstantUtils.OPERATE.CANCEL_ACTIVITY || operate == ConstantUtils.OPERATE.CANCEL_APPLY) {
                    // 取消活动 取消报名
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    // One dialog serves both cancel codes, and only the message differs. The
                    // positive button dismisses first and then calls cancelActivity with the
                    // activity's id; the negative button only dismisses.
                    builder.setMessage(operate == ConstantUtils.OPERATE.CANCEL_ACTIVITY ? "确定要取消活动？" : "确定要取消报名？");
                    builder.setTitle("提示");
                    builder.setPositiveButtonBg(R.color.blue_button);
                    builder.setNegativeButtonBg(R.color.red_button);
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 执行取消
                                    dialog.dismiss();
                                    cancelActivity(context, activities.getId());
                                }
                            });

                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            }
        });
    }

    /**
     * 取消活动
     * @param context
     * @param id
     */
    private static void cancelActivity(final Context context,String id) {
        // The request body is a fresh Activities carrying only the shared token and the id. No
        // other field of the caller's object is sent.
        PostRequest request = new PostRequest(context);
        Activities activities = new Activities();
        activities.setToken(ConstantUtils.token);
        activities.setId(id);
        request.setParams("/api-activity-cancelActivity", activities);
        // The callback shows a toast, then sends the broadcast that the my-activity list listens
        // for; the type extra is fixed at 0.
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {

            @Override
            public void execute(String jsons, BaseResponse object) {
                Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                // 发广播通知我的活动列表刷新
                Intent intent = new Intent("action.receiver.activity.my.activity.updated");
                intent.putExtra("type",0);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 分享
     */
    public static void showShare(final Context context, String title, String content, String url) {
        // ShareSDK is initialised with the given context before the one-key panel is built. The
        // same url fills both the title link and the content link.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // The WeChat favourites target is hidden from the panel.
        oks.addHiddenPlatform(WechatFavorite.NAME);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(content);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getString(R.string.app_name));
        // Every share uses this fixed remote image, whatever the title or content.
        oks.setImageUrl("https://mmbiz.qlogo.cn/mmbiz/AetdrR2S3Uiaw6s2A9nhej8eoqVAJThOicwWSbwE1b0ibmcbs9CAmd33N27qE5gvBPezRpfqOqrcw0h1uxtXbktkA/0?wx_fmt=png");

        // The callback runs for the chosen platform and blanks the text only when its name is
        // SinaWeibo, so other platforms keep the content passed in.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 新浪微博不带分享文本
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText("");
                }

            }
        });

        // 启动分享
        oks.show(context);
    }
}
