package org.callerix.common.launch.entity;

import lombok.Data;

/**
 * The body of every JSON answer.
 */
@Data
public class JsonResult<T> {

    private Boolean success;

    private String msg;

    private T data;
}
