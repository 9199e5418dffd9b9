package kd.sihc.soebs.business.servicehelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the application's services, one instance per type. A concrete class is created
 * itself; an interface is served by its implementation XImpl in the "impl" package beside it.
 */
public final class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private ServiceFactory() {
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                Class<?> impl = type.isInterface()
                        ? Class.forName(type.getPackage().getName() + ".impl." + type.getSimpleName() + "Impl")
                        : type;
                service = impl.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no service for " + type.getName(), e);
            }
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }
}
