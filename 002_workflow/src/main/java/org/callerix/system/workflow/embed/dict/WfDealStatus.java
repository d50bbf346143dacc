/*
 * Two-value processing status dictionary: each constant stores a Chinese display label that text()
 * returns to satisfy the IEmbedDic contract.
 */
package org.callerix.system.workflow.embed.dict;

import lombok.Getter;

import org.callerix.common.core.annotation.EmbedDict;
import org.callerix.common.core.intefaces.IEmbedDic;

/**
 * <b>功能名：WfDealStatus</b>
 */
@Getter
@EmbedDict("流程处理状态")
public enum WfDealStatus implements IEmbedDic {
    /**
     * 已处理
     */
    DEAL("已处理"),
    /**
     * 未处理
     */
    NOT_DEAL("未处理");

    /**
     * Set once in the constructor, so each constant's label is fixed.
     */
    private final String text;

    WfDealStatus(String text) {
        this.text = text;
    }

    @Override
    public String text() {
        return this.text;
    }
}
