/*
 * Mutable holder whose single public field keeps the stream close handler.
 */
package app.stream.internal;

/**
 * 流共享的参数：关闭事件
 */
public final class StreamParams {

    public Runnable closeHandler;
}
