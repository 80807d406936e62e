package com.aliyun.securitysdk.rass.spring.annotation;

import com.aliyun.securitysdk.rass.spring.config.RassAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Annotation Driver Configuration
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Import({RassAutoConfiguration.class})
public @interface EnableRass {
}
