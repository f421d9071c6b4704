/*
 * Passes through at most maxSize elements of the wrapped iterator, counting each next call in
 * index.
 */
package app.stream.operator;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class LimitIterator<T> implements Iterator<T> {

    private final Iterator<? extends T> iterator;
    private final long maxSize;
    private long index;

    public LimitIterator(Iterator<? extends T> iterator, long maxSize) {
        this.iterator = iterator;
        this.maxSize = maxSize;
    }

    @Override
    public boolean hasNext() {
        // Stops at the limit without asking the source, so maxSize 2 over an endless source yields
        // exactly two elements.
        return index < maxSize && iterator.hasNext();
    }

    @Override
    public T next() {
        // With maxSize 0 or less, next throws at once.
        if (index >= maxSize) {
            throw new NoSuchElementException();
        }
        index++;
        return iterator.next();
    }
}
