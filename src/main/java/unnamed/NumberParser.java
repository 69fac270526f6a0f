/*
 * Two static parsers that swallow every exception.
 */
package unnamed;

/**
 * Number parsing that gives 0 for null, blank or malformed text.
 */
public class NumberParser {

    public static int toInt(String s) {
        try {
            // Trimming lets " 42 " parse as 42. A null string, or a value past the int range such
            // as 3000000000, gives 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
