package com.galdarix.android.common.exception;

/**
 * 错误
 */
public final class GenericException extends BaseException {
}
