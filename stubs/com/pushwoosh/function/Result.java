// Stand-in for the Pushwoosh 5 SDK's call result (com.pushwoosh.function): data on success, the exception otherwise.
package com.pushwoosh.function;

public class Result<T, E extends Exception> {
    private final T data;
    private final E exception;

    private Result(T data, E exception) {
        this.data = data;
        this.exception = exception;
    }

    public static <T, E extends Exception> Result<T, E> from(T data, E exception) {
        return new Result<>(data, exception);
    }

    public boolean isSuccess() {
        return exception == null;
    }
}
