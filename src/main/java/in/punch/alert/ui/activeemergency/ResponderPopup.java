/*
 * A popup listing who can be called during an emergency. The constructor copies the given
 * responders, then populateList puts a 911 entry first and, when a conference number is known, a
 * conference entry second, before attaching a ResponderAdapter. The popup is also the adapter's
 * listener: it turns taps into a dialer intent or a Call911Activity started for result with
 * request code 1.
 */
package in.punch.alert.ui.activeemergency;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.EmergencyResponder;
import in.punch.alert.ui.call911plus.Call911Activity;
import in.punch.alert.util.ConnectivityChecker;
import in.punch.alert.util.EmergencyNumberUtil;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * List of Responder to connect to the Call
 */
class ResponderPopup extends PopupWindow implements ResponderListener {

    private RecyclerView responderList;
    private AppCompatActivity activity;

    private String emergencyId;
    private ArrayList<EmergencyResponder> responders = new ArrayList<>();
    public String conferenceNumber;

    public ResponderPopup(View contentView, int width, int height, AppCompatActivity activity, EmergencyResponder[] responders, String emergencyId,String conferenceNumber) {
        super(contentView, width, height);
        this.activity = activity;
        this.emergencyId = emergencyId;
        // A null array leaves the list empty, so only the added entries are shown.
        if (responders != null)
            Collections.addAll(this.responders, responders);
        // Must be set before setupRecycler, because populateList reads it to decide whether to add
        // the conference entry.
        this.conferenceNumber = conferenceNumber;
        setupRecycler(getContentView());
    }

    private void setupRecycler(View view) {
        responderList = (RecyclerView) view.findViewById(R.id.rv_call_emergency_responders);
        populateList(this.responders);
    }

    /**
     * Inserts into the list it is given. For responders A and B with a conference number, the rows
     * are Call 911, the conference entry, A, B; without one they are Call 911, A, B.
     */
    public void populateList(ArrayList<EmergencyResponder> responders){

        EmergencyResponder call911Responder = createCall911Responder();
        responders.add(0, call911Responder);

        if(conferenceNumber!=null){
            EmergencyResponder conferenceResponder = createConferenceResponder(conferenceNumber);
            responders.add(1, conferenceResponder);
        }

        ResponderAdapter adapter = new ResponderAdapter(responders, this);
        responderList.setLayoutManager(new LinearLayoutManager(activity));
        responderList.setAdapter(adapter);
    }

    @Override
    public void onAllRespondersToggled(boolean isToggled) {
        // True comes from the 911+ row. With a network it opens Call911Activity for the emergency;
        // without one it warns and falls back to the dialer with the local emergency number. False
        // comes from the plain 911 row and goes straight to that dialer.
        if (isToggled) {
            ConnectivityChecker connectivityChecker = new ConnectivityChecker(activity);
            if (connectivityChecker.isNetworkAvailable()) {
                Intent intent = Call911Activity.createIntent(activity, "911",emergencyId);
                activity.startActivityForResult(intent, 1);
            } else {
                UiHelper.showBottomToast(activity,"No active internet connection, Try a standard 911 call",true);
                // ACTION_DIAL only fills in the number in the dialer; the user still has to place
                // the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + EmergencyNumberUtil.getLocalEmergencyNumber()));
                activity.startActivity(callIntent);
            }
        } else {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + EmergencyNumberUtil.getLocalEmergencyNumber()));
            activity.startActivity(callIntent);
        }
    }

    @Override
    public void onResponderSelected(EmergencyResponder responder) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + responder.PhoneNumber));
        activity.startActivity(callIntent);
    }

    @Override
    public void onResponderDeselected(EmergencyResponder responder) {
        Intent intent = Call911Activity.createConferenceIntent(activity, responder.PhoneNumber, emergencyId, true);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Its Fullname must stay "Call 911", the exact text ResponderAdapter tests to draw the 911
     * row.
     */
    public EmergencyResponder createCall911Responder() {
        EmergencyResponder responder = new EmergencyResponder();
        responder.Fullname = "Call 911";
        responder.PhoneNumber = "911";
        responder.UserID = "000";
        return responder;
    }

    public EmergencyResponder createConferenceResponder(String number){
        EmergencyResponder responder = new EmergencyResponder();
        responder.Fullname = "Safehaven Conference Call";
        responder.PhoneNumber = number;
        responder.UserID = "000";
        return responder;
    }
}
