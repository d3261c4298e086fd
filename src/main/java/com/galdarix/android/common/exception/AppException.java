/*
 * Application exception whose no-argument form passes an empty message to BaseException.
 */
package com.galdarix.android.common.exception;

/**
 * 程序异常
 */
public final class AppException extends BaseException {

    public AppException() {
        super("");
    }

    public AppException(String s) {
        super(s);
    }
}
