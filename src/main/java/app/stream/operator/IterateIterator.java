/*
 * hasNext is always true, so a caller needs a bound such as LimitIterator; op runs lazily, once
 * per next call after the first.
 */
package app.stream.operator;

import app.stream.function.UnaryOperator;

import java.util.Iterator;

/**
 * Endless: gives seed, then f(seed), f(f(seed)), ...
 */
public class IterateIterator<T> implements Iterator<T> {

    private final UnaryOperator<T> op;
    private T current;
    private boolean started;

    public IterateIterator(T seed, UnaryOperator<T> op) {
        this.op = op;
        this.current = seed;
    }

    @Override
    public boolean hasNext() {
        return true;
    }

    @Override
    public T next() {
        // The first call returns seed unchanged, and op applies only from the second call on: seed
        // 1 with x+1 gives 1, 2, 3.
        if (started) {
            current = op.apply(current);
        }
        started = true;
        return current;
    }
}
