/*
 * One shared object, built on first use, holds the sign-up fields. Either clear or clearData drops
 * it, so the next getInstance returns a fresh object with every field null, while references taken
 * earlier still see the old data.
 */
package in.punch.alert.datamodels;

public class SignUpDetails {
    private static SignUpDetails instance;

    public static SignUpDetails getInstance() {
        if (instance == null)
            instance = new SignUpDetails();

        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public void clearData() {
        instance = null;
    }

    public String fullName;
    public String email;
    public String phoneNumber;
    public String userID;
    public String password;
}
