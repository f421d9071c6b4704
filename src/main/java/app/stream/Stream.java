/*
 * A lazy, single-pass chain over an Iterator. The factories wrap an Iterable, an array or a
 * seed-and-function generator. map and limit wrap the current iterator in decorator iterators and
 * pass along the same StreamParams object, so close runs its handler at most once across the whole
 * chain. Elements are pulled only by next or forEachRemaining. Because a derived stream reads
 * through the same underlying iterator, consuming one stream advances the others.
 */
package app.stream;

import app.stream.function.Consumer;
import app.stream.function.Function;
import app.stream.function.UnaryOperator;
import app.stream.internal.StreamParams;
import app.stream.iterator.LazyIterator;
import app.stream.operator.ArrayIterator;
import app.stream.operator.IterateIterator;
import app.stream.operator.LimitIterator;
import app.stream.operator.MapIterator;

import java.io.Closeable;
import java.util.Collections;
import java.util.Iterator;

/**
 * 提供链式操作
 */
public class Stream<T> implements Closeable {
    /**
     * 迭代器
     */
    private final Iterator<? extends T> iterator;
    /**
     * 关闭事件
     */
    private final StreamParams onClose;

    /**
     * 空流
     */
    public static <T> Stream<T> empty() {
        return of(Collections.emptyList());
    }

    /**
     * @param seed 初始值
     * @param f    下一项关系映射
     * @param <T>  item类型
     */
    public static <T> Stream<T> iterate(T seed, UnaryOperator<T> f) {
        Objects.requireNonNull(f);
        return new Stream<>(new IterateIterator(seed, f));
    }

    /**
     * @param iterable item
     */
    public static <T> Stream<T> of(Iterable<? extends T> iterable) {
        Objects.requireNonNull(iterable);
        return new Stream<>(iterable);
    }

    public static <T> Stream<T> ofArray(T... values) {
        Objects.requireNonNull(values);
        // An empty array yields a stream over the empty list instead of an ArrayIterator.
        return values.length == 0 ? Stream.<T>empty() : new Stream<>(new ArrayIterator(values));
    }

    private Stream(Iterable<? extends T> iterable){
        this(null, new LazyIterator(iterable));
    }

    private Stream(Iterator<? extends T> iterator) {
        this(null, iterator);
    }

    Stream(StreamParams onClose, Iterator<? extends T> iterator) {
        this.onClose = onClose;
        this.iterator = iterator;
    }

    public Optional<T> next() {
        // Optional.of rejects null, so a null element throws NullPointerException here instead of
        // being reported as empty.
        return this.iterator.hasNext() ? Optional.of(this.iterator.next()) : Optional.<T>empty();
    }

    @Override
    public void close() {
        // The handler is cleared after it runs, so later close calls on this stream or any stream
        // sharing the params do nothing.
        if (this.onClose != null && this.onClose.closeHandler != null) {
            this.onClose.closeHandler.run();
            this.onClose.closeHandler = null;
        }
    }

    public void forEachRemaining(Consumer<? super T> action) {
        while (this.iterator.hasNext()) {
            action.accept(this.iterator.next());
        }
    }

    /**
     * @param maxSize 最多保留的元素个数
     */
    public Stream<T> limit(long maxSize) {
        if (maxSize < 0)
            throw new IllegalArgumentException("maxSize cannot be negative");
        // A negative size throws. Zero returns a new empty stream without touching the source
        // iterator.
        if (maxSize == 0) {
            return empty();
        }
        return new Stream<>(onClose, new LimitIterator<>(this.iterator, maxSize));
    }

    public <R> Stream<R> map(Function<? super T, ? extends R> mapper) {
        // The mapped stream keeps the same close params, so closing it runs the source stream's
        // close handler.
        return new Stream<>(this.onClose, new MapIterator<>(this.iterator, mapper));
    }

}
