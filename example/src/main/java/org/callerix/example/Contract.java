package org.callerix.example;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.callerix.common.mybatis.base.BaseEntity;

/**
 * A business record; its id is the business key of its workflow instance.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("contract")
public class Contract extends BaseEntity {

    @TableId
    private Long id;

    private String title;
}
