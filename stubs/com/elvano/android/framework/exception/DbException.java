/*
 * Stand-in for the maker's utility library (com.elvano.android.framework): a database failure.
 */
package com.elvano.android.framework.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
