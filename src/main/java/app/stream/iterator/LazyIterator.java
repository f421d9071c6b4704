/*
 * Defers calling iterable.iterator() until hasNext or next is first used, then forwards every call
 * to that one cached iterator.
 */
package app.stream.iterator;

import java.util.Iterator;

/**
 * Asks the iterable for its iterator only when the first element is needed.
 */
public class LazyIterator<T> implements Iterator<T> {

    private final Iterable<? extends T> iterable;
    private Iterator<? extends T> iterator;

    public LazyIterator(Iterable<? extends T> iterable) {
        this.iterable = iterable;
    }

    private Iterator<? extends T> iterator() {
        // The iterator is created once, so later calls never restart the iteration.
        if (iterator == null) {
            iterator = iterable.iterator();
        }
        return iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator().hasNext();
    }

    @Override
    public T next() {
        return iterator().next();
    }
}
