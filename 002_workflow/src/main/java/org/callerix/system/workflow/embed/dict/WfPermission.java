/*
 * Permission dictionary of three constants, each storing a display label that text() hands back to
 * IEmbedDic callers.
 */
package org.callerix.system.workflow.embed.dict;

import lombok.Getter;

import org.callerix.common.core.annotation.EmbedDict;
import org.callerix.common.core.intefaces.IEmbedDic;

/**
 * <p>Describe: 流程权限</p>
 */
@Getter
@EmbedDict("流程权限")
public enum WfPermission implements IEmbedDic {

    /**
     * Declaration order sets the ordinals: EDIT 0, DEAL 1, VIEW 2.
     */
    EDIT("编辑"),
    DEAL("办理"), VIEW("查看");

    private final String text;

    WfPermission(String text) {
        this.text = text;
    }

    @Override
    public String text() {
        return this.text;
    }
}
