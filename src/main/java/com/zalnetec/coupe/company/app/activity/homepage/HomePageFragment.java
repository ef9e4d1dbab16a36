/*
 * Shows the home screen: a pull-to-refresh list whose header holds an image banner and four tiles
 * that open other screens. The list is filled from a JSON reply that is cached and replayed on
 * each refresh. On activity creation the fragment builds the title bar and list, starts a refresh,
 * asks the server for its version and listens for a broadcast that triggers another refresh. Each
 * new set of data restarts a one-second message loop that ticks the list adapter until the
 * fragment is destroyed. When the server version is higher, a dialog offers an update, which is
 * downloaded on a background thread, checked against this app's package name and signatures, and
 * opened with the system installer; the outcome reaches the main thread through a second handler.
 */
package com.zalnetec.coupe.company.app.activity.homepage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.zalnetec.coupe.company.app.ASimpleCache.org.afinal.simplecache.ACache;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.SearchActivity1;
import com.zalnetec.coupe.company.app.activity.homepage.activity.ActivityListActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointListActivity;
import com.zalnetec.coupe.company.app.activity.homepage.information.InfoListActivity;
import com.zalnetec.coupe.company.app.activity.homepage.ticket.GrabTicketActivity;
import com.zalnetec.coupe.company.app.adapter.HomepageListAdapter2;
import com.zalnetec.coupe.company.app.model.Version;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.AbstractVolleyErrorListener;
import com.zalnetec.coupe.company.app.network.NetService;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.DownLoadManager;
import com.zalnetec.coupe.company.app.view.HomePageBannerView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.io.File;
import java.util.Arrays;

public class HomePageFragment extends Fragment implements View.OnClickListener, PullUpDownListView.IListViewListener {

    /**
     * Used as the request tag given to NetService and as the log tag for network errors.
     */
    private final String NET_TAG = "PostRequest";
    private PullUpDownListView lvHomepageList;
    private ProgressDialog progressDialog;
    private RelativeLayout rlTicket, rlActivity, rlAppoint, rlInformation;
    private AbstractVolleyErrorListener mErrorListener;
    private NetService netService;
    private HomePageBannerView bannerView;
    private Context mContext;
    /**
     * Starts empty so the adapter built in initWidget has a non-null array; setData replaces it
     * with the reply's all_list.
     */
    private JSONArray homepageList = new JSONArray();
    private HomepageListAdapter2 homepageListAdapter;
    /**
     * description and url are filled by the version reply and read later, by the update dialog and
     * by the download thread.
     */
    private String description = "";
    private String url;
    /**
     * Shared between the download thread, which hands it to DownLoadManager, and downloadHandler,
     * which dismisses it.
     */
    private ProgressDialog pd; // 进度条


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.homepage_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onSaveInstanceState always writes true, so any recreation from saved state hides this
        // fragment again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isHidden")) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
        // mContext must be set before the calls below, because each of them uses it.
        mContext = getActivity();
        setupTitleView();
        initWidget();
        getServerVersion();
        // The receiver registered here is unregistered in onDestroy with the same context, so the
        // two calls must stay paired.
        registerHomePageData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isHidden", true);
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) getView().findViewById(R.id.title_view);
        titleView.setMiddleText(getResources().getString(R.string.app_name));
        titleView.setRightBtnImage(R.mipmap.search);
        titleView.setRightImageOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,SearchActivity1.class);
                startActivity(intent);
            }
        });
    }


    private void initWidget() {
        lvHomepageList = (PullUpDownListView) getActivity().findViewById(R.id.lv_homepageList);
        // Only pull-to-refresh is enabled, matching the empty onLoadMore.
        lvHomepageList.setPullLoadEnable(false);
        lvHomepageList.setPullRefreshEnable(true);
        lvHomepageList.setListViewListener(this);
        // 一进入主界面就加载下拉刷新
        lvHomepageList.startPullRefresh();

        // The first adapter wraps the still-empty array; setData swaps in a new adapter for each
        // reply.
        homepageListAdapter = new HomepageListAdapter2(mContext, homepageList);
        lvHomepageList.setAdapter(homepageListAdapter);
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.homepage_head, null);
        bannerView = (HomePageBannerView) headerView.findViewById(R.id.bannerView);

        int width = DeviceUtils.getWindowWidth(mContext);
        // The banner height is two thirds of the window width, so a 1080 px wide window gives a
        // 720 px tall banner.
        int height = width * 2 / 3;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
        bannerView.setLayoutParams(param);

        rlTicket = (RelativeLayout) headerView.findViewById(R.id.rl_ticket);
        rlActivity = (RelativeLayout) headerView.findViewById(R.id.rl_activity);
        rlAppoint = (RelativeLayout) headerView.findViewById(R.id.rl_appoint);
        rlInformation = (RelativeLayout) headerView.findViewById(R.id.rl_information);
        rlTicket.setOnClickListener(this);
        rlActivity.setOnClickListener(this);
        rlAppoint.setOnClickListener(this);
        rlInformation.setOnClickListener(this);
        lvHomepageList.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        // Only the four header tiles register this listener; any other view leaves intent null,
        // and nothing is started.
        Intent intent = null;
        if (v == rlTicket) {
            intent = new Intent(mContext, GrabTicketActivity.class);
        } else if (v == rlActivity) {
            intent = new Intent(mContext, ActivityListActivity.class);
        } else if (v == rlAppoint) {
            intent = new Intent(mContext, AppointListActivity.class);
        } else if (v == rlInformation) {
            intent = new Intent(mContext, InfoListActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }

    }

    private void getHomepageData() {
        // Without a network according to DeviceUtils.ifAvailable, no request is made, and the list
        // keeps whatever cached data onRefresh already showed.
        if (DeviceUtils.ifAvailable(mContext)) {
            progressDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.wait), true, true);
            mErrorListener = new AbstractVolleyErrorListener(mContext) {
                @Override
                public void onError() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Log.e(NET_TAG, "onError");
                }
            };
            netService = new NetService(NET_TAG, mErrorListener);
            netService.callInterfaceHomepage("/api_v12-index-homepage", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Only a non-null reply is cached under "homepage", the key that onRefresh
                    // reads back before its next request.
                    if (response != null) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ACache.get(mContext).put("homepage", response);
                        setData(response);
                    }
                }
            }, "");
        }
    }

    private void setData(final JSONObject jsonObject) {

        // Playback is stopped before new images are set; a missing banner_list only prints a stack
        // trace, and the list is still rebuilt.
        if (bannerView != null) {
            bannerView.stopPlay();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("banner_list");
                bannerView.setImages(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        homepageList = jsonObject.getJSONArray("all_list");

        // A fresh adapter is built rather than refilling the old one; the handler reads the field
        // on each tick, so its next update goes to this adapter.
        homepageListAdapter = new HomepageListAdapter2(mContext, homepageList);
        lvHomepageList.setAdapter(homepageListAdapter);
        homepageListAdapter.start();
        // 只保留一个每秒刷新的定时消息
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }



    /**
     * Each "1" message schedules the next one a second later and then calls update on the current
     * adapter. This repeats until removeMessages(1) is called, at the latest in onDestroy.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                handler.sendEmptyMessageDelayed(1,1000);
            homepageListAdapter.update();
        }
        }
    };

    //获取本地版本号
    private String getLocalVersion() {
        // On any failure the exception text is returned instead of a version name.
        String versionName = "";
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = e.toString();
        }
        return versionName;
    }

    //获取服务器的版本号
    private void getServerVersion() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // Sends an empty BaseRequest to the edition endpoint; the reply arrives later through the
        // callback below.
        request.setParams("/api_v12-index-getEdition-type-0", baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                // A reply after the fragment left its activity has no version to compare with and
                // nowhere to show an offer.
                if (getActivity() == null) {
                    return;
                }
                //版本号解析
                Version versionInfo = jsonObject.getVersionInfo();
                // url and description must be stored before ifUpdate runs, because its dialog
                // shows description and the download reads url.
                url = versionInfo.getUrl();
                description = versionInfo.getDescription();
                ifUpdate(getLocalVersion(), versionInfo.getVersion());
            }
        });
    }

    //本地版本与服务器版本对比，判断是否升级
    private void ifUpdate(String localVersion, String version) {
        // Each string must have at least three dot-separated integer parts; any part after the
        // third is ignored.
        int local1 = Integer.parseInt(localVersion.split("\\.")[0]);
        int local2 = Integer.parseInt(localVersion.split("\\.")[1]);
        int local3 = Integer.parseInt(localVersion.split("\\.")[2]);

        int server1 = Integer.parseInt(version.split("\\.")[0]);
        int server2 = Integer.parseInt(version.split("\\.")[1]);
        int server3 = Integer.parseInt(version.split("\\.")[2]);

        // Compares the parts in order: local 1.2.9 against server 1.3.0 has equal majors and 2 <
        // 3, so the dialog shows. Local 2.0.0 against server 1.9.9 shows nothing, and equal
        // versions show nothing.
        if (local1 < server1 || (local1 == server1 && local2 < server2) || local1 == server1 && local2 == server2 && local3 < server3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("版本更新");
            builder.setMessage(description);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
                    downLoadApk();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
                }
            });
            builder.show();
        }
    }

    // 下载apk
    protected void downLoadApk() {
        // The dialog is created and shown on the calling thread before the download thread starts
        // and receives it.
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();

        // 开启一个新的线程下载
        new Thread() {
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(url, pd);

                    sleep(1000);
                    // Install is attempted only for a non-null file that passes the signature
                    // check; otherwise code -1 leads to the failure toast.
                    if (file != null && hasSameSignature(file)) {
                        installApk(file);
                    } else {
                        // Results go through downloadHandler because dialog dismissal and Toast
                        // run on the handler's thread, which is the thread that built the
                        // fragment.
                        Message message = new Message();
                        message.what = -1;
                        downloadHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupted sleep, is reported with the same -1
                    // code as a rejected file.
                    Message message = new Message();
                    message.what = -1;
                    downloadHandler.sendMessage(message);
                    e.printStackTrace();
                }
            };

        }.start();
    }

    // 校验下载的apk与当前应用包名及签名一致
    private boolean hasSameSignature(File file) {
        try {
            PackageManager manager = mContext.getPackageManager();
            // Reads the package name and signatures from the downloaded file; a null result,
            // missing signatures or a different package name rejects the file.
            PackageInfo archive = manager.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element, so the file must
            // carry the same signatures as the installed app, in the same order.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing installed package also counts as a mismatch.
            return false;
        }
    }

    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 comes from installApk after the installer is launched, and -1 from the
            // download thread; any other code only reaches super.
            switch (msg.what) {
                case 0:
                    if (pd!= null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Toast.makeText(mContext, "新版本下载成功！", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Toast.makeText(mContext, "下载新版本失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 安装apk
    protected void installApk(File file) {
        // Opens the file through ACTION_VIEW with the package-archive MIME type, so the system
        // installer handles it.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);

        // Code 0 dismisses the progress dialog and shows the success toast, which here means only
        // that the installer was launched.
        Message message = new Message();
        message.what = 0;
        downloadHandler.sendMessage(message);

    }

    @Override
    public void onRefresh() {
        // Clearing first means that, when nothing is cached and the request is skipped, the list
        // shows no stale rows.
        if (homepageList != null) {
            homepageList.clear();
        }
        // Cached data is shown at once, and then getHomepageData requests fresh data, which
        // replaces it through setData.
        JSONObject object = (JSONObject) ACache.get(mContext).getAsObject("homepage");
        if (object != null) {
            setData(object);
        }
        getHomepageData();
        // Runs right away rather than in the reply callback, so the pull header closes before the
        // network answers and the progress dialog covers the wait.
        onLoad();
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        if (lvHomepageList != null) {
            lvHomepageList.stopRefresh();
            lvHomepageList.stopLoadMore();
            lvHomepageList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }

    //广播更新首页下拉刷新
    private void registerHomePageData() {
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action sent on this context reruns onRefresh, just like a user
        // pull.
        filter.addAction("action.receiver.homepage.date.updated");
        mContext.registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            onRefresh();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ending the loop here stops ticks on the adapter of a destroyed fragment; the unregister
        // call balances registerHomePageData.
        handler.removeMessages(1);
        mContext.unregisterReceiver(receiver);
    }

}
