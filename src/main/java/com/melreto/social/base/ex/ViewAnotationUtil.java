package com.melreto.social.base.ex;

import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the InjectView fields of an object from a view tree.
 */
public class ViewAnotationUtil {

    private static final String TAG = ViewAnotationUtil.class.getSimpleName();

    /**
     * Sets each InjectView field of obj (its own class and the app classes above it) to the view
     * of that id found under root; a view missing there leaves the field as it was (a second tree,
     * e.g. a list header, fills the fields of its own views only).
     */
    public static void autoInjectAllField(Object obj, View root) {
        if (obj == null || root == null) {
            return;
        }
        Class<?> clazz = obj.getClass();
        while (clazz != null && !isFrameworkClass(clazz)) {
            for (Field field : clazz.getDeclaredFields()) {
                InjectView inject = field.getAnnotation(InjectView.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.id());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(obj, view);
                } catch (Exception e) {
                    Log.e(TAG, "cannot inject " + clazz.getSimpleName() + "." + field.getName(), e);
                    continue;
                }
                if (inject.onClick() && obj instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) obj);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
