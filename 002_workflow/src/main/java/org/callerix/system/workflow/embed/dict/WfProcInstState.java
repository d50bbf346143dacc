/*
 * Process instance state dictionary of eight labelled constants, plus two checks that group END,
 * REVOKE and REJECT as terminated. The static check takes a state name string, the instance check
 * takes a constant.
 */
package org.callerix.system.workflow.embed.dict;

import lombok.Getter;

import org.callerix.common.core.annotation.EmbedDict;
import org.callerix.common.core.intefaces.IEmbedDic;

/**
 * 流程实例状态
 *
 */
@EmbedDict("流程实例状态")
@Getter
public enum WfProcInstState implements IEmbedDic {
    
    ACTIVE("审批中"),
    SUSPENDED("已挂起"),        // 表示流程实例的状态目前为暂停。
    COMPLETED("已完成"),        // 表示流程实例已经成功结束。
    /**
     * Neither isExTerminated check counts these two terminated states.
     */
    EXTERNALLY_TERMINATED("外部终止"),
    INTERNALLY_TERMINATED("内部终止"),
    END("已终止"), // 流程实例处于被终止状态
    REVOKE("已撤回"),// 流程实例处于撤回状态
    REJECT("已拒绝");// 流程实例处于拒绝状态
    
    private final String text;
    
    WfProcInstState(String text){
        this.text=text;
    }
    
    @Override
    public String text() {
        return this.text;
    }
    
    /**
     * <p>Describe: 判断流程实例是否已经被终止</p>
     *
     */
    public static boolean isExTerminated(String state) {
        // Matches exact constant names, so it is case-sensitive: null or "ACTIVE" yields false,
        // "REVOKE" yields true.
        return END.name().equals(state) || REVOKE.name().equals(state) || REJECT.name().equals(state);
    }
    
    /**
     * <p>Describe: 判断是否已被终止</p>
     *
     */
    public boolean isExTerminated() {
        // Identity comparison works because each enum constant is a single instance.
        return this == END || this == REVOKE || this == REJECT;
    }
}
