/*
 * Stand-in for the maker's utility library (com.elvano.android.framework): a failed request, with
 * the HTTP status as its code (0 when no answer came).
 */
package com.elvano.android.framework.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
