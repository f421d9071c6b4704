/*
 * An immutable holder that either has a non-null value or is the shared EMPTY instance. of rejects
 * null through requireNonNull, so emptiness always means value is null. Equality and hash delegate
 * to the held value, so any two empty instances are equal.
 */
package app.stream;

import app.stream.function.Consumer;

/**
 * 包含值 不可变 用于替代null判断
 */
public class Optional<T> {
    /**
     * 空的Optional单例
     */
    private static final Optional<?> EMPTY = new Optional<>();

    /**
     * 其值，若为null则表示不存在
     */
    private final T value;

    private Optional() {
        value = null;
    }

    public static <T> Optional<T> empty() {
        // One shared instance can serve every type parameter because it never holds a value.
        return (Optional<T>) EMPTY;
    }

    private Optional(T value) {
        // of(null) throws NullPointerException, so callers whose value may be null must choose
        // empty() themselves.
        Objects.requireNonNull(value);
        this.value = value;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    /**
     * 若值存在则执行指定的操作
     */
    public void ifPresent(Consumer<? super T> consumer) {
        // The consumer is never called for an empty Optional.
        if (value != null) {
            consumer.accept(value);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Optional)) {
            return false;
        }
        Optional<?> other = (Optional<?>) obj;
        return Objects.equal(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // For example, Optional.of("a") prints as "Optional[a]".
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }
}
