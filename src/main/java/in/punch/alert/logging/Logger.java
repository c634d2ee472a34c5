/*
 * Writes debug, error and warning messages to Android's Log, tagged with the source object's class
 * name. getInstance returns one shared Logger while the static flag is set, and a new silent one
 * otherwise. A source that implements Loggable is logged only while its isEnabled returns true.
 */
package in.punch.alert.logging;

import android.util.Log;

/**
 * Helper class to log to/from objects.
 */

public class Logger {

    /**
     * Read on each getInstance call, so a change affects only loggers fetched after it.
     */
    private static boolean enabled;

    private static Logger instance = null;

    private Logger() { }

    public static Logger getInstance()  {
        if (enabled) {
            if(instance == null) {
                instance = new Logger();
            }
            return instance;
        }
        else {
            // Silent loggers drop debug and error but inherit warn, which still writes.
            return new SilentLogger();
        }
    }

    private static class SilentLogger extends Logger {
        private SilentLogger() { }
        @Override
        public void debug(Object source, String message) {
        }
        @Override
        public void error(Object source, String message) {
        }
    }


    public void debug(Object source, String message) {
        // A null source throws at getClass.
        if(source instanceof Loggable) {
            Loggable log = (Loggable)source;
            if(log.isEnabled()) {
                Log.d(source.getClass().getName(), message);
            }
        }
        else {
            Log.d(source.getClass().getName(), message);
        }
    }

    public void error(Object source, String message) {
        if(source instanceof Loggable) {
            Loggable log = (Loggable)source;
            if(log.isEnabled()) {
                Log.e(source.getClass().getName(), message);
            }
        }
        else {
            Log.e(source.getClass().getName(), message);
        }
    }

    public void warn(Object source, String message) {
        if(source instanceof Loggable) {
            Loggable log = (Loggable)source;
            if(log.isEnabled()) {
                Log.w(source.getClass().getName(), message);
            }
        }
        else {
            Log.w(source.getClass().getName(), message);
        }
    }
}
