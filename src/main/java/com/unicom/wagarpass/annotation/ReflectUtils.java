/*
 * Collects every field declared on a class and on each superclass up to Object, with the
 * subclass's own fields first and then each ancestor's in turn.
 */
package com.unicom.wagarpass.annotation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 反射工具：取类及其父类声明的全部字段(供Injector注入)
 */
public class ReflectUtils {

	public static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// A null class gives an empty list, and the walk stops before Object so its fields are
		// never included.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			Collections.addAll(fields, c.getDeclaredFields());
		}
		return fields;
	}
}
