/*
 * Wraps a possibly null value; null counts as absent, so both constructors without a real value
 * give hasValue false.
 */
package weldetro.netpoint.weldetro.utility;

/**
 * A value that may be absent.
 */
public class Optional<T> {
    private final T value;

    public Optional() {
        this(null);
    }

    public Optional(T value) {
        this.value = value;
    }

    public boolean hasValue() {
        return value != null;
    }

    public T getValue() {
        return value;
    }
}
