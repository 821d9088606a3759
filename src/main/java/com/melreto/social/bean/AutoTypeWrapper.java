/*
 * Wraps a value of any type so it can be passed where an AutoType is expected; build creates the
 * wrapper and stores the value in one call.
 */
package com.melreto.social.bean;

public class AutoTypeWrapper<T> implements AutoType{
    private T autoType;

    public T getAutoType() {
        return autoType;
    }

    public void setAutoType(T autoType) {
        this.autoType = autoType;
    }

    public static <T> AutoTypeWrapper<T> build(T autoType){
        AutoTypeWrapper<T> wrapper = new AutoTypeWrapper<T>();
        wrapper.setAutoType(autoType);
        return wrapper;
    }
}
