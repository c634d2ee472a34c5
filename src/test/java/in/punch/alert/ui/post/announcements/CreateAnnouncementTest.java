/*
 * Drives the announcement flow for Riverside High School, with the user as its announcement admin,
 * through the options, type, response, audio, audience, send and drafts screens. start pushes each
 * screen onto a deque after pausing and stopping the one in front, open builds the screen the
 * front one asked a result from, and back pops the finished front screen, hands its result code
 * and intent to the caller, resumes the caller and idles a second. Every test begins with
 * createFor, which clears the deque. What was posted or saved is then checked in the session
 * rule's server data.
 */
package in.punch.alert.ui.post.announcements;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.post.announcements.drafts.AnnouncementDraftsActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating an announcement as an announcement admin of Riverside High School: its options, its
 * audience, drafts, and the checks before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class CreateAnnouncementTest {

    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built per test instance, with role UL1 and the announcement admin flag set.
     */
    private final OrganisationDetailsModel riverside = riverside();

    private static OrganisationDetailsModel riverside() {
        OrganisationDetailsModel org = new OrganisationDetailsModel("101", "Riverside High School");
        org.setUserRole("UL1");
        org.setAnnouncementAdmin(true);
        return org;
    }

    /** The screens opened so far, the one in front first. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /** Opens a screen over the one in front, as Android does. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Pausing and stopping the front screen first gives it the lifecycle a real launch would,
        // before the new screen is created.
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // push puts the new screen at the head, so peek returns the screen in front.
        screens.push(screen);
        return screen.get();
    }

    /** The announcement screen as the home screen opens it, with or without an organisation. */
    private CreateAnnouncementActivity createFor(OrganisationDetailsModel org, String title, String message) {
        // Drops controllers from any earlier createFor call without destroying them, so the new
        // screen has nothing below it.
        screens.clear();
        // A null org builds the intent without a selected organisation; either way Riverside is
        // the only organisation offered.
        CreateAnnouncementActivity create = start(CreateAnnouncementActivity.class, org == null
                ? CreateAnnouncementActivity.createIntent(app, new OrganisationDetailsModel[]{riverside})
                : CreateAnnouncementActivity.createIntentWithSelectedOrg(app, org, new OrganisationDetailsModel[]{riverside}));
        ((EditText) create.findViewById(R.id.et_title_announcement)).setText(title);
        ((EditText) create.findViewById(R.id.et_message_announcement)).setText(message);
        return create;
    }

    /** Opens the screen the one in front asked a result from. */
    private <T extends Activity> T open(Class<T> type) {
        // Peeking leaves the pending request in place for back() to take with
        // getNextStartedActivityForResult; a front screen that asked for nothing gives null and a
        // NullPointerException.
        return start(type, shadowOf(screens.peek().get()).peekNextStartedActivityForResult().intent);
    }

    /**
     * The screen in front has finished: its result goes to the one below, which comes to the front
     * and is left a second to apply it.
     */
    private void back() {
        // pop throws NoSuchElementException if no screen is open.
        ActivityController<? extends Activity> finished = screens.pop();
        // The front screen must already have finished itself, by a click, a menu item or a back
        // press.
        assertTrue(finished.get().isFinishing());
        finished.pause();
        ActivityController<? extends Activity> caller = screens.peek();
        // receiveResult matches the intent to the caller's pending request code, so the result
        // reaches the caller's onActivityResult for that request.
        shadowOf(caller.get()).receiveResult(shadowOf(caller.get()).getNextStartedActivityForResult().intent,
                shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
        // Restarting, starting and resuming undoes the pause and stop the caller got in start().
        caller.restart().start().resume();
        // The finished screen is stopped and destroyed only after the caller is resumed, the order
        // Android uses when returning.
        finished.stop().destroy();
        // The screens apply a result a little later (100 to 500 ms); the user is slower.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Rows are bound after layout, so this waits for the view holder; positions include header
        // rows, as position 0 of the audience list is the Roles header.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void announcementWithItsOptionsReachesTheChosenAudience() throws Exception {
        CreateAnnouncementActivity create = createFor(riverside, "Early closing", "School closes at noon today.");

        create.findViewById(R.id.text_options).performClick();
        AnnouncementOptionsActivity options = open(AnnouncementOptionsActivity.class);

        options.findViewById(R.id.ll_announcement_type).performClick();
        AnnouncementTypesActivity types = open(AnnouncementTypesActivity.class);
        // Position 1 of the types list is Weather closure, which the sent record later carries as
        // CategoryName.
        View weather = row(types.findViewById(R.id.rv_announcement_types), 1);
        assertEquals("Weather closure", text(weather, R.id.ctv_announcement_type));
        weather.findViewById(R.id.ctv_announcement_type).performClick();
        types.findViewById(R.id.b_done).performClick();
        back();
        // The chosen type only shows on the options screen after back() has delivered the result
        // and idled.
        assertEquals("Weather closure", text(options.getWindow().getDecorView(), R.id.tv_announcement_type));

        options.findViewById(R.id.tv_response_options).performClick();
        AnnouncementResponseTypeActivity responses = open(AnnouncementResponseTypeActivity.class);
        // The yes/no response is what the sent record later carries as Var1 = 1.
        responses.findViewById(R.id.ctv_yes_no).performClick();
        responses.findViewById(R.id.b_done).performClick();
        back();

        // Granted before the tap, so the click is expected to open the audio library directly.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        options.findViewById(R.id.tv_add_audio_message).performClick();
        AnnouncementAudioLibraryActivity library = open(AnnouncementAudioLibraryActivity.class);
        View clip = row(library.findViewById(R.id.rv_audio_library), 0);
        assertEquals("Fire alarm", text(clip, R.id.tv_audio_name));
        clip.performClick();
        back();

        // The location screen answers with a dropped pin.
        options.findViewById(R.id.tv_add_location_options).performClick();
        // The location screen is never built; its result is fed in directly, and the pin 30.268,
        // -97.742 is later sent as Coords "30.268,-97.742".
        shadowOf(options).receiveResult(shadowOf(options).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("key_location_type", "pin_drop").putExtra("key_lat_lng", new LatLng(30.268, -97.742)));

        // The back press finishes the options screen, which back() then checks before returning to
        // the create screen.
        options.onBackPressed();
        back();
        create.findViewById(R.id.tv_next).performClick();

        // The send screen starts the audience screen by itself, so the two opens follow with no
        // click between them.
        PostAnnouncementActivity post = open(PostAnnouncementActivity.class);
        AnnouncementSendToRolesActivity audience = open(AnnouncementSendToRolesActivity.class);
        RecyclerView audienceList = audience.findViewById(R.id.rv_announcement_send_to);
        assertEquals("Roles", text(row(audienceList, 0), R.id.tv_header));
        // Position 5 counts the Roles header at 0, so Student is the fifth entry after it.
        View students = row(audienceList, 5);
        assertEquals("Student", text(students, R.id.ctv_announcement_to));
        students.findViewById(R.id.ctv_announcement_to).performClick();
        shadowOf(audience).clickMenuItem(R.id.menu_continue);
        back();
        assertEquals("Student", text(post.getWindow().getDecorView(), R.id.tv_members));

        shadowOf(post).clickMenuItem(R.id.menu_post);
        // Posting finishes the send screen; back() then returns to the create screen, which must
        // finish as well.
        idleUntil(post::isFinishing);
        assertEquals("Announcement posted", ShadowToast.getTextOfLatestToast());
        back();
        assertTrue(create.isFinishing());

        // Finds the posted record in the user's activity list by its Title, then checks the field
        // each option set.
        JsonObject sent = session.find("platform/" + session.userId + "/activity", "Title", "Early closing");
        assertEquals("School closes at noon today.", sent.get("Txt").getAsString());
        assertEquals("Weather closure", sent.get("CategoryName").getAsString());
        assertEquals("1", sent.get("Var1").getAsString());
        assertEquals("30.268,-97.742", sent.get("Coords").getAsString());
        assertTrue(sent.toString(), sent.get("MediaType").getAsString().startsWith("audio"));
    }

    @Test
    public void draftIsSavedFromTheSendScreenWithNoAudiencePicked() throws Exception {
        CreateAnnouncementActivity create = createFor(riverside, "Fire drill", "Drill on Friday at 10.");
        create.findViewById(R.id.tv_next).performClick();
        PostAnnouncementActivity post = open(PostAnnouncementActivity.class);
        // The audience screen is left with back and nobody picked, then the draft is saved from
        // the send screen.
        open(AnnouncementSendToRolesActivity.class).onBackPressed();
        back();

        shadowOf(post).clickMenuItem(R.id.menu_save_as_draft);
        idleUntil(post::isFinishing);
        assertEquals("Draft saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draftIsSavedAndOpenedAgain() throws Exception {
        CreateAnnouncementActivity first = createFor(riverside, "Fire drill", "Drill on Friday at 10.");
        // Saving from the create screen finishes it, so the next createFor opens a fresh, empty
        // create screen.
        first.findViewById(R.id.btn_save_draft).performClick();
        idleUntil(first::isFinishing);
        assertEquals("Draft saved", ShadowToast.getTextOfLatestToast());

        CreateAnnouncementActivity create = createFor(riverside, "", "");
        create.findViewById(R.id.tv_drafts).performClick();
        AnnouncementDraftsActivity drafts = open(AnnouncementDraftsActivity.class);
        // The draft saved above is the first row of the drafts list.
        View draft = row(drafts.findViewById(R.id.rv_announcement_drafts), 0);
        assertEquals("Fire drill", text(draft, R.id.tv_draft_title));
        draft.performClick();
        // Picking the draft finishes the drafts screen, and back() fills the create screen's
        // fields from the result.
        back();

        assertEquals("Fire drill", text(create.getWindow().getDecorView(), R.id.et_title_announcement));
        assertEquals("Drill on Friday at 10.", text(create.getWindow().getDecorView(), R.id.et_message_announcement));
    }

    @Test
    public void nothingIsSentWithoutAnOrganisationOrWithoutText() throws Exception {
        // With no organisation, next only toasts and starts no screen.
        CreateAnnouncementActivity noOrg = createFor(null, "Early closing", "School closes at noon today.");
        noOrg.findViewById(R.id.tv_next).performClick();
        assertEquals("Select an organisation first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noOrg).getNextStartedActivity());

        // A message of spaces is rejected for both saving a draft and going next.
        CreateAnnouncementActivity noText = createFor(riverside, "Early closing", "  ");
        noText.findViewById(R.id.btn_save_draft).performClick();
        assertEquals("Enter a title and a message", ShadowToast.getTextOfLatestToast());
        noText.findViewById(R.id.tv_next).performClick();
        assertNull(shadowOf(noText).getNextStartedActivity());
        assertEquals(0, session.getArray("org/101/announcement/drafts").size());
    }
}
