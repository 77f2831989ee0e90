/*
 * Names the layout resource for an Activity; Injector.injectFuncs passes it to setContentView at
 * runtime.
 */
package com.unicom.wagarpass.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 说明当前的Activity类，使用哪个xml作为Acitivity的内容
 * 
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentLayout {
	int value() default -1;
}
