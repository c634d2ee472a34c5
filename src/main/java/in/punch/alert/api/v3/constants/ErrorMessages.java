/*
 * Holds the shared network error text and the cast-error key that presenters pass to listeners.
 */
package in.punch.alert.api.v3.constants;

public class ErrorMessages {

    public static String networkError = "Please check your Internet connection and try again!";
    public static String castErrorKey = "castError";
}
