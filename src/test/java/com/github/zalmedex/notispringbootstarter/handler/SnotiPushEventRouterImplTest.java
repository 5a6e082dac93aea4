/*
 * Tests the router by itself, without Spring. Two mocked handlers are registered by their event
 * types and four messages are dispatched. Each known type must reach only its own handler, while
 * an unknown type and a message with no event_type must both be logged as invalid.
 */
package com.github.zalmedex.notispringbootstarter.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gizwits.noti.noticlient.bean.resp.NotiResPushEvents;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.*;

@ExtendWith(OutputCaptureExtension.class)
class SnotiPushEventRouterImplTest {

    @Test
    void dispatchesEachMessageToItsEventTypesHandlerAndTheRestToInvalid(CapturedOutput output) {
        SnotiPushEventHandler online = mock(SnotiPushEventHandler.class);
        SnotiPushEventHandler offline = mock(SnotiPushEventHandler.class);
        when(online.getPushEvent()).thenReturn(NotiResPushEvents.DEVICE_ONLINE);
        when(offline.getPushEvent()).thenReturn(NotiResPushEvents.DEVICE_OFFLINE);
        // register returns the router, which is what lets the calls chain.
        SnotiPushEventRouter router = new SnotiPushEventRouterImpl().register(online).register(offline);
        JSONObject d1 = JSON.parseObject("{'event_type':'device_online','did':'d1'}");
        JSONObject d4 = JSON.parseObject("{'event_type':'device_offline','did':'d4'}");

        router.dispatch(d1);
        router.dispatch(JSON.parseObject("{'event_type':'unknown','did':'d2'}"));
        // Unlike d2, this message has no event_type at all, and it too must go to the invalid
        // path.
        router.dispatch(JSON.parseObject("{'did':'d3'}"));
        router.dispatch(d4);

        verify(online).processPushEventMessage(d1);
        verify(offline).processPushEventMessage(d4);
        // ignoreStubs leaves out the getPushEvent calls made while registering. Only handler calls
        // count, so d2 or d3 reaching either handler would fail here.
        verifyNoMoreInteractions(ignoreStubs(online, offline));
        assertThat(output.getOut()).containsPattern("无效消息===>\\[.*d2").containsPattern("无效消息===>\\[.*d3");
    }
}
