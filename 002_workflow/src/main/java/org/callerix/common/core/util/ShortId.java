package org.callerix.common.core.util;

import cn.hutool.core.util.IdUtil;

/**
 * Short unique ids made of lower-case letters and digits.
 */
public class ShortId {

    /**
     * A new snowflake id in base 36, different on every call.
     */
    public static String getId() {
        return Long.toString(IdUtil.getSnowflakeNextId(), Character.MAX_RADIX);
    }
}
