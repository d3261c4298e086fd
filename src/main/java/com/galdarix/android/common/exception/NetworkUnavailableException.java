/*
 * Exception for an unavailable network; its fixed message reads NetworkNotAvailableException, not
 * the class name.
 */
package com.galdarix.android.common.exception;

/**
 * 网络不可用异常,网络断了
 */
public final class NetworkUnavailableException extends BaseException {

    public NetworkUnavailableException() {
        super("NetworkNotAvailableException");
    }
}
