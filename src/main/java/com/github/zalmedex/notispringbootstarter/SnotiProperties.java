/*
 * Binds the properties under gizwits.snoti: a switch for the starter plus the host and port the
 * client connects to. Values that are never set stay at their Java defaults: false, null and 0.
 */
package com.github.zalmedex.notispringbootstarter;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "gizwits.snoti")
public class SnotiProperties {

    /**
     * The tests show that nothing from the starter is created unless this is true.
     */
    private boolean enabled;

    private String host;

    private int port;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
