/*
 * Runtime method annotation naming the field that holds a business key and the workflow
 * process-instance states to query; both default to empty.
 */
package org.callerix.system.workflow.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.callerix.system.workflow.embed.dict.WfProcInstState;

/**
 * Allowed only on methods, and kept at runtime so reflective code can read bizKeyField and state
 * from the Method.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryWfStatData {
    /**
     * 业务键(bizKey)所在的字段名
     */
    String bizKeyField() default "";

    /**
     * 流程状态
     */
    WfProcInstState[] state() default {};
}
