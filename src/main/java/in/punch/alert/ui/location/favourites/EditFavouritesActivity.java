/*
 * Shows the locally saved favourites and lets the user delete them or open AddFavouritesActivity
 * to add more. The list is read from the "All_saved_location" key, filtered to entries of type
 * "favourites", and handed to a FavouritesAdapter2 whose callbacks arrive as onRemoveFavourite and
 * onAddFavourite. A confirmed delete removes the entry locally, reloads the list and sends a
 * DELETE_FAVORITE request, whose reply shows a short overlay. Coming back from the add screen with
 * RESULT_OK also reloads the list.
 */
package in.punch.alert.ui.location.favourites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.DeleteFavoriteBaseModel;
import in.punch.alert.api.v3.models.request.DeleteFavoriteModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EditFavouritesActivity extends BaseActivity implements View.OnClickListener, FavouritesActionListener {

    private RecyclerView favouritesList;
    private FavouritesAdapter2 favouritesAdapter;
    private Toolbar toolbar;
    private TextView headerText;
    private String favType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_favourites);
        bindViews();
        initBase();
        setupActionBar();
        setupList();
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupList() {
        favouritesAdapter = new FavouritesAdapter2(this);
        favouritesList.setLayoutManager(new LinearLayoutManager(this));
        favouritesList.setAdapter(favouritesAdapter);
        // The list is loaded here and loaded again after a successful add or any delete.
        favouritesAdapter.setItems(loadFavourites());
    }

    private void bindViews() {
        favouritesList = (RecyclerView) findViewById(R.id.rv_favourites);
        toolbar = (Toolbar) findViewById(R.id.toolbar_edit_fav);
        headerText = (TextView) findViewById(R.id.tv_favorites_toolbar_header);
        // The "fav_type" extra only changes the header text, to the add-favourites string when it
        // is "view_fav".
        favType = getIntent().getStringExtra("fav_type");
        if (favType.equals("view_fav"))
            headerText.setText(R.string.add_favs);
        findViewById(R.id.tv_favourites_done).setOnClickListener(this);
    }

    private List<LocationSearchResult> loadFavourites() {
        // Two passes: first collect entries whose type is not "favourites", then remove them,
        // leaving only favourites in stored order. Example: a stored favourite, an entry of
        // another type and a second favourite yield the two favourites.
        ArrayList<LocationSearchResult> shownHidden = new ArrayList<>();
        ArrayList<LocationSearchResult> allLocations = prefManager.getLocationResults("All_saved_location");
        for (LocationSearchResult r : allLocations) {
            if (!r.getLocationType().equals("favourites"))
                shownHidden.add(r);
        }
        for (LocationSearchResult r : shownHidden) {
            allLocations.remove(r);
        }
        List<LocationSearchResult> favourites = new ArrayList<>();
        // The elements are copied into a new list, so the adapter does not hold the list read from
        // storage.
        if (allLocations.size() > 0) {
            favourites.addAll(allLocations);
        }


        return favourites;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void openAddFavourites() {
        // Request code 103 is what onActivityResult checks before reloading.
        startActivityForResult(new Intent(this, AddFavouritesActivity.class), 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 103 && resultCode == RESULT_OK) {
            favouritesAdapter.setItems(loadFavourites());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void removeFavourite(LocationSearchResult result) {
        // The local entry is matched on uniqueID and removed only when the result has one; the
        // list is reloaded and the remote delete attempted either way.
        if (result.getUniqueID() != null) {
            LocationSearchResult found = null;
            ArrayList<LocationSearchResult> allFav = prefManager.getLocationResults("All_saved_location");
            for (LocationSearchResult r : allFav) {
                if (result.getUniqueID().equals(r.getUniqueID())) {
                    found = r;
                    break;
                }
            }
            if (found != null) {
                allFav.remove(found);
                prefManager.putLocationResults("All_saved_location", allFav);
            }
        }
        favouritesAdapter.setItems(loadFavourites());
        deleteRemoteFavourite(result);
    }

    private void deleteRemoteFavourite(LocationSearchResult result) {
        DeleteFavoriteModel deleteFavoriteModel = new DeleteFavoriteModel();
        // The server is asked to delete only when the entry carries a server ID; an entry without
        // one is removed locally only.
        if (result.getID() != null) {
            deleteFavoriteModel.setID(result.getID());
            DeleteFavoriteBaseModel deleteFavoriteBaseModel = new DeleteFavoriteBaseModel();
            deleteFavoriteBaseModel.setoFavorite(deleteFavoriteModel);
            apiManager.getApi().sendRequest(SessionManager.getInstance().getUserId(), deleteFavoriteBaseModel, "DELETE_FAVORITE");
        }
    }

    private void showDeletedToast(){
        // Because View.inflate is given a root, it attaches the overlay to the content frame and
        // returns that frame, so deleteView is the frame itself; the overlay is the frame's last
        // child, and removeViewAt takes it off after 1000 ms.
        final View deleteView = View.inflate(this, R.layout.view_delete_favorites, (FrameLayout) findViewById(android.R.id.content));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
                if(deleteView != null){
                    content.removeView(deleteView);
                    content.removeViewAt(content.getChildCount()-1);
                }
            }
        },1000);
    }

    @Override
    public void onRemoveFavourite(final LocationSearchResult result) {
        // Deletion runs only from the positive button; cancel just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Do you want to delete this favorite?")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("Delete Favorite", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        removeFavourite(result);
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onResult(Object object, String tag) {
        switch (tag) {
            case "DELETE_FAVORITE":
                final String res = (String) object;
                // Any DELETE_FAVORITE reply shows the overlay; the reply text is not checked.
                showDeletedToast();
                break;
        }
    }

    @Override
    public void onAddFavourite() {
        openAddFavourites();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_favourites_done:
                onBackPressed();
                break;
        }
    }
}
