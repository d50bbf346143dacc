/*
 * Wraps each method annotated with TransWfStat. Before the call, it fills any workflow query
 * parameter with matching business keys. After the call, it adds workflow status fields to the
 * returned data. The prefill service always runs before the target method, so the method sees the
 * filled parameter; the translation service runs on its result afterwards.
 */
package org.callerix.system.workflow.aspect;

import java.lang.reflect.Method;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.callerix.system.workflow.aspect.service.WfStatusQueryPrefillService;
import org.callerix.system.workflow.aspect.service.WfStatusTransService;
import org.callerix.system.workflow.core.enums.DataPermType;

/***
 *
 * 拦截标注了 TransWfStat 的查询，预填工作流查询参数并转译结果中的状态
 *
 */
@Slf4j
@Aspect
@AllArgsConstructor
public class FillWfProcInstStatAspect {

    private WfStatusQueryPrefillService queryPrefillService;
    private WfStatusTransService        wfStatusTransService;

    @Pointcut("@annotation(org.callerix.system.workflow.aspect.TransWfStat)")
    public void pointCut() {
    }

    /**
     * Errors from prefill are raised before the try, so they reach the caller unchanged. Anything
     * the target throws, checked or not, is rethrown wrapped in a RuntimeException.
     */
    @Around("pointCut()")
    public Object around(ProceedingJoinPoint joinPoint) {
        MethodSignature          signature = (MethodSignature) joinPoint.getSignature();
        Object []                args      = joinPoint.getArgs();
        Method                   method    = signature.getMethod();

        String                   dataPermType = DataPermType.NORMAL.name();
        TransWfStat              stat         = method.getAnnotation(TransWfStat.class);
        String                   bizKey       = stat.bizKeyField();

        // The default type NORMAL is kept only when the annotation yields no type.
        if (null != stat.permType()) {
            dataPermType = stat.permType().name();
        }

        queryPrefillService.prefill(dataPermType, method, args);
        try {
            Object result = joinPoint.proceed();
            try {
                // Translation changes the result in place. If it fails, the error is logged and
                // the result is returned as it stands, possibly only partly filled.
                wfStatusTransService.trans(bizKey, result);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }

            return result;
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

}
