/*
 * Looks up handlers by push event code in one static ConcurrentHashMap that all router instances
 * share. The map starts with a handler for the INVALID code that only logs. dispatch reads the
 * code from the message through CommandUtils and uses the INVALID handler when no handler is
 * registered for that code.
 */
package com.github.zalmedex.notispringbootstarter.handler;

import com.alibaba.fastjson.JSONObject;
import com.gizwits.noti.noticlient.bean.resp.NotiResPushEvents;
import com.gizwits.noti.noticlient.util.CommandUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;

public class SnotiPushEventRouterImpl implements SnotiPushEventRouter {

    private static final Logger log = LoggerFactory.getLogger(SnotiPushEventRouterImpl.class);

    /**
     * Registering a second handler with the same code replaces the first, including the built-in
     * INVALID logger.
     */
    private static volatile Map<String, SnotiPushEventHandler> eventHandlerMap = new ConcurrentHashMap<>(20);

    static {
        /*
         * 无效消息
         */
        eventHandlerMap.put(NotiResPushEvents.INVALID.getCode(), new SnotiPushEventHandler() {
            @Override
            public void processPushEventMessage(JSONObject jsonData) {
                log.info("无效消息===>[{}]", jsonData);
            }

            @Override
            public NotiResPushEvents getPushEvent() {
                return NotiResPushEvents.INVALID;
            }
        });
    }

    private SnotiPushEventHandler getPushEventHandler(String code) {
        // A null code makes the ConcurrentHashMap lookup throw NullPointerException, which the
        // receive loop catches and logs.
        return eventHandlerMap.getOrDefault(code, eventHandlerMap.get(NotiResPushEvents.INVALID.getCode()));
    }

    @Override
    @Async
    public void dispatch(JSONObject jsonData) {
        getPushEventHandler(CommandUtils.getPushEventCode(jsonData)).processPushEventMessage(jsonData);
    }

    @Override
    public SnotiPushEventRouter register(SnotiPushEventHandler snotiPushEventHandler) {
        eventHandlerMap.put(snotiPushEventHandler.getPushEvent().getCode(), snotiPushEventHandler);
        return this;
    }
}
