/*
 * The code from getPushEvent is the key the router registers this handler under, and
 * processPushEventMessage receives each matching message.
 */
package com.github.zalmedex.notispringbootstarter.handler;

import com.alibaba.fastjson.JSONObject;
import com.gizwits.noti.noticlient.bean.resp.NotiResPushEvents;

public interface SnotiPushEventHandler {
    /**
     * 消息处理函数
     *
     * @param jsonData message
     */
    void processPushEventMessage(JSONObject jsonData);

    /**
     * 处理什么事件
     *
     * @return event
     */
    NotiResPushEvents getPushEvent();
}
