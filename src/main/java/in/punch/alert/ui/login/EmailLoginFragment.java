/*
 * The hosting activity must implement LoginCallbacks, since onCreate casts it. On next, the
 * trimmed email is checked first for being empty and then for its format, and any failure shows as
 * an error on the field. A valid email is stored in LoginModel with the EMAIL login type before
 * checkUserExists is called. While the view exists, every String posted on the EventBus is shown
 * as the field's error; the subscription is made in onViewCreated and released in onDestroyView.
 */
package in.punch.alert.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.ui.BaseFragment;

import rx.Subscription;

/**
 * The email step of log in (LoginCallbacks.showEmailLogin): the email is checked, stored in
 * LoginModel and sent to the account check; a String on the EventBus is shown on the field.
 */
public class EmailLoginFragment extends BaseFragment {

    private LoginCallbacks loginListener;
    private Subscription subscription;
    private EditText emailField;

    public static EmailLoginFragment newInstance() {
        return new EmailLoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast throws if the activity does not implement LoginCallbacks.
        loginListener = (LoginCallbacks) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_email, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailField = view.findViewById(R.id.edt_email);
        // Any String on the bus shows as the field's error, whatever posted it.
        subscription = EventBus.getInstance().observe().subscribe(event -> {
            if (event instanceof String) {
                showEmailError((String) event);
            }
        });
        // Leaves this step through the activity's own back handling.
        view.findViewById(R.id.ph_no_txt).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.btn_next).setOnClickListener(v -> {
            String email = emailField.getText().toString().trim();
            if (email.isEmpty()) {
                showEmailError(getString(R.string.email_empty));
            } else if (!isValidEmailFormat(email)) {
                showEmailError(getString(R.string.invalid_email));
            } else {
                // LoginModel is filled before checkUserExists, so the check can read the type and
                // email from it.
                LoginModel.getInstance().setLoginType(LoginModel.LoginType.EMAIL);
                LoginModel.getInstance().setEmail(email);
                loginListener.checkUserExists();
            }
        });
    }

    private void showEmailError(String message) {
        emailField.setError(message);
        // The focus moves to the field so that its error is shown to the user.
        emailField.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription is null when no view was ever created, and it may already be released.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
