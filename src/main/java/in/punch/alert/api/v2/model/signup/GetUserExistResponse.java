package in.punch.alert.api.v2.model.signup;

//StatusResponse: Integer
//          1st Bit set (01) – Needs SMS Verification
//          2nd Bit set (10) – Needs Email Verification
//          3rd Bit set (100) – User Registered
public class GetUserExistResponse {
    /**
     * Flags combine. For example, 3 means SMS and email are both pending, so test with Status &
     * flag, not ==.
     */
    public static final int STATUS_NOT_REGISTERED = 0;
    public static final int STATUS_PENDING_SMS = 1;
    public static final int STATUS_PENDING_EMAIL = 2;
    public static final int STATUS_REGISTERED = 4;

    public int Status;
}
