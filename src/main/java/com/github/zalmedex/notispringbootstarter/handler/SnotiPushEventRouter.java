/*
 * Sends push messages to handlers; register returns the router so calls can be chained.
 */
package com.github.zalmedex.notispringbootstarter.handler;

import com.alibaba.fastjson.JSONObject;

public interface SnotiPushEventRouter {

    void dispatch(JSONObject jsonData);

    SnotiPushEventRouter register(SnotiPushEventHandler snotiPushEventHandler);

}
