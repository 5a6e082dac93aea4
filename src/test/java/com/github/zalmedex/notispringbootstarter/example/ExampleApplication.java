/*
 * A sample Spring Boot application for the auto-configuration test. It supplies a login service
 * built from example.* properties and two handlers, one for device_online and one for
 * device_offline, that only log what they receive. The test checks for those log lines.
 */
package com.github.zalmedex.notispringbootstarter.example;

import com.alibaba.fastjson.JSONObject;
import com.github.zalmedex.notispringbootstarter.SnotiLoginService;
import com.github.zalmedex.notispringbootstarter.handler.SnotiPushEventHandler;
import com.gizwits.noti.noticlient.bean.req.body.AuthorizationData;
import com.gizwits.noti.noticlient.bean.resp.NotiResPushEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;

@SpringBootApplication
public class ExampleApplication {

    private static final Logger log = LoggerFactory.getLogger(ExampleApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public SnotiLoginService snotiLoginService(Environment env) {
        // The properties are read on each call, not when the bean is created. Any property that is
        // absent gives null in its field. Exactly one credentials entry is returned.
        return () -> new AuthorizationData[]{new AuthorizationData(env.getProperty("example.product-key"),
                env.getProperty("example.auth-id"), env.getProperty("example.auth-secret"), env.getProperty("example.subkey"))};
    }

    @Bean
    public SnotiPushEventHandler deviceOnlineHandler() {
        return logging(NotiResPushEvents.DEVICE_ONLINE);
    }

    @Bean
    public SnotiPushEventHandler deviceOfflineHandler() {
        return logging(NotiResPushEvents.DEVICE_OFFLINE);
    }

    /**
     * The handler's only side effect is this log line. The test's regexes match its
     * "[code]消息===>[message]" shape.
     */
    private static SnotiPushEventHandler logging(NotiResPushEvents event) {
        return new SnotiPushEventHandler() {
            @Override
            public void processPushEventMessage(JSONObject jsonData) {
                log.info("[{}]消息===>[{}]", event.getCode(), jsonData);
            }

            @Override
            public NotiResPushEvents getPushEvent() {
                return event;
            }
        };
    }
}
