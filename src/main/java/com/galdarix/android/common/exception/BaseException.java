/*
 * Common checked exception base, with empty, cause-wrapping and message constructors, that the
 * app's exception types extend.
 */
package com.galdarix.android.common.exception;

/**
 * 基础异常处理类
 */

public class BaseException extends Exception {

    public BaseException() {
    }

    public BaseException(Throwable throwable) {
        super(throwable);
    }

    public BaseException(String message) {
        super(message);
    }

}
