package org.callerix.common.core.exception;

/**
 * A failure of business logic.
 */
public class BizException extends RuntimeException {

    public BizException(String message, Throwable cause) {
        super(message, cause);
    }
}
