package unnamed;

/** Stand-in for the host app's value holder types. */
public class ValueHolder {
    public static class OptionalValue {
        private Object value;

        public Object getValue() {
            return value;
        }
    }
}
