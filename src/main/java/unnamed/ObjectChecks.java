package unnamed;

public class ObjectChecks {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmpty(Object o) {
        return EmptyUtils.isEmpty(o);
    }
}
