/*
 * Runtime field annotation naming the view id that Injector.inject looks up and assigns to the
 * field.
 */
package com.unicom.wopluslife.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定View Id
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId
{
    int value() default -1;
}
