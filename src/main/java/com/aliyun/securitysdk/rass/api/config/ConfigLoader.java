package com.aliyun.securitysdk.rass.api.config;

public class ConfigLoader {

    private final static RassConfig config = new RassConfig();

    /** The JVM's one config, so what is set on it is what the sandbox starts with. */
    public static RassConfig loadSecurityConfig() {
        return config;
    }
}
