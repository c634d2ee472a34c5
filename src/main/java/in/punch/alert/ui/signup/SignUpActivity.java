/*
 * Hosts the sign-up steps as fragments in one container and swaps them as SignUpListener callbacks
 * arrive, starting from the name step. The first step is passed false and every later swap is
 * passed true. The verification and empty-country callbacks start VerifyEmailActivity or
 * SignUpOTPActivity for a result, and a RESULT_OK from either one finishes this activity too.
 */
package in.punch.alert.ui.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.response.SupportedCountriesResponseModel;
import in.punch.alert.ui.countrycodes.CountryCodesFragment;

public class SignUpActivity extends SignUpBaseActivity implements SignUpListener {

    /**
     * Both activities started for a result use this code, so onActivityResult cannot tell them
     * apart; either one returning RESULT_OK ends sign-up here.
     */
    private static int REQUEST_CODE = 2;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SignUpActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_v2);
        // On recreation the fragment manager restores the fragment already shown, so the first
        // step is added only on a fresh start.
        if (savedInstanceState == null) {
            showPhoneFragment();
        }
    }

    public void showPhoneFragment() {
        replaceFragment(getSupportFragmentManager(),
                R.id.fragment_container,
                SignUpNameFragment.newInstance(),
                false, 1);
    }

    @Override
    public void onCountriesError() {
        replaceFragment(getSupportFragmentManager(),
                R.id.fragment_container,
                CreatePasswordFragment.newInstance(),
                true, 1);
    }

    @Override
    public void showLoading() {
        replaceFragment(getSupportFragmentManager(),
                R.id.fragment_container,
                EmailEntryFragment.newInstance(),
                true, 1);
    }

    @Override
    public void hideLoading() {
        replaceFragment(getSupportFragmentManager(),
                R.id.fragment_container,
                PhoneNumberFragment.newInstance(),
                true, 1);
    }

    @Override
    public void onCountriesLoaded(SupportedCountriesResponseModel[] countries) {
        replaceFragment(getSupportFragmentManager(),
                R.id.fragment_container,
                CountryCodesFragment.newInstance(countries),
                true, 0);
    }

    @Override
    public void onVerificationSent() {
        startActivityForResult(VerifyEmailActivity.createIntent(this), REQUEST_CODE);
    }

    @Override
    public void onCountryLoaded(SupportedCountriesResponseModel country) {
        // Hands the country to EventBus subscribers instead of swapping screens.
        EventBus.getInstance().post(country);
    }

    @Override
    public void onApiResponse(Object result, String requestTag) {

    }

    @Override
    public void onCountriesEmpty() {
        startActivityForResult(SignUpOTPActivity.newIntent(this), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SignUpOTPActivity sets RESULT_OK on back, so leaving it also closes this activity.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
