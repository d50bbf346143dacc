/*
 * Holds a business record's workflow position and derives from it whether the record can still be
 * edited or only dealt with.
 */
package org.callerix.system.workflow.feign.dto;

import cn.hutool.core.util.StrUtil;

import lombok.Data;

import org.callerix.system.workflow.embed.dict.WfPermission;
import org.callerix.system.workflow.embed.dict.WfProcInstState;

@Data
public class BizRecordWfInfoDto {
    private String businessKey;
    private String procDefKey;
    private String procInstId;
    private String state;
    private String deleteReason;
    /**
     * 任务节点key
     */
    private String taskDefKey;
    /**
     * 工作流流程图图数据
     */
    private String flowProcessJson;
    /**
     * 是否发起节点
     */
    private Boolean isStartNode;

    /**
     * The isStartNode check runs only when state is non-blank, and at that point isStartNode is
     * unboxed, so it must be set.
     */
    public WfPermission getPermission() {
        // 未提交，或发起节点，可编辑
        if (StrUtil.isBlank(this.state) || this.isStartNode) {
            return WfPermission.EDIT;
        }

        // 撤回终止的流程可重新编辑
        if (WfProcInstState.isExTerminated(this.state) && WfProcInstState.REVOKE.name().equals(this.deleteReason)) {
            return WfPermission.EDIT;
        }

        return WfPermission.DEAL;
    }
}
