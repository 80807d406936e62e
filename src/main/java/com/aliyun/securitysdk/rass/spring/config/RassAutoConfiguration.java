package com.aliyun.securitysdk.rass.spring.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Rass auto configuration
 */
@Configuration
@ComponentScan("com.aliyun.securitysdk.rass.spring")
public class RassAutoConfiguration {

}
