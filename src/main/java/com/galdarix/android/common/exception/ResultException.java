/*
 * Exception carrying a Status response and, optionally, an extra data object. The one-argument
 * constructor leaves data null, and both getters return the stored references.
 */
package com.galdarix.android.common.exception;

import com.galdarix.android.model.Status;

/**
 * 携带返回状态的业务异常
 */
public final class ResultException extends BaseException {

    private Status response;
    private Object data;

    public ResultException(Status response) {
        this.response = response;
    }

    public ResultException(Status response, Object data) {
        this.response = response;
        this.data = data;
    }

    /**
     * 获取Status
     */
    public final Status getResponse() {
        return this.response;
    }

    /**
     * 获取data
     */
    public final Object getData() {
        return this.data;
    }
}
