// Stand-in for the SNOTI client library: one product's login credentials.
package com.gizwits.noti.noticlient.bean.req.body;

public class AuthorizationData {

    public final String productKey;
    public final String authId;
    public final String authSecret;
    public final String subkey;

    public AuthorizationData(String productKey, String authId, String authSecret, String subkey) {
        this.productKey = productKey;
        this.authId = authId;
        this.authSecret = authSecret;
        this.subkey = subkey;
    }
}
