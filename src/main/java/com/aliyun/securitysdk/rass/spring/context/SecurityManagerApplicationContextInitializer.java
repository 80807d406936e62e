/*
 * Copies Spring environment properties under the "aliyun.rass" prefix onto the security sandbox
 * configuration, then starts the sandbox, at most once per JVM. The type of the loaded sandbox
 * decides when this happens. For a RuntimeApplicationSecuritySandboxImpl, initialize only
 * registers this object as a listener, and the work runs on the first context refresh. For any
 * other sandbox, it runs at once during initialization. A static flag, shared by every instance
 * and context, guards the config step and the start.
 */
package com.aliyun.securitysdk.rass.spring.context;

import com.aliyun.securitysdk.rass.RuntimeApplicationSecuritySandboxImpl;
import com.aliyun.securitysdk.rass.api.RassBootstrap;
import com.aliyun.securitysdk.rass.api.RuntimeApplicationSecuritySandbox;
import com.aliyun.securitysdk.rass.api.config.ConfigLoader;
import com.aliyun.securitysdk.rass.api.config.RassConfig;
import com.aliyun.securitysdk.rass.api.util.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.env.PropertyResolver;
import org.springframework.stereotype.Component;

@Component
public class SecurityManagerApplicationContextInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext>,
        ApplicationListener<ContextRefreshedEvent> {

    /**
     * Static, so a second application context, or a later refresh of the same one, neither
     * re-applies the config nor starts the sandbox again.
     */
    private final static AtomicBoolean hasInitialized = new AtomicBoolean(false);

    private final static String CONFIG_PREFIX = "aliyun.rass";

    /**
     * Resolved once when the class loads. Both initialize and onApplicationEvent branch on its
     * concrete type, so exactly one of the two paths calls realInit.
     */
    private static RuntimeApplicationSecuritySandbox sandbox = RassBootstrap.loadService();
    public void initialize(ConfigurableApplicationContext applicationContext) {
        if (sandbox instanceof RuntimeApplicationSecuritySandboxImpl) {
            // Startup is deferred to onApplicationEvent, which runs once this context finishes
            // refreshing.
            applicationContext.addApplicationListener(this);
        } else {
            realInit(applicationContext);
        }
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        // Refresh events on the other path are ignored, because initialize has already called
        // realInit there.
        if (sandbox instanceof RuntimeApplicationSecuritySandboxImpl) {
            realInit(contextRefreshedEvent.getApplicationContext());
        }
    }

    private void realInit(ApplicationContext applicationContext) {
        // compareAndSet lets only the first caller, across threads and contexts, proceed. Config
        // overrides are applied before the start call, so that startup runs after they are set.
        if (hasInitialized.compareAndSet(false, true)) {
            setRassConfig(applicationContext.getEnvironment());
            RassBootstrap.startRuntimeApplicationSecuritySandbox();
        }
    }

    /**
     * Each key overrides the loaded config only when its property is present and non-empty. Keys
     * that are absent or empty keep the values that ConfigLoader returned.
     */
    private void setRassConfig(final PropertyResolver environment) {
        // first, load the current config
        RassConfig origConfig = ConfigLoader.loadSecurityConfig();

        Boolean flag = getBooleanProperty(environment, "enabled");
        if (flag != null) {
            origConfig.setEnabled(flag);
        }
        flag = getBooleanProperty(environment, "tcpCheckEnabled");
        if (flag != null) {
            origConfig.setTcpCheckEnabled(flag);
        }
        flag = getBooleanProperty(environment, "cmdCheckEnabled");
        if (flag != null) {
            origConfig.setCmdCheckEnabled(flag);
        }
        flag = getBooleanProperty(environment, "fileCheckEnabled");
        if (flag != null) {
            origConfig.setFileCheckEnabled(flag);
        }
        flag = getBooleanProperty(environment, "commandFilterMode");
        if (flag != null) {
            origConfig.setCommandFilterMode(flag);
        }
        flag = getBooleanProperty(environment, "dynamicPolicyEnabled");
        if (flag != null) {
            origConfig.setDynamicPolicyEnabled(flag);
        }
        flag = getBooleanProperty(environment, "diamondEnabled");
        if (flag != null) {
            origConfig.setDiamondEnabled(flag);
        }
        flag = getBooleanProperty(environment, "ignoreLog4jWarning");
        if (flag != null) {
            origConfig.setIgnoreLog4jWarning(flag);
        }
        flag = getBooleanProperty(environment, "ignoreFastjsonWarning");
        if (flag != null) {
            origConfig.setIgnoreFastjsonWarning(flag);
        }
        flag = getBooleanProperty(environment, "selfConfigProtection");
        if (flag != null) {
            origConfig.setSelfConfigProtection(flag);
        }

        String path = getStringProperty(environment, "defaultPolicyPath");
        if (path != null) {
            origConfig.setDefaultPolicyPath(path);
        }

        path = getStringProperty(environment, "customPolicyPath");
        if (path != null) {
            origConfig.setCustomPolicyPath(path);
        }

        path = getStringProperty(environment, "dynamicPolicyPath");
        if (path != null) {
            origConfig.setDynamicPolicyPath(path);
        }

        path = getStringProperty(environment, "dynamicPolicyWatchDirectoryPath");
        if (path != null) {
            origConfig.setDynamicPolicyWatchDirectoryPath(path);
        }
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case. So
     * "aliyun.rass.enabled=yes" sets the flag to false instead of leaving it unchanged, while an
     * empty value returns null and changes nothing.
     */
    private Boolean getBooleanProperty(final PropertyResolver resolver, String key) {
        final String value = resolver.getProperty(CONFIG_PREFIX + "." + key);
        if (value != null && !StringUtils.isEmpty(value)) {
            return Boolean.parseBoolean(value);
        }
        return null;
    }

    private String getStringProperty(final PropertyResolver resolver, String key) {
        // The key is built with a dot separator, so "customPolicyPath" is looked up as
        // "aliyun.rass.customPolicyPath". The value is returned unmodified.
        final String value = resolver.getProperty(CONFIG_PREFIX + "." + key);
        if (value != null && !StringUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }

}
