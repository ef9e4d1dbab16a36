/*
 * Keeps one Volley request queue for each running Application. getInstance compares the cached
 * controller's application by identity with the current one and replaces the controller when they
 * differ, so a caller always gets the current Application's queue. The method is synchronized so
 * two threads cannot build two controllers at once.
 */
package com.zalnetec.coupe.company.app.application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 功能描述：全局的Volley请求队列，属于当前运行的Application（MyApplication.getInstance()）
 */
public class ApplicationController {
    private static ApplicationController instance;

    private final MyApplication application;
    private final RequestQueue requestQueue;

    private ApplicationController(MyApplication application) {
        this.application = application;
        // Volley.newRequestQueue starts the queue's dispatcher threads, so requests run as soon as
        // they are added.
        this.requestQueue = Volley.newRequestQueue(application);
    }

    /**
     * 当前Application的请求队列；Application换了（新进程），旧队列停止，新建一个
     */
    public static synchronized ApplicationController getInstance() {
        MyApplication current = MyApplication.getInstance();
        if (instance == null || instance.application != current) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new ApplicationController(current);
        }
        return instance;
    }

    public void addToRequestQueue(Request request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
