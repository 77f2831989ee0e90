/*
 * Marks an Activity with FuncId values; Injector.injectFuncs sets each value's matching superclass
 * field to true at runtime.
 */
package com.unicom.wagarpass.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定功能类，在Activity中使用，如果为Activity绑定了某个功能，
 * 那么其父类BaseActivity中对应的开关属性(如isPvStatsOn)就会被设为true
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface BindFunc {
	FuncId[] value() default { FuncId.FUNC_NONE };
}
