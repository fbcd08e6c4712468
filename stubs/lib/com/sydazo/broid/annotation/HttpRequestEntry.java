// Stand-in replacement of the broid library, written for this project.
package com.sydazo.broid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Request settings of an entry class passed to Broid.http. Timeouts are in milliseconds;
 * mode is "GET" or "POST". cache is accepted but this stand-in never caches.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpRequestEntry {
	boolean cache() default false;

	int connectionTimeout() default 10000;

	int socketTimeout() default 10000;

	String mode() default "GET";
}
