/*
 * Supplies the authorization data that the auto-configuration passes to the client before starting
 * it.
 */
package com.github.zalmedex.notispringbootstarter;

import com.gizwits.noti.noticlient.bean.req.body.AuthorizationData;

public interface SnotiLoginService {
    /**
     * 获取登陆结果
     * @return 登陆结果
     */
    AuthorizationData[] getAuthorizationData();
}
