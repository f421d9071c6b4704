/*
 * Maps one input value to a result, possibly of another type.
 */
package app.stream.function;

public interface Function<T, R> {

    R apply(T value);
}
