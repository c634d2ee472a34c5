/*
 * Declares the Retrofit endpoints for countries, sign-up, login, password reset, profile changes,
 * favorites, availability, device tokens, 911Plus contacts and notification, explore results, push
 * providers, and sentry passes, questions and answers. Every method returns an RxJava 1
 * Observable, so a request is only sent once something subscribes. Write calls yield the body as a
 * String, while read calls yield arrays of response models. Several methods share one path and
 * differ only in HTTP method, body class and query value, so the choice of method decides what is
 * sent.
 */
package in.punch.alert.api.v3.service;

import in.punch.alert.api.v2.model.signup.ResendVerifyLink;
import in.punch.alert.api.v3.models.request.AddEmailToAccountRequestModel;
import in.punch.alert.api.v3.models.request.AddEmergencyContactsBaseModel;
import in.punch.alert.api.v3.models.request.ChangePasswordRequestBaseModel;
import in.punch.alert.api.v3.models.request.ChangeUserNameRequestBaseModel;
import in.punch.alert.api.v3.models.request.CreatePendingUserRequestBaseModel;
import in.punch.alert.api.v3.models.request.DeleteFavoriteBaseModel;
import in.punch.alert.api.v3.models.request.Enable911PlusBaseModel;
import in.punch.alert.api.v3.models.request.FCMDeviceTokenRequestBaseModel;
import in.punch.alert.api.v3.models.request.FavoriteBaseModel;
import in.punch.alert.api.v3.models.request.LoginRequestObject;
import in.punch.alert.api.v3.models.request.LoginWithOktaRequestBody;
import in.punch.alert.api.v3.models.request.RemoveEmergencyContactsBaseModel;
import in.punch.alert.api.v3.models.request.ReportIssuePostBaseModel;
import in.punch.alert.api.v3.models.request.ResetPasswordRequestBaseModel;
import in.punch.alert.api.v3.models.request.SendVerificationBaseModel;
import in.punch.alert.api.v3.models.request.SentryAnswersObject;
import in.punch.alert.api.v3.models.request.UpdateUserNotificationSettingsRequestModel;
import in.punch.alert.api.v3.models.request.UserAvailabilityBaseModel;
import in.punch.alert.api.v3.models.request.VerifyNewNumberOTPRequestModel;
import in.punch.alert.api.v3.models.request.VerifyNewNumberRequestObject;
import in.punch.alert.api.v3.models.request.VerifyOTPRequestBaseModel;
import in.punch.alert.api.v3.models.response.DefaultCountryCodeResponseModel;
import in.punch.alert.api.v3.models.response.EmergencyContactsResponseModel;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.GetAllFavorites;
import in.punch.alert.api.v3.models.response.LoginUserExistenceResponse;
import in.punch.alert.api.v3.models.response.PNProviderData;
import in.punch.alert.api.v3.models.response.SentryPassDetails;
import in.punch.alert.api.v3.models.response.SentryQuestions;
import in.punch.alert.api.v3.models.response.SupportedCountriesResponseModel;
import in.punch.alert.api.v3.models.response.UserAvailabilityResponseModel;
import in.punch.alert.api.v3.models.response.UserInformationResponse;
import in.punch.alert.ui.reportemergency.EmergencyNotifyHolder;

import retrofit2.http.PUT;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Get list of supported countries - platform/countries
 * <p>
 * User Endpoints
 * -Send verification code - platform/user
 * -Verify verification code - platform/user
 */

public interface PlatformApi {

    /**
     * Takes no parameters and yields an array of supported country models.
     */
    @GET("platform/countries")
    rx.Observable<SupportedCountriesResponseModel[]> getCountries();

    /**
     * platform/user is shared by four methods: PUT here and in verifyOtp, POST in
     * createPendingUser and sendVerification. The type query value and the body class are what set
     * them apart. The phone argument is sent under the key type.
     */
    @PUT("platform/user")
    rx.Observable<String> resendVerifyLink(@Body ResendVerifyLink linkModel, @Query("type") String phone);

    /**
     * Same POST path and type query as sendVerification; only the body class differs.
     */
    @POST("platform/user")
    rx.Observable<String> createPendingUser(@Body CreatePendingUserRequestBaseModel body, @Query("type") String phone);

    @POST("platform/user/login")
    rx.Observable<String> login(@Body LoginRequestObject loginRequestObject);

    @POST("platform/user/login/okta")
    rx.Observable<String> loginWithOkta(@Body LoginWithOktaRequestBody body);

    @POST("platform/user/reset")
    rx.Observable<String> resetPassword(@Body ResetPasswordRequestBaseModel requestBaseModel);

    @POST("platform/user")
    rx.Observable<String> sendVerification(@Body SendVerificationBaseModel body, @Query("type") String number);

    /**
     * org and user are sent as query parameters, unlike the platform calls that put the user id in
     * the path.
     */
    @POST("sentry/answers")
    rx.Observable<String> submitSentryAnswers(@Body SentryAnswersObject body, @Query("org") String orgID,@Query("user") String userId);

    @PUT("platform/{UserID}/availability/all")
    rx.Observable<String> updateUserAvailability(@Body UserAvailabilityBaseModel body, @Path("UserID") String userId);

    @PUT("platform/user")
    rx.Observable<String> verifyOtp(@Body VerifyOTPRequestBaseModel otpRequestModel, @Query("type") String action);

    /**
     * The argument is sent under the query key var; the parameter name email does not change the
     * key.
     */
    @GET("platform/user/exists")
    rx.Observable<LoginUserExistenceResponse[]> checkUserExists(@Query("var") String email);

    @POST("platform/{UserID}/verify/email")
    rx.Observable<String> addEmailToAccount(@Path("UserID") String userId, @Body AddEmailToAccountRequestModel body);

    @POST("platform/{UserID}/911Plus/contact")
    rx.Observable<String> addEmergencyContacts(@Path("UserID") String userId, @Body AddEmergencyContactsBaseModel body);

    @PUT("platform/{UserID}/password")
    rx.Observable<String> changePassword(@Path("UserID") String userId, @Body ChangePasswordRequestBaseModel body);

    /**
     * PUT platform/{UserID} is shared with verifyNewNumberOtp, which adds a verify query parameter
     * and a different body.
     */
    @PUT("platform/{UserID}")
    rx.Observable<String> changeUserName(@Path("UserID") String userId, @Body ChangeUserNameRequestBaseModel body);

    @HTTP(method = "DELETE", path = "platform/{UserID}/favorite", hasBody = true)
    rx.Observable<String> deleteFavorite(@Path("UserID") String userId, @Body DeleteFavoriteBaseModel body);

    @POST("platform/{UserID}/911Plus/enable")
    rx.Observable<String> enable911Plus(@Path("UserID") String userId, @Body Enable911PlusBaseModel body);

    @POST("platform/{UserID}/device/token")
    rx.Observable<String> registerDeviceToken(@Path("UserID") String userId, @Body FCMDeviceTokenRequestBaseModel body);

    @POST("platform/{UserID}/favorite")
    rx.Observable<String> addFavorite(@Path("UserID") String userId, @Body FavoriteBaseModel body);

    /**
     * Same body-carrying DELETE form. This path uses the plural contacts, while
     * addEmergencyContacts posts to the singular contact.
     */
    @HTTP(method = "DELETE", path = "platform/{UserID}/911Plus/contacts", hasBody = true)
    rx.Observable<String> removeEmergencyContacts(@Path("UserID") String userId, @Body RemoveEmergencyContactsBaseModel body);

    @POST("platform/{UserID}/report")
    rx.Observable<String> reportIssue(@Path("UserID") String userId, @Body ReportIssuePostBaseModel body);

    /**
     * notificationType is sent as the type query parameter alongside the settings body.
     */
    @PUT("platform/{UserID}/prefs")
    rx.Observable<String> updateNotificationSettings(@Path("UserID") String userId, @Body UpdateUserNotificationSettingsRequestModel body, @Query("type") String notificationType);

    @PUT("platform/{UserID}")
    rx.Observable<String> verifyNewNumberOtp(@Path("UserID") String userId, @Body VerifyNewNumberOTPRequestModel body,@Query("verify") String val);

    @POST("platform/{UserID}/verify/sms")
    rx.Observable<String> verifyNewNumber(@Path("UserID") String userId, @Body VerifyNewNumberRequestObject object);

    /**
     * The body is an EmergencyNotifyHolder from the UI package. The path is spelled 911plus here,
     * and Retrofit sends it exactly as written.
     */
    @POST("platform/{UserID}/911plus/notify")
    rx.Observable<String> notifyEmergency(@Path("UserID") String userId, @Body EmergencyNotifyHolder body);

    /**
     * Coordinates are passed as strings, so callers choose their formatting.
     */
    @GET("platform/country-emergency-number")
    rx.Observable<DefaultCountryCodeResponseModel[]> getCountryEmergencyNumber(@Query("lat") String lat, @Query("lon") String lon);

    /**
     * make and Model become query keys exactly as written, including the capital M.
     */
    @GET("platform/{UserID}")
    rx.Observable<UserInformationResponse[]> getUserInformation(@Path("UserID") String userId, @Query("make") String make, @Query("Model") String Model);

    /**
     * All four values, including searchradius, are sent as strings.
     */
    @GET("platform/{UserID}/explore")
    rx.Observable<ExploreResultBaseResponseObject[]> getExploreResults(@Path("UserID") String userId, @Query("lat") String lat, @Query("lon") String lon, @Query("searchradius") String searchRadius);

    @GET("platform/providers/push")
    rx.Observable<PNProviderData[]> getPushProviders();

    @GET("platform/{UserID}/911Plus/contacts")
    rx.Observable<EmergencyContactsResponseModel[]> getEmergencyContacts(@Path("UserID") String userId);

    /**
     * Like submitSentryAnswers, it is scoped by org and user query parameters rather than a path
     * id.
     */
    @GET("sentry/pass/expired")
    rx.Observable<SentryPassDetails[]> getExpiredSentryPasses(@Query("org") String org,@Query("user") String user);

    @GET("platform/{UserID}/favorites")
    rx.Observable<GetAllFavorites[]> getFavorites(@Path("UserID") String userID);

    @GET("platform/{UserID}/available")
    rx.Observable<UserAvailabilityResponseModel[]> getUserAvailability(@Path("UserID") String userID);

    /**
     * Only org is sent; no user id is part of this request.
     */
    @GET("sentry/questions")
    rx.Observable<SentryQuestions[]> getSentryQuestions(@Query("org") String org);
}
