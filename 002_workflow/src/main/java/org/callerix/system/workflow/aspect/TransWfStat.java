/*
 * Runtime method annotation giving the entity property that holds the business key and a
 * data-permission type.
 */
package org.callerix.system.workflow.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.callerix.system.workflow.core.enums.DataPermType;

/**
 * Allowed only on methods, and kept at runtime so both values can be read from the Method by
 * reflection.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TransWfStat {
    /**
     * 实体类属性名
     */
    String bizKeyField() default "";

    // DataPermType.NORMAL when the method doesn't specify one.
    DataPermType permType() default DataPermType.NORMAL;
}
