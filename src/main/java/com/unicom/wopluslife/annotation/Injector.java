/*
 * Applies annotations to objects by reflection. The two inject overloads scan the target's fields
 * for @ViewId, look each id up in an Activity or View, and assign any view found. injectFuncs
 * handles @BindFunc and @ContentLayout, but only for an Activity whose direct superclass is named
 * BaseActivity. The public entry points rethrow any exception wrapped in a RuntimeException, so
 * callers need no checked handling.
 */
package com.unicom.wopluslife.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 注解注入器
 *
 */
public class Injector
{
    
    public static void inject(Object target, Activity activity)
    {
        try
        {
            injectView(target, activity);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    public static void inject(Object target, View view)
    {
        try
        {
            injectView(target, view);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    public static void injectFuncs(Activity activity)
    {
        try
        {
            bindFuncs(activity);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    private static void injectView(Object target, Object provider) throws Exception
    {
        // The fields come from ReflectUtils.getFields; only those carrying @ViewId are touched.
        List<Field> flds = ReflectUtils.getFields(target.getClass());
        for (Field fld : flds)
        {
            ViewId viewId = fld.getAnnotation(ViewId.class);
            if (viewId != null)
            {
                View view = null;
                // The provider sets the lookup scope; a provider that is neither Activity nor View
                // leaves view null, so the field is skipped.
                if (provider instanceof Activity)
                {
                    view = ((Activity) provider).findViewById(viewId.value());
                }
                else if (provider instanceof View)
                {
                    view = ((View) provider).findViewById(viewId.value());
                }
                // An id that finds no view leaves the field at its current value instead of
                // overwriting it with null.
                if (view != null)
                {
                    fld.setAccessible(true);
                    fld.set(target, view);
                }
            }
        }
    }
    
    private static void bindFuncs(Activity activity) throws Exception
    {
        // Only the direct superclass is checked, by simple name, so an Activity two levels below
        // BaseActivity gets no switches and no layout.
        Class<?> superClazz = activity.getClass().getSuperclass();
        if (superClazz != null)
        {
            String superClazzName = superClazz.getSimpleName();
            if ("BaseActivity".equals(superClazzName))
            {
                Annotation[] anns = activity.getClass().getAnnotations();
                for (Annotation ann : anns)
                {
                    if (ann instanceof BindFunc)
                    {
                        FuncId[] values = ((BindFunc) ann).value();
                        for (FuncId value : values)
                        {
                            // The switch field is looked up on the superclass under the name
                            // FuncId.toString returns; getDeclaredField throws
                            // NoSuchFieldException when no such field exists, and injectFuncs
                            // wraps that.
                            Field field = superClazz.getDeclaredField(value.toString());
                            if (field != null)
                            {
                                field.setAccessible(true);
                                // The value true is autoboxed, so the target field must be boolean
                                // or Boolean for set to succeed.
                                field.set(activity, true);
                                field.setAccessible(false);
                            }
                        }
                    }
                    else if (ann instanceof ContentLayout)
                    {
                        int layoutId = ((ContentLayout) ann).value();
                        // The id is passed as given, including the default -1.
                        activity.setContentView(layoutId);
                    }
                }
            }
        }
    }
}
