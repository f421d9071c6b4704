/*
 * Applies mapper to each element only when next asks for it; hasNext just asks the source.
 */
package app.stream.operator;

import app.stream.function.Function;

import java.util.Iterator;

public class MapIterator<T, R> implements Iterator<R> {

    private final Iterator<? extends T> iterator;
    private final Function<? super T, ? extends R> mapper;

    public MapIterator(Iterator<? extends T> iterator, Function<? super T, ? extends R> mapper) {
        this.iterator = iterator;
        this.mapper = mapper;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public R next() {
        // The mapper runs once per next call, and its results are not cached.
        return mapper.apply(iterator.next());
    }
}
