package unnamed;

/** Stand-in for the host app's number parser: the number, or the default when it doesn't parse. */
public class NumberParser {
    public static double parseDouble(String text, double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
