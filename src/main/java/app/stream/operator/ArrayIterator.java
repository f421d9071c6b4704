/*
 * Walks an array front to back with an index cursor, giving each element once and in order.
 */
package app.stream.operator;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T> {

    private final T[] elements;
    private int index;

    public ArrayIterator(T[] elements) {
        this.elements = elements;
    }

    @Override
    public boolean hasNext() {
        return index < elements.length;
    }

    @Override
    public T next() {
        // Past the end, next throws NoSuchElementException rather than an array index error.
        if (index >= elements.length) {
            throw new NoSuchElementException();
        }
        return elements[index++];
    }
}
