/*
 * Maps a row of the base_user_position table, linking one user to one position within one
 * organization; Lombok generates the accessors, and TransPojo lets the translation library fill
 * display values.
 */
package org.callerix.system.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fhs.core.trans.vo.TransPojo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 * 用户岗位关系表
 * </p>
 */
@Data
@Schema(title = "用户岗位管理")
@TableName("base_user_position")
public class BaseUserPosition implements TransPojo, Serializable {


    /**
     * With ASSIGN_ID, MyBatis-Plus generates this key on insert when it is null.
     */
    @Schema(description = "用户岗位id")
    @TableId(type = IdType.ASSIGN_ID)
    private Long userPositionId;

    @Schema(description = "机构id")
    private Long orgId;

    @Schema(description = "用户id")
    private Long userId;

    @Schema(description = "岗位id")
    private Long positionId;


}
