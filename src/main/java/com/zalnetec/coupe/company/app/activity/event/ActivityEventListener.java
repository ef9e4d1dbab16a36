package com.zalnetec.coupe.company.app.activity.event;

/**
 * 活动列表（HostEventFragment1）所在的界面须实现的接口；它不要求任何方法
 */
public interface ActivityEventListener {
}
