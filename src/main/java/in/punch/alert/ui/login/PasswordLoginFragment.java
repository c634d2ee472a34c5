/*
 * Handles the password step of login. The user types a password and must tick the terms checkbox;
 * the done button then stores the trimmed password in the shared LoginModel and asks the host
 * activity, used as LoginCallbacks, to log in. While the view exists, any String posted on the
 * EventBus is shown as an error on the password field. The forgot-password link opens a reset
 * dialog addressed to the email or the phone number, depending on the login type already recorded
 * in LoginModel.
 */
package in.punch.alert.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.navigation.LegalAndPrivacyActivity;
import in.punch.alert.util.KeyboardUtils;

import rx.Subscription;
import rx.functions.Action1;

public class PasswordLoginFragment extends BaseFragment {

    /**
     * Read by validateInput, so setupViews must run before the done button can be pressed.
     */
    private CheckBox termsCheckBox;
    private LoginCallbacks loginListener;
    private Subscription subscription;
    private TextView termsTextView;

    public static PasswordLoginFragment newInstance() {
        return new PasswordLoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement LoginCallbacks, or this cast throws ClassCastException
        // when the fragment is created.
        loginListener = (LoginCallbacks) getActivity();
    }

    private void subscribeEvents() {
        // Subscribed each time the view is created and released in onDestroyView, so only one
        // subscription is live per view.
        subscription = EventBus.getInstance().observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Events of other types on the shared bus are ignored here.
                        if (o instanceof String) {
                            String invalidAttribute = (String) o;
                            showPasswordError(invalidAttribute);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragement_login_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        subscribeEvents();
        // Hides the keyboard half a second after the view is set up; the activity check skips this
        // if the fragment was detached during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                KeyboardUtils.hideKeyboard(getActivity().getCurrentFocus(), getActivity());
            }
        }, 500);
    }

    private void setupViews(final View view) {
        ImageView crossButton = view.findViewById(R.id.img_cross_pwd);
        TextView forgotPassword = view.findViewById(R.id.tv_forgot_password);

        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty value, which hides this
                // button again.
                getPasswordField(view).getText().clear();
            }
        });
        getPasswordField(view).requestFocus();

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login type comes from the earlier step. For email it uses the stored email;
                // otherwise it joins the country code directly to the number, so "91" and
                // "9876543210" give "919876543210".
                if ((LoginModel.getInstance().getLoginType()).equals(LoginModel.LoginType.EMAIL)) {
                    new ResetPasswordDialog(getActivity(), loginListener).showResetDialog(LoginModel.getInstance().getEmail());
                } else {
                    new ResetPasswordDialog(getActivity(), loginListener).showResetDialog(LoginModel.getInstance().getCountryCode() + LoginModel.getInstance().getPhoneNumber());
                }
            }
        });
        view.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput(view)) {
                    // The password is stored trimmed, so leading and trailing spaces never reach
                    // performLogin.
                    LoginModel.getInstance().setPassword(getPasswordField(view).getText().toString().trim());
                    loginListener.performLogin();
                }
            }
        });

        termsTextView = view.findViewById(R.id.tv_terms_service);
        termsCheckBox = view.findViewById(R.id.cb_terms_service);
        setupTermsText(termsTextView);

        getPasswordField(view).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field has text.
                if (s.length() > 0) {
                    crossButton.setVisibility(View.VISIBLE);
                } else {
                    crossButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The checks run in order and stop at the first failure. An empty or whitespace-only password
     * is flagged on the field before the terms box is checked at all.
     */
    private boolean validateInput(View view) {
        if (getPasswordField(view).getText().toString().trim().isEmpty()) {
            showPasswordError(getString(R.string.invalid_password));
            return false;
        } else if (!termsCheckBox.isChecked()) {
            showMessage(getString(R.string.error_accept_terms_service));
            return false;
        } else
            return true;
    }

    private void showPasswordError(String message) {
        // Uses getView(), so it only works while the view exists; the bus subscription that calls
        // it is dropped in onDestroyView.
        getPasswordField(getView()).setError(message);
        getPasswordField(getView()).requestFocus();
    }

    @Override
    public void onApiResult(Object response, String responseType) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guard avoids unsubscribing twice when the view is destroyed again.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private EditText getPasswordField(View view) {
        return (EditText) view.findViewById(R.id.edt_pwd);
    }

    private void setupTermsText(TextView termsTextView) {
        // Span positions are sums of piece lengths. terms[0] is 37 characters, so the Terms link
        // covers 37 to 54, including its leading space. " and " ends at 59, so the privacy link
        // covers 59 to 74.
        String[] terms = new String[]{"By tapping Checkbox, you agree to the", " Terms of Service", " and ", "Privacy Policy."};
        SpannableStringBuilder ss = new SpannableStringBuilder(terms[0]);
        ss.append(terms[1]);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openTermsOfService();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removing the underline leaves the blue colour span as the only sign that the
                // text is a link.
                ds.setUnderlineText(false);
            }
        }, terms[0].length(), (terms[0].length() + terms[1].length()), 0);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.dark_sky_blue)), terms[0].length(), (terms[0].length() + terms[1].length()), 0);

        ss.append(terms[2]);

        ss.append(terms[3]);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, (terms[0].length() + terms[1].length() + terms[2].length()), ss.length(), 0);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.dark_sky_blue)), (terms[0].length() + terms[1].length() + terms[2].length()), ss.length(), 0);
        // LinkMovementMethod routes taps to the ClickableSpans; without it their onClick never
        // fires.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsTextView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    private void openTermsOfService() {
        // Opens the legal page activity with the link and title resources; the privacy page
        // differs only in which resources it passes.
        startActivity(LegalAndPrivacyActivity.createIntent(getActivity(), getString(R.string.link_tou), getString(R.string.title_terms_service)));
    }

    private void openPrivacyPolicy() {
        startActivity(LegalAndPrivacyActivity.createIntent(getActivity(), getString(R.string.link_privacy), getString(R.string.title_privacy_policy)));
    }
}
