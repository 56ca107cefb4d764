// Stand-in for the maker's arcommon library, which no registry serves: only the members that
// Combinator calls, written from their callers.
package arcommon;

public class ReflectionUtil {
    public static <T> T createInstanceDefaultConstructor(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't create an instance of " + type.getName(), e);
        }
    }
}
