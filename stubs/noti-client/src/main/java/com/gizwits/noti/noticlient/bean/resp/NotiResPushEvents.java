// Stand-in for the SNOTI client library: the pushed event types.
package com.gizwits.noti.noticlient.bean.resp;

public enum NotiResPushEvents {
    INVALID("invalid"),
    DEVICE_ONLINE("device_online"),
    DEVICE_OFFLINE("device_offline");

    private final String code;

    NotiResPushEvents(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
