/*
 * Checks that aliyun.rass system properties are copied onto ConfigLoader's shared config when a
 * context refreshes, and that an unreadable policy file stops the built-in sandbox from starting.
 */
package com.aliyun.securitysdk.rass.spring.context;

import com.aliyun.securitysdk.rass.RuntimeApplicationSecuritySandboxImpl;
import com.aliyun.securitysdk.rass.api.config.ConfigLoader;
import com.aliyun.securitysdk.rass.api.config.RassConfig;

import java.io.StringReader;

import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import static org.junit.Assert.*;

public class SecurityManagerApplicationContextInitializerTest {

    @Test
    public void propertiesOverrideLoadedConfigWhenContextIsRefreshed() throws Exception {
        // The shared instance, so values written by the initializer show up here.
        RassConfig config = ConfigLoader.loadSecurityConfig();
        config.setEnabled(true);
        config.setTcpCheckEnabled(true);
        config.setDefaultPolicyPath("/loaded");
        // Expected results: yes reads as false, TRUE as true, and an empty defaultPolicyPath
        // leaves /loaded in place.
        System.getProperties().load(new StringReader("aliyun.rass.enabled=false\naliyun.rass.tcpCheckEnabled=yes\n"
                + "aliyun.rass.cmdCheckEnabled=TRUE\naliyun.rass.defaultPolicyPath=\naliyun.rass.customPolicyPath=/custom"));
        GenericApplicationContext context = new GenericApplicationContext();
        new SecurityManagerApplicationContextInitializer().initialize(context);
        assertTrue(config.isEnabled()); // the built-in sandbox waits for the refresh
        context.refresh();

        assertFalse(config.isEnabled() || config.isTcpCheckEnabled());
        assertTrue(config.isCmdCheckEnabled());
        assertEquals("/loaded", config.getDefaultPolicyPath());
        assertEquals("/custom", config.getCustomPolicyPath());
        // enabled=false was applied, so no manager was installed.
        assertNull(System.getSecurityManager());
    }

    @Test
    public void unreadablePolicyFileFailsTheStart() {
        // A fresh config keeps this test off the shared one.
        RassConfig config = new RassConfig();
        config.setEnabled(true);
        config.setCustomPolicyPath("/no/policy");
        // FileReader fails on the missing file and loadPolicy rethrows with the path in the
        // message.
        Exception e = assertThrows(IllegalStateException.class, () -> new RuntimeApplicationSecuritySandboxImpl().start(config));
        assertTrue(e.getMessage().contains("/no/policy"));
        assertNull(System.getSecurityManager());
    }
}
