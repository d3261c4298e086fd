/*
 * Exception carrying an integer status code next to its message; the no-argument constructor
 * leaves the code at 0.
 */
package com.galdarix.android.common.exception;

/**
 * 带状态码的异常
 */
public final class CodedException extends BaseException {

    private int code;

    public CodedException() {
    }

    public CodedException(String message, int code) {
        super(message);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
