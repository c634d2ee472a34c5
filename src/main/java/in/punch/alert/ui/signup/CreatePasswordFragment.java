/*
 * Collects a password and its confirmation during sign-up, checks them, and sends a create-user
 * request built from the shared SignUpModel singleton. The done button and the keyboard's done
 * action both lead to submitPassword. It reads both fields, runs validatePasswords, stores the
 * password in SignUpModel and hands a request model to SignUpApiClient under the tag
 * SIGN_UP_CREATE_USER. The reply comes back through onApiResult under that tag: a null result
 * shows a toast, and any other result is stored as the user ID. The first and last name must
 * already be in SignUpModel, because the full name is built from them here.
 */
package in.punch.alert.ui.signup;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.CreatePendingUserRequestBaseModel;
import in.punch.alert.api.v3.models.request.CreatePendingUserRequestModel;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;

public class CreatePasswordFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private View rootView;
    private EditText passwordField;
    private EditText confirmPasswordField;

    public static CreatePasswordFragment newInstance() {
        return new CreatePasswordFragment();
    }

    private SignUpListener signUpCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement SignUpListener or this cast throws a
        // ClassCastException; the reference is used later to hide the loading state after a
        // successful reply.
        signUpCallback = (SignUpListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_pwd, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.btn_done).setOnClickListener(this);
        passwordField = rootView.findViewById(R.id.edt_pwd);
        confirmPasswordField = rootView.findViewById(R.id.edt_confirm_pwd);
        rootView.findViewById(R.id.img_cross_pwd).setOnClickListener(this);
        rootView.findViewById(R.id.img_cross_confirm_pwd).setOnClickListener(this);
        rootView.findViewById(R.id.back_arrow).setOnClickListener(this);
        passwordField.setOnEditorActionListener(this);
        confirmPasswordField.setOnEditorActionListener(this);
        // The clear-button watchers are attached only after inflation, since setupClearButton
        // looks the fields up again by id inside rootView.
        setupClearButtons();
        passwordField.requestFocus();

        // Half a second after setup, hides the keyboard of whatever view has focus; the null
        // checks skip this if the fragment has been detached or nothing holds focus by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().getCurrentFocus() == null) return;
                KeyboardUtils.dismissKeyboard(getActivity().getCurrentFocus(), getActivity());
            }
        }, 500);
    }

    private void submitPassword() {
        String passwordEntry = ((EditText) rootView.findViewById(R.id.edt_pwd)).getText().toString();
        String confirmPasswordEntry = ((EditText) rootView.findViewById(R.id.edt_confirm_pwd)).getText().toString();
        // When the fragment is not added, validation is skipped entirely, so its getString calls
        // never run without a host.
        if (!isAdded() || !validatePasswords(passwordEntry, confirmPasswordEntry)) {
            return;
        }

        SignUpModel.getInstance().setPassword(passwordEntry);

        CreatePendingUserRequestModel createPendingUserRequestModel = new CreatePendingUserRequestModel();
        // The password is stored first and read back from SignUpModel, so the request carries
        // exactly the value just stored.
        createPendingUserRequestModel.setPassword(SignUpModel.getInstance().getPassword());
        // First and last name are joined with one space, e.g. "Ada" and "Lovelace" give "Ada
        // Lovelace".
        createPendingUserRequestModel.setFullName(SignUpModel.getInstance().getFirstName() + " " + SignUpModel.getInstance().getLastName());

        CreatePendingUserRequestBaseModel model = new CreatePendingUserRequestBaseModel();
        model.setoCreateUser(createPendingUserRequestModel);

        // This tag is the one onApiResult switches on; the two strings must match exactly.
        SignUpApiClient.getInstance().sendRequest(model, "SIGN_UP_CREATE_USER");
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time. A
     * blank password, or one that isPasswordValid rejects, marks the password field; after that, a
     * blank confirmation or a mismatch marks the confirm field. The emptiness check and
     * isPasswordValid use the trimmed password, but the match compares the raw strings, so "abc "
     * and "abc" count as different.
     */
    private Boolean validatePasswords(String password, String confirmPassword) {
        if (password.trim().isEmpty()) {
            showPasswordCriteriaError();
            return false;
        } else if (!isPasswordValid(password.trim())) {
            showPasswordCriteriaError();
            return false;
        }
        if (confirmPassword.trim().isEmpty()) {
            showConfirmPasswordError();
            return false;
        } else if (!password.equals(confirmPassword)) {
            showPasswordMismatchError();
            return false;
        }
        return true;
    }

    /**
     * Each error helper sets the field's error text and moves focus to that field, so the user
     * lands on the first problem found.
     */
    private void showPasswordMismatchError() {
        confirmPasswordField.setError(getString(R.string.pwd_match_err_txt));
        confirmPasswordField.requestFocus();
    }

    private void showPasswordCriteriaError() {
        passwordField.setError(getString(R.string.pwd_criteria_txt));
        passwordField.requestFocus();
    }

    private void showConfirmPasswordError() {
        confirmPasswordField.setError(getString(R.string.confirm_pwd_err_txt));
        confirmPasswordField.requestFocus();
    }

    private void setupClearButtons() {
        setupClearButton(R.id.edt_pwd, R.id.img_cross_pwd);
        setupClearButton(R.id.edt_confirm_pwd, R.id.img_cross_confirm_pwd);
    }

    // Shows the clear icon only while the field has text.
    private void setupClearButton(int editField, final int imageView) {
        final EditText field = rootView.findViewById(editField);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field through its cross icon sets empty text, which also fires this
                // watcher and hides the icon again.
                if (field.getText().toString().length() > 0) {
                    rootView.findViewById(imageView).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(imageView).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each clickable view wired in initViews is routed here by id; ids with no case are
        // ignored.
        switch (v.getId()) {
            case R.id.btn_done: {
                submitPassword();
                break;
            }
            case R.id.img_cross_pwd: {
                passwordField.setText("");
                break;
            }
            case R.id.img_cross_confirm_pwd: {
                confirmPasswordField.setText("");
                break;
            }
            case R.id.back_arrow: {
                getActivity().onBackPressed();
                break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitPassword();
        }

        // Returning false leaves the IME action unconsumed, so the editor's default handling still
        // runs after submitPassword.
        return false;
    }

    @Override
    public void onApiResult(Object result, String tag) {
        switch (tag) {
            case "SIGN_UP_CREATE_USER": {
                // A null result is treated as the user already existing; any other result must be
                // the new user's ID as a String, or the cast throws.
                if (result == null) {
                    UiHelper.showBottomToast(getActivity(), "Sorry, user already exist.", true);
                } else {
                    String userID = (String) result;
                    // The ID stored here is what PhoneNumberFragment later reads from SignUpModel
                    // when it sends the verification request.
                    SignUpModel.getInstance().setUserID(userID);
                    KeyboardUtils.hideKeyboard(getActivity().getCurrentFocus(), getActivity());
                    signUpCallback.hideLoading();
                }
            }
            break;
        }
    }
}
