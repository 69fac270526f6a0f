package unnamed;

/**
 * Safe number parsing: 0 for null, blank or malformed text.
 */
public class y {

    public static int a(String s) {
        return NumberParser.toInt(s);
    }

    public static long b(String s) {
        return NumberParser.toLong(s);
    }
}
