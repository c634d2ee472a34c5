/*
 * Collects a user's name, email, phone, password, image and title into a nested holder whose AppID
 * starts as PunchAlert; the constructor copies each argument in unchanged.
 */
package in.punch.alert.api.v2.model.settings;

public class UpdateUserRequest {
    public UpdateUser oUser = new UpdateUser();

    public UpdateUserRequest(String userID, String fullName, String email, String phone, String pwd, String userImage, String title){
        oUser.UserID = userID;
        oUser.FullName = fullName;
        oUser.Email = email;
        oUser.PhoneNumber = phone;
        oUser.Password = pwd;
        oUser.UserImage = userImage;
        oUser.Title = title;
    }

    /**
     * An inner class, so it can only be created through an enclosing request, as the field
     * initializer does.
     */
    public class UpdateUser{
        public String AppID = "PunchAlert";

        public String UserID;
        public String FullName;
        public String Email;
        public String PhoneNumber;
        public String Password;
        public String UserImage;
        public String Title;
    }
}
