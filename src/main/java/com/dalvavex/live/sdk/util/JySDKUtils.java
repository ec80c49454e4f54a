/*
 * Null-tolerant checks: for strings and lists, null and empty both count as empty.
 */
package com.dalvavex.live.sdk.util;

import java.util.List;

/**
 * SDK 通用判断工具
 */
public class JySDKUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
