/*
 * Adds eleven default methods to PlatformApi, each passing its arguments in the order received to
 * one PlatformApi endpoint and returning that endpoint's Observable unchanged. No request is built
 * or subscribed here, so headers, errors and threading are those of the PlatformApi method and the
 * client it runs on. An implementation of PlatformApi therefore needs to override none of these.
 */
package in.punch.alert.api.v3.service;

import in.punch.alert.api.v3.models.request.FCMDeviceTokenRequestBaseModel;
import in.punch.alert.api.v3.models.request.UserAvailabilityBaseModel;
import in.punch.alert.api.v3.models.response.DefaultCountryCodeResponseModel;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.LoginUserExistenceResponse;
import in.punch.alert.api.v3.models.response.PNProviderData;
import in.punch.alert.api.v3.models.response.SentryPassDetails;
import in.punch.alert.api.v3.models.response.SentryQuestions;
import in.punch.alert.api.v3.models.response.SupportedCountriesResponseModel;
import in.punch.alert.api.v3.models.response.UserAvailabilityResponseModel;
import in.punch.alert.api.v3.models.response.UserInformationResponse;

import rx.Observable;

/**
 * The platform API (PlatformApi) together with the names AccountRepository calls some of its
 * endpoints by. Each of those sends the same request as the PlatformApi method it names.
 */
public interface PunchApi extends PlatformApi {

    /** getUserInformation: platform/{UserID}?make=..&Model=.. */
    default Observable<UserInformationResponse[]> registerDevice(String userId, String make, String model) {
        return getUserInformation(userId, make, model);
    }

    /** getExploreResults: platform/{UserID}/explore?lat=..&lon=..&searchradius=.. */
    default Observable<ExploreResultBaseResponseObject[]> signIn(String userId, String lat, String lon, String searchRadius) {
        // signIn takes no credentials: it forwards a location and a search radius and yields
        // explore results.
        return getExploreResults(userId, lat, lon, searchRadius);
    }

    /** checkUserExists: platform/user/exists?var=.. */
    default Observable<LoginUserExistenceResponse[]> getAccount(String email) {
        // The argument goes straight through as the lookup value; nothing is checked or encoded
        // here.
        return checkUserExists(email);
    }

    /** getCountries: platform/countries */
    default Observable<SupportedCountriesResponseModel[]> getUserSettings() {
        // Takes no arguments despite the name and returns the supported countries.
        return getCountries();
    }

    /** getCountryEmergencyNumber: platform/country-emergency-number?lat=..&lon=.. */
    default Observable<DefaultCountryCodeResponseModel[]> getAccountData(String lat, String lon) {
        return getCountryEmergencyNumber(lat, lon);
    }

    /** getPushProviders: platform/providers/push */
    default Observable<PNProviderData[]> fetchUserProfile() {
        // Likewise takes no user argument; the result is the push provider list.
        return getPushProviders();
    }

    /** getExpiredSentryPasses: sentry/pass/expired?org=..&user=.. */
    default Observable<SentryPassDetails[]> updateAccountSetting(String org, String user) {
        // org comes before user, matching getExpiredSentryPasses.
        return getExpiredSentryPasses(org, user);
    }

    /** getUserAvailability: platform/{UserID}/available */
    default Observable<UserAvailabilityResponseModel[]> getActivityResults(String userId) {
        return getUserAvailability(userId);
    }

    /** getSentryQuestions: sentry/questions?org=.. */
    default Observable<SentryQuestions[]> getAllIpaws(String org) {
        return getSentryQuestions(org);
    }

    /** updateUserAvailability: PUT platform/{UserID}/availability/all */
    default Observable<String> checkUserAvailability(UserAvailabilityBaseModel body, String userId) {
        // The body comes first and the user id second, the reverse of registerFcmToken below.
        return updateUserAvailability(body, userId);
    }

    /** registerDeviceToken: POST platform/{UserID}/device/token */
    default Observable<String> registerFcmToken(String userId, FCMDeviceTokenRequestBaseModel body) {
        // Both String-returning calls emit the reply as a String rather than a model array like
        // the others.
        return registerDeviceToken(userId, body);
    }
}
