package org.callerix.common.core.intefaces;

/**
 * An embedded dictionary: an enum whose constants carry a display text.
 */
public interface IEmbedDic {

    String text();
}
