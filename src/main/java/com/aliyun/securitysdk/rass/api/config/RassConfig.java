/*
 * Mutable settings bean the sandbox reads at start and on every check; all flags default to false
 * and all paths to null.
 */
package com.aliyun.securitysdk.rass.api.config;

public class RassConfig {

    /**
     * With every flag false by default, the sandbox stays off until setEnabled(true), and each
     * check stays off until its own flag is set.
     */
    private boolean enabled, tcpCheckEnabled, cmdCheckEnabled, fileCheckEnabled, commandFilterMode, dynamicPolicyEnabled,
            diamondEnabled, ignoreLog4jWarning, ignoreFastjsonWarning, selfConfigProtection;
    /**
     * A null policy path is skipped when policies load.
     */
    private String defaultPolicyPath, customPolicyPath, dynamicPolicyPath, dynamicPolicyWatchDirectoryPath;

    /**
     * False makes start return without loading policies.
     */
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * Read by checkConnect on every connection, so a change after start takes effect.
     */
    public boolean isTcpCheckEnabled() { return tcpCheckEnabled; }
    public void setTcpCheckEnabled(boolean tcpCheckEnabled) { this.tcpCheckEnabled = tcpCheckEnabled; }

    public boolean isCmdCheckEnabled() { return cmdCheckEnabled; }
    public void setCmdCheckEnabled(boolean cmdCheckEnabled) { this.cmdCheckEnabled = cmdCheckEnabled; }

    /**
     * Governs both checkRead and checkWrite.
     */
    public boolean isFileCheckEnabled() { return fileCheckEnabled; }
    public void setFileCheckEnabled(boolean fileCheckEnabled) { this.fileCheckEnabled = fileCheckEnabled; }
    public void setCommandFilterMode(boolean commandFilterMode) { this.commandFilterMode = commandFilterMode; }
    public void setDynamicPolicyEnabled(boolean dynamicPolicyEnabled) { this.dynamicPolicyEnabled = dynamicPolicyEnabled; }
    public void setDiamondEnabled(boolean diamondEnabled) { this.diamondEnabled = diamondEnabled; }
    public void setIgnoreLog4jWarning(boolean ignoreLog4jWarning) { this.ignoreLog4jWarning = ignoreLog4jWarning; }
    public void setIgnoreFastjsonWarning(boolean ignoreFastjsonWarning) { this.ignoreFastjsonWarning = ignoreFastjsonWarning; }
    public void setSelfConfigProtection(boolean selfConfigProtection) { this.selfConfigProtection = selfConfigProtection; }

    /**
     * Loaded first; keys also present in the custom file are replaced.
     */
    public String getDefaultPolicyPath() { return defaultPolicyPath; }
    public void setDefaultPolicyPath(String defaultPolicyPath) { this.defaultPolicyPath = defaultPolicyPath; }

    /**
     * Loaded second, so its tcp, cmd or file line wins over the default's.
     */
    public String getCustomPolicyPath() { return customPolicyPath; }
    public void setCustomPolicyPath(String customPolicyPath) { this.customPolicyPath = customPolicyPath; }
    public void setDynamicPolicyPath(String dynamicPolicyPath) { this.dynamicPolicyPath = dynamicPolicyPath; }
    public void setDynamicPolicyWatchDirectoryPath(String dynamicPolicyWatchDirectoryPath) { this.dynamicPolicyWatchDirectoryPath = dynamicPolicyWatchDirectoryPath; }
}
