package com.melreto.social.databases;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tags a class with a table name and a description of the table's purpose. Because it is kept at
 * run time, it can be read by reflection, and it is inherited by subclasses. It may only be placed
 * on types.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TableDescription {
    /**
     * 表名称
     */
    String name() default "";

    /**
     * 表功能说明
     */
    String description() default "no description";
}
