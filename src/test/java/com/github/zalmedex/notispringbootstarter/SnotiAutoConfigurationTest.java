/*
 * Tests the auto-configuration in three ways. The first runs the full example application against
 * a fake server on a local socket. The second uses a context runner to check that nothing is
 * created unless the enabled flag is true. The third uses a runner with a mocked, failing handler
 * to check the default login service and that dispatch keeps going. Both socket tests open a
 * ServerSocket on port 0 so the OS picks a free port, pass that port in as gizwits.snoti.port,
 * accept the client's connection and write JSON messages to it, one per line. Results are checked
 * through captured console output or Mockito verification.
 */
package com.github.zalmedex.notispringbootstarter;

import com.github.zalmedex.notispringbootstarter.example.ExampleApplication;
import com.github.zalmedex.notispringbootstarter.handler.SnotiPushEventHandler;
import com.gizwits.noti.noticlient.bean.resp.NotiResPushEvents;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.*;

@ExtendWith(OutputCaptureExtension.class)
class SnotiAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(SnotiAutoConfiguration.class));

    @Test
    void exampleLogsInAndDispatchesPushedMessagesByEventType(CapturedOutput output) throws Exception {
        // The server is opened first because its port must be known before the application starts.
        // Resources close in reverse order, so the context shuts down before the server.
        try (ServerSocket server = new ServerSocket(0);
             ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class,
                     "--gizwits.snoti.port=" + server.getLocalPort())) {
            // accept gives up after 10 seconds, so a client that never connects fails the test
            // instead of hanging it.
            server.setSoTimeout(10_000);
            try (Socket snoti = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(snoti.getInputStream(), UTF_8));
                // The client's first line must be its login request, carrying the product key that
                // the example's login bean reads from example.product-key.
                assertThat(in.readLine()).contains("\"cmd\":\"login_req\"").contains("\"productKey\":\"my-product-key\"");
                // The middle message has an event type with no registered handler, so it has to
                // show up as an invalid message rather than reach a handler.
                snoti.getOutputStream().write(("{'event_type':'device_online','did':'d1'}\n{'event_type':'unknown','did':'d2'}\n"
                        + "{'event_type':'device_offline','did':'d3'}\n").getBytes(UTF_8));
                // Polls for up to 5 seconds (100 × 50 ms) until d3, from the last message written,
                // appears in the output.
                for (int i = 0; i < 100 && !output.getOut().contains("d3"); i++) Thread.sleep(50);

                // The snoti-client\d* part checks that each handler logged from a thread with that
                // name, not from the test thread.
                assertThat(output.getOut()).contains("注册事件[device_online]处理器", "注册事件[device_offline]处理器")
                        .containsPattern("snoti-client\\d*\\] .*\\[device_online\\]消息===>\\[.*d1")
                        .containsPattern("无效消息===>\\[.*d2")
                        .containsPattern("snoti-client\\d*\\] .*\\[device_offline\\]消息===>\\[.*d3");
            }
        }
    }

    @Test
    void staysOffUnlessEnabled() {
        // Runs once with no enabled value given and once with an explicit false. Neither the
        // configuration nor a login service may appear.
        for (String enabled : new String[]{"", "gizwits.snoti.enabled=false"}) {
            runner.withPropertyValues(enabled).run(context -> assertThat(context)
                    .doesNotHaveBean(SnotiAutoConfiguration.class).doesNotHaveBean(SnotiLoginService.class));
        }
    }

    @Test
    void fallsBackToTheDefaultLoginServiceAndGoesOnPastAFailingHandler(CapturedOutput output) throws Exception {
        SnotiPushEventHandler online = mock(SnotiPushEventHandler.class);
        when(online.getPushEvent()).thenReturn(NotiResPushEvents.DEVICE_ONLINE);
        // Every call throws. Seeing two calls below therefore proves the second message was still
        // delivered after the first one failed.
        doThrow(IllegalStateException.class).when(online).processPushEventMessage(any());
        try (ServerSocket server = new ServerSocket(0)) {
            // Unlike the example application, this context supplies no SnotiLoginService bean, so
            // the configuration has to create its default one.
            runner.withBean(SnotiPushEventHandler.class, () -> online).withPropertyValues("gizwits.snoti.enabled=true", "gizwits.snoti.host=localhost",
                    "gizwits.snoti.port=" + server.getLocalPort()).run(context -> {
                // The default login service returns an empty credentials array.
                assertThat(context.getBean(SnotiLoginService.class).getAuthorizationData()).isEmpty();
                assertThat(output.getOut()).contains("初始化默认snoti login bean...");
                // No socket timeout is set here, so accept waits until the client connects. Two
                // identical device_online messages follow.
                server.accept().getOutputStream().write("{'event_type':'device_online'}\n{'event_type':'device_online'}\n".getBytes(UTF_8));
                // Waits up to 5 seconds for exactly two calls.
                verify(online, timeout(5000).times(2)).processPushEventMessage(any());
            });
        }
    }
}
