/*
 * Fragment that lists the supported countries it receives as a serializable argument. A row tap
 * forwards the chosen country to whichever callback interface the host activity implements, then
 * goes back. A "Contact us" link and the text around it open an email chooser addressed to the
 * feedback address. A back arrow returns through the activity's back handling.
 */
package in.punch.alert.ui.countrycodes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.SupportedCountriesResponseModel;
import in.punch.alert.ui.login.LoginCallbacks;
import in.punch.alert.ui.settings.CountrySelectListener;
import in.punch.alert.ui.signup.SignUpListener;

public class CountryCodesFragment extends Fragment implements View.OnClickListener, CountryCodesAdapter.OnCountrySelectedListener {

    /**
     * Bundle key under which newInstance stores the countries array and loadArguments reads it
     * back.
     */
    private static String ARG_COUNTRIES_KEY = "country codes";

    private View rootView;

    private SupportedCountriesResponseModel[] countries;

    /**
     * The array is stored as fragment arguments, which survive fragment recreation, so onCreate
     * can always read it back from there.
     */
    public static CountryCodesFragment newInstance(SupportedCountriesResponseModel[] countries) {
        CountryCodesFragment fragment = new CountryCodesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_COUNTRIES_KEY, countries);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadArguments();
    }

    private void loadArguments() {
        // getArguments is null unless the fragment was created through newInstance or given
        // arguments in another way. This line would then throw NullPointerException.
        countries = (SupportedCountriesResponseModel[]) getArguments().getSerializable(ARG_COUNTRIES_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_country_codes, container, false);

        setupViews();

        return rootView;
    }

    private void setupViews() {
        rootView.findViewById(R.id.back_arrow).setOnClickListener(this);
        setupRecyclerView();
        setupContactText();
    }

    private void setupContactText() {

        // Both spans cover characters 0 to 10, the length of "Contact us", at the start of the
        // built text.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("");
        Spanned text = Html.fromHtml("<li style='border-bottom:1px dashed'>Contact us</li>");
        spanBuilder.append(text);
        spanBuilder.append(" if you do not see your country on this list");
        ClickableSpan targetSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The TextView click listener would also run for this tap; drop its pending click.
                widget.cancelPendingInputEvents();
                sendFeedbackEmail();
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        spanBuilder.setSpan(targetSpan, 0, "Contact us".length(), 0);
        TextView t = rootView.findViewById(R.id.txt_contact_us);
        // Taps on the rest of the sentence reach the TextView's own listener, which also sends the
        // email.
        t.setOnClickListener(this);
        spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.dark_sky_blue)), 0, "Contact us".length(), 0);
        // ClickableSpan receives taps only when the TextView has LinkMovementMethod.
        t.setMovementMethod(LinkMovementMethod.getInstance());
        t.setText(spanBuilder, TextView.BufferType.SPANNABLE);

    }

    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mail to:"));
        emailIntent.setType("message/rfc822");
        // The recipient comes from a string resource; the chooser lets the user pick a mail app.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.punch_alert_feedback_email_address)});
        startActivity(Intent.createChooser(emailIntent, "Send mail...."));
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.country_code_recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The list content is fixed once the adapter is built, so a fixed size is declared.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(linearLayoutManager);
        // The fragment itself is the selection listener, so onCountrySelected below gets each row
        // tap.
        recyclerView.setAdapter(new CountryCodesAdapter(this, countries));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;

            case R.id.txt_contact_us:
                sendFeedbackEmail();
                break;
        }
    }

    @Override
    public void onCountrySelected(SupportedCountriesResponseModel country) {
        if (getActivity() instanceof LoginCallbacks) {
            LoginCallbacks activityCallback = (LoginCallbacks) getActivity();
            if (activityCallback != null)
                activityCallback.onCountrySelected(country);
        } else if (getActivity() instanceof SignUpListener) {
            SignUpListener activityCallback = (SignUpListener) getActivity();
            if (activityCallback != null)
                activityCallback.onCountryLoaded(country);
        } else if (getActivity() instanceof CountrySelectListener) {
            CountrySelectListener activityCallback = (CountrySelectListener) getActivity();
            if (activityCallback != null)
                activityCallback.onCountrySelected(country);
        }

        // Always leaves this screen after a selection, so getActivity must be attached when a row
        // is tapped.
        getActivity().onBackPressed();
    }
}
