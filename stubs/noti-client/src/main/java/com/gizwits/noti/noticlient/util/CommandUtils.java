// Stand-in for the SNOTI client library: a message's event_type, or INVALID's code when it has none.
package com.gizwits.noti.noticlient.util;

import com.alibaba.fastjson.JSONObject;
import com.gizwits.noti.noticlient.bean.resp.NotiResPushEvents;

public class CommandUtils {

    public static String getPushEventCode(JSONObject jsonData) {
        String code = jsonData.getString("event_type");
        return code == null ? NotiResPushEvents.INVALID.getCode() : code;
    }
}
