/*
 * Sets each field from the setting of the same name; an unknown login or an absent key leaves that
 * field at its default.
 */
package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the receipt platform that loads this plug-in:  each bank login's settings, filled into a config class's fields by name. */
public class EBConfigBuilder {
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();
    private final Map<String, Map<String, Object>> settings = new HashMap<>();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public void put(String bankLogin, Map<String, Object> values) {
        settings.put(bankLogin, values);
    }

    public <T> T buildConfig(Class<T> type, String bankLogin) {
        try {
            T config = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                Object value = settings.getOrDefault(bankLogin, Map.of()).get(field.getName());
                if (value != null) {
                    field.setAccessible(true);
                    field.set(config, value);
                }
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
