package com.xiaomi.continuity.netbus;

import java.util.Objects;

/**
 * 该类标识一个type接口，用于制定枚举类方法规则
 */
public interface Type {
    /**
     * 根据type，在指定组的枚举值中查找对应项
     * @param components 组件
     * @return type
     * @param type type
     * @param <T> t
     */
    static <T extends Type> T getType(T[] components, int type) {
        // Linear scan where the first match wins, so duplicate type values resolve to the earlier
        // constant. No match throws instead of returning null.
        Objects.requireNonNull(components);
        for (T t : components) {
            if (t.getType() == type) {
                return t;
            }
        }
        throw new IllegalArgumentException("invalid type");
    }

    /**
     * get type的默认实现，枚举类需要override该方法，并返回自定义的type
     * @return type
     */
    default int getType() {
        // An enum that keeps this default has every constant at 0, so getType(values(), 0) always
        // returns its first constant.
        return 0;
    }
}
