/*
 * Starts a context carrying @EnableRass with settings in system properties, then probes sockets,
 * files and a process against the merged policies.
 */
package com.aliyun.securitysdk.rass.spring.annotation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;

import static org.junit.Assert.*;

public class EnableRassTest {

    @Configuration
    @EnableRass
    static class App {
    }

    @Test
    public void enableRassStartsSandboxWhenContextIsRefreshed() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket server = new ServerSocket(0, 1, loopback);
        // The second server socket only supplies a free port to deny.
        int denied = new ServerSocket(0, 1, loopback).getLocalPort(), allowed = server.getLocalPort();
        // secret is never created: the read and write checks run before opening, so
        // SecurityException comes first.
        File secret = new File(Files.createTempDirectory("secret").toFile(), "data");
        File defaults = File.createTempFile("default", ""), custom = File.createTempFile("custom", "");
        Files.write(defaults.toPath(), ("tcp=127.0.0.1:" + allowed + "\ncmd=ls\nfile=" + secret.getParent()).getBytes());
        Files.write(custom.toPath(), ("tcp=127.0.0.1:" + denied + ", localhost").getBytes());
        // cmdCheckEnabled is left unset, so the cmd=ls entry is never applied.
        System.getProperties().load(new StringReader("aliyun.rass.enabled=true\naliyun.rass.tcpCheckEnabled=true\n"
                + "aliyun.rass.fileCheckEnabled=true\naliyun.rass.defaultPolicyPath=" + defaults + "\naliyun.rass.customPolicyPath=" + custom));
        new AnnotationConfigApplicationContext(App.class);

        assertThrows(SecurityException.class, () -> new Socket(loopback, denied));
        // Denied by the bare localhost entry whatever the port.
        assertThrows(SecurityException.class, () -> new Socket("localhost", allowed));
        new Socket(loopback, allowed).close();
        assertThrows(SecurityException.class, () -> new FileInputStream(secret));
        assertThrows(SecurityException.class, () -> new FileOutputStream(secret));
        // The custom file's path does not start with the secret directory's path.
        new FileInputStream(custom).close();
        assertEquals(0, new ProcessBuilder("ls").start().waitFor());
    }
}
