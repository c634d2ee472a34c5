package in.punch.alert.ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.location.LocationSelectListener2;
import in.punch.alert.ui.location.SearchLocationFragment;

/**
 * The drawer's Favorites: the place search with the user's favourites, which it loads from the
 * server and from where they are edited, added and removed. A picked place is returned as
 * "address", as the location screens return it.
 */
public class FavoritesNavigationActivity extends BaseActivity implements LocationSelectListener2 {

    public static Intent createIntent(Context context) {
        return new Intent(context, FavoritesNavigationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SearchLocationFragment())
                    .commit();
        }
    }

    @Override
    public void onLocationSelected(LocationSearchResult result) {
        Intent intent = new Intent();
        intent.putExtra("address", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
