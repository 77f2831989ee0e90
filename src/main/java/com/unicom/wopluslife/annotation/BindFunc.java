/*
 * Runtime class annotation listing FuncId switches; Injector.bindFuncs sets each named switch
 * field to true.
 */
package com.unicom.wopluslife.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定Activity的功能开关
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindFunc
{
    FuncId[] value() default {FuncId.FUNC_NONE};
}
