/*
 * Response holding a single integer Verified value.
 */
package in.punch.alert.api.v2.model.signup;

public class VerifySmsCodeResponse {
    public int Verified;
}
