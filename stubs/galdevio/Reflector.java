// Stand-in for the galdevio host's reflection helper: calls a method of the wrapped object.
package galdevio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflector {
    private final Class<?> type;
    private final Object target;

    public Reflector(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    public Object invoke(String name, Class<?>[] signature, Object... args) throws IllegalAccessException, InvocationTargetException {
        Method method;
        try {
            method = type.getMethod(name, signature);
        } catch (NoSuchMethodException e) {
            throw new InvocationTargetException(e, name);
        }
        return method.invoke(target, args);
    }
}
