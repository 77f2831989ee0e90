/*
 * Runtime class annotation giving the layout resource id that Injector.bindFuncs passes to
 * setContentView.
 */
package com.unicom.wopluslife.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定Activity的contentView
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentLayout
{
    int value() default -1;
}
