/*
 * Holder for the app id and the secret that RichAuth.init builds and hands to the Telecom SDK and
 * the CMCC flows.
 */
package com.rich.oauth.bean;

/**
 * 初始化配置：RichAuth.init 为 app id 得到的运营商凭据
 */
public class InitBean {

    public static class Info {
        private final String appId;
        private final String appSecret;

        public Info(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }
}
