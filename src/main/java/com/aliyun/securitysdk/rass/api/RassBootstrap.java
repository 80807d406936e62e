/*
 * Chooses the sandbox implementation once per JVM and starts it with the shared config from
 * ConfigLoader.
 */
package com.aliyun.securitysdk.rass.api;

import com.aliyun.securitysdk.rass.RuntimeApplicationSecuritySandboxImpl;
import com.aliyun.securitysdk.rass.api.config.ConfigLoader;

import java.util.Iterator;
import java.util.ServiceLoader;

public class RassBootstrap {

    private static RuntimeApplicationSecuritySandbox service;

    /** The sandbox registered in META-INF/services, else the built-in one; loaded once. */
    public static synchronized RuntimeApplicationSecuritySandbox loadService() {
        if (service == null) {
            Iterator<RuntimeApplicationSecuritySandbox> it = ServiceLoader.load(RuntimeApplicationSecuritySandbox.class).iterator();
            // The first registered provider wins; with none, the built-in sandbox is used.
            service = it.hasNext() ? it.next() : new RuntimeApplicationSecuritySandboxImpl();
        }
        return service;
    }

    /**
     * Every call passes the same config object to start on the same instance.
     */
    public static void startRuntimeApplicationSecuritySandbox() {
        loadService().start(ConfigLoader.loadSecurityConfig());
    }
}
