/*
 * Lists three data permission levels, NORMAL, ALL and MANAGER, carrying no fields or logic.
 */
package org.callerix.system.workflow.core.enums;

public enum DataPermType {
    NORMAL,
    ALL,
    MANAGER;
}
