/*
 * Form type dictionary with two constants, each carrying a display label that text() returns as
 * IEmbedDic requires.
 */
package org.callerix.system.workflow.embed.dict;

import lombok.Getter;

import org.callerix.common.core.annotation.EmbedDict;
import org.callerix.common.core.intefaces.IEmbedDic;

/**
 * <b>功能名：WfFormType</b>
 */
@Getter
@EmbedDict("流程表单类型")
public enum WfFormType implements IEmbedDic {
    DESIGN("系统表单"),
    DEFINE("自定义表单");

    /**
     * Assigned only in the constructor, though the field is not declared final.
     */
    private String text;

    WfFormType(String text) {
        this.text = text;
    }

    @Override
    public String text() {
        return this.text;
    }
}
