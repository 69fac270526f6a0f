package unnamed;

public class ObjectUtils {

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
