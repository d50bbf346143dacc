/*
 * A row of base_user with a user's id and name; the example's user endpoint receives it over Feign
 * and keys the workflow lookup on userId.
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
 * 用户表
 * </p>
 */
@Data
@Schema(title = "用户管理")
@TableName("base_user")
public class BaseUser implements TransPojo, Serializable {

    /**
     * MyBatis-Plus assigns a snowflake id on insert when this is null.
     */
    @Schema(description = "用户id")
    @TableId(type = IdType.ASSIGN_ID)
    private Long userId;

    @Schema(description = "用户名")
    private String username;
}
