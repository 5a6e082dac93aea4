// Stand-in for the SNOTI client library.
package com.gizwits.noti.noticlient;

import com.alibaba.fastjson.JSONObject;
import com.gizwits.noti.noticlient.bean.req.body.AuthorizationData;

public interface OhMyNotiClient {

    OhMyNotiClient setHost(String host);

    OhMyNotiClient setPort(int port);

    OhMyNotiClient addLoginAuthorizes(AuthorizationData... authorizationData);

    void doStart();

    JSONObject receiveMessage();
}
