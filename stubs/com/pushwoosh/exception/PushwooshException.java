// Stand-in for the Pushwoosh 5 SDK's error type (com.pushwoosh.exception).
package com.pushwoosh.exception;

public class PushwooshException extends Exception {
    public PushwooshException(String message) {
        super(message);
    }
}
