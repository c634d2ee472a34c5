/*
 * RecyclerView adapter that lists countries with name, phone prefix and flag, and reports a tapped
 * row to an OnCountrySelectedListener. The countries are copied into a list when the adapter is
 * built. Each bind finds the flag drawable by the file name of the country's first icon. The same
 * bind attaches a click listener for the row.
 */
package in.punch.alert.ui.countrycodes;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.SupportedCountriesIconsModel;
import in.punch.alert.api.v3.models.response.SupportedCountriesResponseModel;
import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.util.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter is declared with the raw holder type, so the bind method casts the holder to
 * CountryViewHolder.
 */
public class CountryCodesAdapter extends RecyclerView.Adapter {

    private List<SupportedCountriesResponseModel> countries;
    private OnCountrySelectedListener listener;

    public CountryCodesAdapter(OnCountrySelectedListener listener, SupportedCountriesResponseModel[] countries) {
        this.listener = listener;

        this.countries = new ArrayList<>();
        // Collections.addAll throws NullPointerException for a null array, so countries must not
        // be null.
        Collections.addAll(this.countries, countries);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CountryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // All rows use one layout and viewType is ignored. attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_codes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // The cast holds because onCreateViewHolder only returns CountryViewHolder instances.
        bindCountry((CountryViewHolder) holder, i);
    }

    public void bindCountry(CountryViewHolder holder, int i) {
        final SupportedCountriesResponseModel country = countries.get(i);
        holder.nameText.setText(country.getName());
        holder.phoneCodeText.setText(country.getPhonePrefix());
        int countryFlagId = getFlagResourceId(country);
        // getIdentifier returns 0 for an unknown name, and getFlagResourceId returns -1 when there
        // is no icon. Either result clears the image so a recycled row doesn't keep the previous
        // country's flag.
        if (countryFlagId != -1 && countryFlagId != 0)
            holder.flagImage.setImageResource(countryFlagId);
        else
            holder.flagImage.setImageDrawable(null);
        // The listener is set on every bind so that a recycled row reports its current country.
        setClickListener(holder.root, country);
    }

    /**
     * Uses only the first icon's file name and looks it up as a drawable in the app's own package,
     * through the application context. A null country or an empty or null icon list gives -1.
     */
    private int getFlagResourceId(SupportedCountriesResponseModel country) {
        Resources resources = PunchAlertApplication.getPunchApp().getApplicationContext().getResources();
        String iconFileName;
        if (country != null) {
            List<SupportedCountriesIconsModel> iconModelList = country.getIcons();
            if (iconModelList != null && iconModelList.size() > 0) {
                iconFileName = iconModelList.get(0).getFileName();
            } else {
                return -1;
            }
        } else {
            return -1;
        }
        final int resId = resources.getIdentifier(iconFileName, "drawable", PunchAlertApplication.getPunchApp().getApplicationContext().getPackageName());
        return resId;
    }

    private void setClickListener(View root, final SupportedCountriesResponseModel country) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountrySelected(country);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Caches the row's view lookups so binding doesn't search the layout again.
     */
    class CountryViewHolder extends RecyclerView.ViewHolder {

        View root;
        RoundedImageView flagImage;
        TextView nameText;
        TextView phoneCodeText;

        public CountryViewHolder(View root) {
            super(root);

            this.root = root;
            flagImage = root.findViewById(R.id.flag_img);
            nameText = root.findViewById(R.id.country_name);
            phoneCodeText = root.findViewById(R.id.country_phone_code);
        }
    }

    public interface OnCountrySelectedListener {
        void onCountrySelected(SupportedCountriesResponseModel country);
    }

}
