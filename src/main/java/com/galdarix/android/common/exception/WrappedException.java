/*
 * Exception that wraps another Throwable as its cause through BaseException.
 */
package com.galdarix.android.common.exception;

/**
 * 包装Java程序异常
 */
public final class WrappedException extends BaseException {

    public WrappedException(Throwable throwable) {
        super(throwable);
    }
}
