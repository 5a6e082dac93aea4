/*
 * Starts a push message client when the gizwits.snoti.enabled property is set and not false. It
 * gets authorization data from a SnotiLoginService and connects the shared static client to the
 * configured host and port. It then registers every SnotiPushEventHandler bean with a router and
 * gives the TaskExecutor one endless loop that receives and dispatches messages. The default login
 * and executor beans are created only when the application defines none.
 */
package com.github.zalmedex.notispringbootstarter;

import com.alibaba.fastjson.JSONObject;
import com.github.zalmedex.notispringbootstarter.handler.SnotiPushEventHandler;
import com.github.zalmedex.notispringbootstarter.handler.SnotiPushEventRouterImpl;
import com.gizwits.noti.noticlient.OhMyNotiClient;
import com.gizwits.noti.noticlient.OhMyNotiClientImpl;
import com.gizwits.noti.noticlient.bean.req.body.AuthorizationData;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.task.TaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.util.CollectionUtils;

@Configuration
@ConditionalOnClass(SnotiLoginService.class)
@EnableConfigurationProperties(SnotiProperties.class)
@ConditionalOnProperty(prefix = "gizwits.snoti", value = "enabled")
public class SnotiAutoConfiguration {

    private static final Logger log = LoggerFactory.getLogger(SnotiAutoConfiguration.class);

    /**
     * 任务线程池
     */
    @Autowired
    private TaskExecutor taskExecutor;

    @Autowired
    private SnotiProperties snotiProperties;

    @Autowired
    private SnotiLoginService snotiLoginService;

    /**
     * The list is injected lazily and is optional, so it is null when no handler beans exist; the
     * empty check in startup covers that case.
     */
    @Lazy
    @Autowired(required = false)
    private List<SnotiPushEventHandler> snotiPushEventHandlers;

    /**
     * Static, so every instance of this configuration in the JVM shares one client.
     */
    private static final OhMyNotiClient snotiClient = new OhMyNotiClientImpl();

    @Bean
    @ConditionalOnMissingBean
    public SnotiLoginService snotiLoginService() {
        log.info("初始化默认snoti login bean...===>登陆失败");
        // This fallback returns an empty array, so the client starts with no login authorizations.
        return () -> new AuthorizationData[]{};
    }

    @Bean
    @ConditionalOnMissingBean
    public TaskExecutor taskExecutor() {
        log.info("初始化默认task-executor");
        ThreadPoolTaskExecutor poolTaskExecutor = new ThreadPoolTaskExecutor();
        // With two core threads and a queue of four, a seventh concurrent task makes the pool add
        // a thread, up to 1000 threads. Once 1000 threads are busy and four tasks are queued, the
        // discard policy drops new tasks without any error.
        poolTaskExecutor.setCorePoolSize(2);
        poolTaskExecutor.setQueueCapacity(4);
        poolTaskExecutor.setMaxPoolSize(1000);
        poolTaskExecutor.setThreadNamePrefix("snoti-client");
        poolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        return poolTaskExecutor;
    }

    @PostConstruct
    public void startup() {
        /*
         * 登录认证
         */
        AuthorizationData[] authorizationData = snotiLoginService.getAuthorizationData();

        /*
         * 打开通道连接服务器
         */
        snotiClient.setPort(snotiProperties.getPort())
                .setHost(snotiProperties.getHost())
                /*
                 * 登录认证
                 */
                .addLoginAuthorizes(authorizationData)
                /*
                 * 开始
                 */
                .doStart();

        /*
         * 启动推送消息拦截分发
         */
        SnotiPushEventRouterImpl snotiPushEventRouter = new SnotiPushEventRouterImpl();
        // isEmpty treats null and empty alike. The receive loop starts only after this
        // registration, so dispatch already sees every handler.
        if (!CollectionUtils.isEmpty(snotiPushEventHandlers)) {
            snotiPushEventHandlers.forEach(handler -> {
                log.info("注册事件[{}]处理器", handler.getPushEvent().getCode());
                snotiPushEventRouter.register(handler);
            });
        }
        /*
         * 启动线程
         */
        taskExecutor.execute(() -> {
            //noinspection InfiniteLoopStatement
            while (true) {
                // The loop never exits, so it holds one pool thread for the life of the
                // application.
                JSONObject jsonData = snotiClient.receiveMessage();
                // Only RuntimeException is caught, so a message that fails is logged and the loop
                // goes on; an Error would end the thread.
                try {
                    snotiPushEventRouter.dispatch(jsonData);
                } catch (RuntimeException e) {
                    log.error("消息处理异常===>[{}]", jsonData, e);
                }
            }
        });
    }
}
