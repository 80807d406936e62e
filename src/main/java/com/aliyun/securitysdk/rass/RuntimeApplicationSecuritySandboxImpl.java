/*
 * Installs itself as the JVM's SecurityManager and checks file access, outgoing connections and
 * process launches against a deny list. start merges the default and custom policy files into one
 * Properties object, stores the config, then installs the manager; each check reads its flag from
 * that config and calls deny.
 */
package com.aliyun.securitysdk.rass;

import com.aliyun.securitysdk.rass.api.RuntimeApplicationSecuritySandbox;
import com.aliyun.securitysdk.rass.api.config.RassConfig;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.Permission;
import java.util.Properties;

/**
 * The built-in sandbox: a SecurityManager that refuses what its policy denies and allows all else.
 */
public class RuntimeApplicationSecuritySandboxImpl extends SecurityManager implements RuntimeApplicationSecuritySandbox {

    /**
     * Keys tcp, cmd and file, each holding a comma-separated list.
     */
    private final Properties policy = new Properties();
    private RassConfig config;

    @Override
    public void start(RassConfig config) {
        if (!config.isEnabled()) {
            return;
        }
        // keys of the custom policy replace those of the default one
        loadPolicy(config.getDefaultPolicyPath());
        loadPolicy(config.getCustomPolicyPath());
        // Set before installing, because every check reads config.
        this.config = config;
        System.setSecurityManager(this);
    }

    private void loadPolicy(String path) {
        if (path != null) {
            try (FileReader in = new FileReader(path)) {
                policy.load(in);
            } catch (IOException e) {
                // Thrown before the manager is installed, so a bad path leaves none in place.
                throw new IllegalStateException("Cannot read policy file " + path, e);
            }
        }
    }

    private void deny(boolean enabled, String kind, String target, String... names) {
        if (!enabled) {
            return;
        }
        // An absent key gives one empty entry, which the isEmpty test below skips.
        for (String denied : policy.getProperty(kind, "").split(",")) {
            denied = denied.trim();
            for (String name : names) {
                // file entries match as string prefixes, other kinds only exactly.
                if (!denied.isEmpty() && (kind.equals("file") ? name.startsWith(denied) : name.equals(denied))) {
                    throw new SecurityException(kind + " denied by sandbox policy: " + target);
                }
            }
        }
    }

    @Override
    public void checkConnect(String host, int port) {
        // A bare host entry denies every port; a host:port entry denies just that one.
        deny(config.isTcpCheckEnabled(), "tcp", host + ":" + port, host, host + ":" + port);
    }

    @Override
    public void checkExec(String cmd) {
        // The base name lets cmd=ls also deny /bin/ls.
        deny(config.isCmdCheckEnabled(), "cmd", cmd, cmd, new File(cmd).getName());
    }

    @Override
    public void checkRead(String file) {
        deny(config.isFileCheckEnabled(), "file", file, file);
    }

    @Override
    public void checkWrite(String file) {
        deny(config.isFileCheckEnabled(), "file", file, file);
    }

    @Override
    public void checkPermission(Permission perm) {
    }
}
