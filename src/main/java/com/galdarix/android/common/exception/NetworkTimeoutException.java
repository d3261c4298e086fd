/*
 * Exception for a network timeout, carrying the fixed message NetworkTimeoutException.
 */
package com.galdarix.android.common.exception;

/**
 * 网络超时异常
 */
public final class NetworkTimeoutException extends BaseException {

    public NetworkTimeoutException() {
        super("NetworkTimeoutException");
    }
}
