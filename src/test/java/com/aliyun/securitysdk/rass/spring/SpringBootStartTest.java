/*
 * Boots a minimal Spring Boot app with aliyun.rass command-line arguments and checks the sandbox
 * then enforces the custom policy file they name.
 */
package com.aliyun.securitysdk.rass.spring;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.annotation.Configuration;

import static org.junit.Assert.*;

public class SpringBootStartTest {

    @Configuration
    static class App {
    }

    @Test
    public void bootAppStartsSandboxFromItsProperties() throws Exception {
        File policy = File.createTempFile("policy", ".properties");
        Files.write(policy.toPath(), "cmd=touch".getBytes());
        SpringApplication.run(App.class, "--aliyun.rass.enabled=true", "--aliyun.rass.cmdCheckEnabled=true",
                "--aliyun.rass.customPolicyPath=" + policy);

        // The exec check sees touch, giving the message cmd denied by sandbox policy: touch.
        SecurityException e = assertThrows(SecurityException.class, () -> new ProcessBuilder("touch", policy.getPath()).start());
        assertTrue(e.getMessage().contains("cmd") && e.getMessage().contains("touch"));
        // ls is not listed, so it runs.
        assertEquals(0, new ProcessBuilder("ls").start().waitFor());
    }
}
