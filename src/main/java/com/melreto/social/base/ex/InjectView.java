package com.melreto.social.base.ex;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field to be filled by ViewAnotationUtil with the view of the given id. With
 * onClick true the view's clicks go to the object holding the field, when it is a
 * View.OnClickListener.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {

    int id();

    boolean onClick() default false;
}
