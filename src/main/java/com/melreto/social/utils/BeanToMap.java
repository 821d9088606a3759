package com.melreto.social.utils;

import com.melreto.social.databases.BaseModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a request bean into the parameter map of a request.
 */
public class BeanToMap {

    /**
     * One entry per field of the bean and of its superclasses (the field name as key), leaving
     * out static, transient and compiler-made fields and fields whose value is null. A field of a
     * subclass wins over a same-named field of a superclass.
     */
    public static Map<String, Object> bean2Map(Object bean) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (bean == null) {
            return map;
        }
        // The row id of the local database (BaseModel) is no request field.
        for (Class<?> type = bean.getClass(); type != null && type != Object.class && type != BaseModel.class;
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    DebugTool.warn("BeanToMap", "cannot read " + field.getName() + ": " + e);
                }
            }
        }
        return map;
    }
}
