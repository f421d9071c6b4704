package app.stream.function;

/**
 * 输入输出类型相同的映射
 */
public interface UnaryOperator<T> extends Function<T, T> {
}
