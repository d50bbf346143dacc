package org.callerix.common.mybatis.base;

import com.baomidou.mybatisplus.annotation.TableLogic;

import java.io.Serializable;

import lombok.Data;

/**
 * Base of the business entities: who created the row and its logical-delete flag.
 */
@Data
public class BaseEntity implements Serializable {

    /**
     * Id of the user who created the row (column create_by).
     */
    private Long createBy;

    /**
     * Logical-delete flag: 0 kept, 1 deleted. Its name is {@code HideColumns.DELETED}.
     */
    @TableLogic
    private Integer deleted;
}
