/*
 * Runtime-retained annotation for types that carries a listener name and a description, both empty
 * by default, for code that reads it by reflection.
 */
package org.callerix.system.workflow.aspect;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allowed only on types, and kept at runtime so it can be read through Class.getAnnotation.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FlwListener {

    /**
     * 监听器名称
     */
    String name() default "";

    // Free-text description; empty when omitted.
    String desc() default "";

}
