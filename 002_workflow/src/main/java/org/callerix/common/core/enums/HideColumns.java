package org.callerix.common.core.enums;

import lombok.Getter;

/**
 * Columns that every business table holds and that are not shown to users.
 */
@Getter
public enum HideColumns {
    /**
     * The logical-delete flag.
     */
    DELETED("deleted");

    private final String columnName;

    HideColumns(String columnName) {
        this.columnName = columnName;
    }
}
