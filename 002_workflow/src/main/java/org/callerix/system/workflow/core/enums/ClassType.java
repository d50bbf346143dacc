/*
 * Enumerates four class kinds, MAP, CLASS, FINAL_CLASS and NONE, with no attached behavior.
 */
package org.callerix.system.workflow.core.enums;

/**
 * 类类型
 *
 */
public enum ClassType {
    MAP, CLASS, FINAL_CLASS, NONE
}
