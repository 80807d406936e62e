/*
 * Contract for a sandbox: start receives the config and applies it.
 */
package com.aliyun.securitysdk.rass.api;

import com.aliyun.securitysdk.rass.api.config.RassConfig;

public interface RuntimeApplicationSecuritySandbox {

    void start(RassConfig config);
}
