/*
 * Wires Activities and other objects by reflection at runtime. inject sets each @ViewId field to
 * the view found by that id under an Activity or a root View. injectFuncs applies an Activity's
 * @BindFunc and @ContentLayout annotations. Both wrap any checked reflection failure in a
 * RuntimeException.
 */
package com.unicom.wagarpass.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

public class Injector {

	/**
	 * 注入
	 */
	public static void inject(Object task, Activity activity) {
		try {
			injectView(task, activity);
			return;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void inject(Object task, View rootView) {
		try {
			injectView(task, rootView);
			return;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 注入功能
	 */
	public static void injectFuncs(Activity activity) {
		try {
			bindFuncs(activity);
			return;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void injectView(Object task, Object provider)
			throws Exception {
		List<Field> fields = ReflectUtils.getFields(task.getClass());
		for (Field field : fields) {
			ViewId viewId = field.getAnnotation(ViewId.class);
			if (null != viewId) {
				View view = null;
				// A provider that is neither an Activity nor a View yields no view, and an id that
				// finds nothing leaves the field at its current value.
				if (provider instanceof Activity) {
					view = ((Activity) provider).findViewById(viewId.value());
				} else if (provider instanceof View) {
					view = ((View) provider).findViewById(viewId.value());
				}
				if (null != view) {
					field.setAccessible(true);
					field.set(task, view);
				}
			}
		}
	}

	private static void bindFuncs(Activity activity) throws Exception {
		Class<?> superClazz = activity.getClass().getSuperclass();
		if (superClazz != null) {
			String superClazzName = superClazz.getSimpleName();
			// Only an Activity whose direct superclass has the simple name BaseActivity is
			// handled; deeper subclasses are left alone.
			if ("BaseActivity".equals(superClazzName)) {
				//获取当前Activity类的所有注解
				Annotation[] annotations = activity.getClass().getAnnotations();
				//对上面的注解进行遍历
				for (Annotation annotation : annotations) {
					//对BindFunc注解进行特殊处理
					if (annotation instanceof BindFunc) {
						//取到annotation的所有属性值
						FuncId[] allFuncs = ((BindFunc) annotation).value();
						//为Activity绑定的每个功能对应的属性赋值
						for (FuncId func : allFuncs) {
							// getDeclaredField throws NoSuchFieldException when the superclass
							// lacks the named field, and injectFuncs rethrows it as a
							// RuntimeException.
							Field field = superClazz.getDeclaredField(func
									.toString());
							if (field != null) {
								field.setAccessible(true);
								field.set(activity, true);
								field.setAccessible(false);
							}
						}
						//下面对ContentLayout注解进行特殊处理
					} else if (annotation instanceof ContentLayout) {
						int contentId = ((ContentLayout) annotation).value();
						activity.setContentView(contentId);
					}
				}
			}
		}
	}
}
