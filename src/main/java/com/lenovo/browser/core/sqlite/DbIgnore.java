/*
 * Runtime-retained marker for entity fields with no members, so its presence is the only thing it
 * tells.
 */
package com.lenovo.browser.core.sqlite;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbIgnore {
}
