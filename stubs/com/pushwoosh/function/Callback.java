// Stand-in for the Pushwoosh 5 SDK's result callback (com.pushwoosh.function).
package com.pushwoosh.function;

public interface Callback<T, E extends Exception> {
    void process(Result<T, E> result);
}
