// Stand-in for the SNOTI client library: one JSON message a line over a plain TCP connection.
package com.gizwits.noti.noticlient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gizwits.noti.noticlient.bean.req.body.AuthorizationData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static java.nio.charset.StandardCharsets.UTF_8;

public class OhMyNotiClientImpl implements OhMyNotiClient {

    private final JSONArray authorizationData = new JSONArray();
    private final BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();
    private String host;
    private int port;

    @Override
    public OhMyNotiClient setHost(String host) {
        this.host = host;
        return this;
    }

    @Override
    public OhMyNotiClient setPort(int port) {
        this.port = port;
        return this;
    }

    @Override
    public OhMyNotiClient addLoginAuthorizes(AuthorizationData... authorizationData) {
        Collections.addAll(this.authorizationData, authorizationData);
        return this;
    }

    @Override
    public void doStart() {
        try {
            Socket socket = new Socket(host, port);
            JSONObject login = new JSONObject();
            login.put("cmd", "login_req");
            login.put("data", authorizationData);
            socket.getOutputStream().write((login.toJSONString() + "\n").getBytes(UTF_8));
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
            Thread receiver = new Thread(() -> reader.lines().filter(line -> !line.trim().isEmpty())
                    .forEach(line -> messages.add(JSON.parseObject(line))), "noti-client-receiver");
            receiver.setDaemon(true);
            receiver.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public JSONObject receiveMessage() {
        try {
            return messages.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
