package kd.ebg.receipt.common.utils;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the receipt platform that loads this plug-in:  its one instance of each service. */
public class SpringContextUtil {
    private static final Map<Class<?>, Object> BEANS = new HashMap<>();

    public static synchronized <T> T getBean(Class<T> type) {
        return type.cast(BEANS.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
