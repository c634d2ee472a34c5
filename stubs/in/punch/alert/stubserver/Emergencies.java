// Stand-in server: emergencies, their streams, check-ins, notifications, locations and call log.
package in.punch.alert.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static in.punch.alert.stubserver.PunchServer.Auth.USER;
import static in.punch.alert.stubserver.Store.arr;
import static in.punch.alert.stubserver.Store.json;
import static in.punch.alert.stubserver.Store.obj;
import static in.punch.alert.stubserver.Store.objects;
import static in.punch.alert.stubserver.Store.s;

/**
 * An emergency is a record in "emergencies"; its stream is the "entries" records carrying its id.
 * Responders (UL1-UL4) and the reporter see the whole stream, other members the public entries,
 * entries shared with their role and their own posts. Posting to a resolved emergency is refused
 * with 403, which the app reads as the emergency being over.
 */
final class Emergencies extends Api {
    private static final String[] ENTRY_KEYS = {"Icon", "Line1", "Line2", "MediaLabel", "MediaType", "MediaURL", "MediaText",
            "RB", "Shared", "SharedBy", "SharedByName", "SharedByRole", "SharedByUserImage", "SharedDate", "SharedDate_Aged",
            "SharedWith", "SharedWithText", "SubmittedByUserID", "SubmittedByUserImageURL", "SubmittedByUserName",
            "SubmittedByUserRoleID", "SubmittedByUserRoleLabel", "Title", "UL1", "UL2", "UL3", "UL4", "UL5", "TempID"};
    /** The user's own status as the emergency header words it. */
    private static final String[] HEADER_STATUS = {"Checked in", "I'm OK", "I'm not OK", "Off property"};

    Emergencies(PunchServer server) {
        super(server);
    }

    @Override
    void register() {
        server.on("POST", "org/{OrgID}/emergency", USER, this::create);
        server.on("GET", "org/{OrgID}/emergency/stream", USER, this::stream);
        server.on("GET", "org/{OrgID}/emergency/{EmergencyID}/info", USER, this::header);
        server.on("POST", "org/{OrgID}/emergency/note", USER, this::note);
        server.on("POST", "org/{OrgID}/emergency/chat", USER, this::chat);
        server.on("POST", "org/{OrgID}/emergency/attendance", USER, this::postAttendance);
        server.on("GET", "org/{OrgID}/emergency/attendance", USER, this::attendance);
        server.on("PUT", "org/{OrgID}/emergency/lockdown", USER, this::lockdown);
        server.on("POST", "platform/{UserID}/status/{StatusID}", USER, r -> checkIn(r, r.p("StatusID")));
        server.on("POST", "platform/{UserID}/checkin", USER, r -> checkIn(r, null));
        server.on("GET", "org/{OrgID}/emergency/user-checkins", USER, this::checkins);
        server.on("GET", "org/{OrgID}/emergency/users/status/stats", USER, this::stats);
        server.on("PUT", "org/{OrgID}/emergency/notify", USER, this::notifyRoles);
        server.on("PUT", "org/{OrgID}/emergency/notify/or", USER, this::notifyOfficials);
        server.on("PUT", "org/{OrgID}/emergency/category", USER, this::category);
        server.on("PUT", "org/{OrgID}/emergency/resolve", USER, this::resolve);
        server.on("POST", "org/{OrgID}/emergency/announcement", USER, this::update);
        server.on("PUT", "org/{OrgID}/emergency/share", USER, this::share);
        server.on("GET", "org/{OrgID}/emergency/responders", USER, this::responders);
        server.on("GET", "platform/{UserID}/emergency-list", USER, this::list);
        server.on("POST", "platform/{UserID}/emergency/{EmergencyID}/location", USER, this::location);
        server.on("POST", "platform/{UserID}/call/log/status", USER, r -> {
            JsonObject call = r.in().deepCopy();
            call.addProperty("UserID", r.user);
            call.addProperty("Created", String.valueOf(System.currentTimeMillis()));
            call.remove("ID");
            return s(store.add("calls", call), "ID");
        });
    }

    // ---- lookups ----

    /** The emergency of that org (any org when orgId is null), or 404. */
    private JsonObject emergency(String orgId, String id) {
        JsonObject e = store.get("emergencies", id);
        if (e == null || (orgId != null && !orgId.equals(s(e, "OrgID")))) throw fail(404, "404", "Unknown emergency " + id);
        return e;
    }

    private static void requireActive(JsonObject e) {
        if (!"1".equals(s(e, "IsActive"))) throw fail(403, "403", "Emergency " + s(e, "ID") + " is resolved");
    }

    /** Responders and the reporter manage an emergency. */
    private String requireManager(PunchServer.Req r, JsonObject e) {
        String role = requireMember(r, s(e, "OrgID"));
        if (!isResponder(role) && !r.user.equals(s(e, "UserID"))) throw fail(403, "403", "Responders only");
        return role;
    }

    /** A new stream entry by the caller, with every key the stream screens read. */
    private JsonObject entry(PunchServer.Req r, JsonObject e, String what, boolean isPublic) {
        JsonObject me = r.me();
        JsonObject org = org(s(e, "OrgID"));
        String role = role(me, s(org, "ID"));
        JsonObject x = new JsonObject();
        for (String k : ENTRY_KEYS) x.addProperty(k, "");
        x.addProperty("EmergencyID", s(e, "ID"));
        x.addProperty("What", what);
        x.addProperty("Public", isPublic ? "1" : "0");
        x.addProperty("Created", String.valueOf(System.currentTimeMillis()));
        x.addProperty("RB", r.user.equals(s(e, "UserID")) ? "1" : "0");
        x.addProperty("SubmittedByUserID", r.user);
        x.addProperty("SubmittedByUserName", s(me, "FullName"));
        x.addProperty("SubmittedByUserImageURL", s(me, "Img"));
        x.addProperty("SubmittedByUserRoleID", role);
        x.addProperty("SubmittedByUserRoleLabel", roleLabel(org, role));
        x.addProperty("UL1", "1");
        store.add("entries", x);
        x.addProperty("WhatID", s(x, "ID"));
        return x;
    }

    static String aged(long millis) {
        long s = Math.max(0, (System.currentTimeMillis() - millis) / 1000);
        long[] size = {86400, 3600, 60, 1};
        String[] unit = {"day", "hour", "minute", "second"};
        for (int i = 0; i < size.length; i++) {
            long n = s / size[i];
            if (n > 0) return n + " " + unit[i] + (n == 1 ? "" : "s") + " ago";
        }
        return "Just now";
    }

    // ---- create and read ----

    private Object create(PunchServer.Req r) {
        String orgId = r.p("OrgID");
        String role = requireMember(r, orgId);
        JsonObject org = org(orgId);
        if ("UL5".equals(role) && !"1".equals(s(org, "PublicEmergenciesEnabled"))) {
            throw fail(403, "403", s(org, "OrgName") + " does not take emergencies from the public");
        }
        JsonObject in = r.in();
        if (Double.isNaN(Store.num(s(in, "Lat"))) || Double.isNaN(Store.num(s(in, "Lon")))) throw fail(400, "400", "Lat and Lon are required");
        JsonObject category = findCategory(org, s(in, "CatID"));
        JsonObject e = store.add("emergencies", json("OrgID", orgId, "UserID", r.user, "Lat", s(in, "Lat"), "Lon", s(in, "Lon"),
                "Location", s(in, "Location"), "EDesc", s(in, "EDesc"), "Is911Called", s(in, "Is911Called"),
                "CatID", category == null ? "0" : s(category, "ID"), "Category", category == null ? "Emergency" : s(category, "Name"),
                "IsActive", "1", "Lockdown", "0", "Resolution", "", "ModifiedBy", "", "Created", System.currentTimeMillis(),
                "Modified", System.currentTimeMillis(), "AppVersion", s(in, "AppVersion"), "ActionSource", s(in, "ActionSource")));
        JsonObject reported = entry(r, e, "Emergency Reported", true);
        reported.addProperty("MediaLabel", "Emergency reported" + (s(in, "Location").isEmpty() ? "" : " at " + s(in, "Location")));
        reported.addProperty("Line2", s(r.me(), "FullName"));
        JsonObject type = entry(r, e, "Emergency Type (Category)", true);
        type.addProperty("Line1", s(e, "Category"));
        type.addProperty("Line2", s(in, "EDesc"));
        for (JsonObject plan : objects(arr(org, "Plans"))) {
            JsonObject p = entry(r, e, "Emergency Plan", true);
            p.addProperty("Line1", s(plan, "DocName"));
            p.addProperty("Title", s(plan, "DocName"));
            p.addProperty("MediaLabel", s(plan, "DocName"));
            p.addProperty("MediaURL", r.base + "plans/" + orgId + "/" + s(plan, "ID") + ".pdf");
        }
        return s(e, "ID");
    }

    private static JsonObject findCategory(JsonObject org, String id) {
        for (JsonObject c : objects(arr(org, "EmergencyCategories"))) if (s(c, "ID").equals(id)) return c;
        return null;
    }

    private boolean sees(JsonObject viewer, JsonObject e, JsonObject x) {
        String role = role(viewer, s(e, "OrgID"));
        if (isResponder(role) || s(viewer, "ID").equals(s(e, "UserID")) || s(viewer, "ID").equals(s(x, "SubmittedByUserID"))) return true;
        if ("1".equals(s(x, "Shared"))) return s(x, "SharedWith").isEmpty() || s(x, "SharedWith").contains(role);
        return "1".equals(s(x, "Public"));
    }

    /** Whether members of that role (not the reporter or the author) see the entry. */
    private static boolean seenBy(String role, JsonObject x) {
        if (isResponder(role)) return true;
        if ("1".equals(s(x, "Shared"))) return s(x, "SharedWith").isEmpty() || s(x, "SharedWith").contains(role);
        return "1".equals(s(x, "Public"));
    }

    private Object stream(PunchServer.Req r) {
        requireMember(r, r.p("OrgID"));
        JsonObject e = emergency(r.p("OrgID"), r.q("eid"));
        JsonObject viewer = r.me();
        JsonArray a = new JsonArray();
        for (JsonObject x : store.where("entries", "EmergencyID", s(e, "ID"))) {
            if (!sees(viewer, e, x)) continue;
            JsonObject out = x.deepCopy();
            long t = created(x);
            out.addProperty("AgedDate", aged(t));
            out.addProperty("CreatedDateUTC", Store.date(t, true));
            out.addProperty("CreatedDateLocal", Store.date(t, false));
            if (!s(x, "SharedDate").isEmpty()) {
                out.addProperty("SharedDate_Aged", aged(Long.parseLong(s(x, "SharedDate"))));
                out.addProperty("SharedDate", Store.date(Long.parseLong(s(x, "SharedDate")), true));
            }
            for (int i = 1; i <= 5; i++) {
                String ul = "UL" + i;
                if (!"1".equals(s(x, ul))) out.addProperty(ul, seenBy(ul, x) ? "1" : "0");
            }
            out.remove("Public");
            out.remove("Created");
            a.add(out);
        }
        return a;
    }

    private Object header(PunchServer.Req r) {
        requireMember(r, r.p("OrgID"));
        JsonObject e = emergency(r.p("OrgID"), r.p("EmergencyID"));
        JsonObject org = org(s(e, "OrgID"));
        String who = r.q("user").isEmpty() ? r.user : r.q("user");
        JsonObject checkin = findCheckin(s(e, "ID"), who);
        JsonObject reporter = store.get("users", s(e, "UserID"));
        JsonObject h = json("Category", s(e, "Category"), "Lat", s(e, "Lat"), "Lon", s(e, "Lon"), "Loca", s(e, "Location"),
                "CreatedDate", Store.date(created(e), true), "Resolution", s(e, "Resolution"), "IsActive", s(e, "IsActive"),
                "ModifiedBy", s(e, "ModifiedBy"), "ModifiedDate", Store.date(Long.parseLong(s(e, "Modified")), true),
                "ReportedBy", reporter == null ? "" : s(reporter, "FullName"),
                "UserStatus", checkin == null ? "" : HEADER_STATUS[Integer.parseInt(s(checkin, "Status"))],
                "PublicNetworkEnabled", "Public".equals(s(org, "NetworkType")) ? "1" : "0",
                "PunchConferenceLinePIN", s(org, "ConferencePIN"));
        for (String k : new String[]{"UL2", "UL3", "UL4", "UL5", "OF1"}) {
            h.addProperty(k, "1".equals(s(obj(e, "Notified"), k)) ? "1" : "0");
        }
        JsonArray a = new JsonArray();
        a.add(h);
        return a;
    }

    // ---- posts into the stream ----

    /**
     * A note is text, or an image, audio or video message: Img "1", "2" or "3" says which, and
     * Media carries it.
     */
    private Object note(PunchServer.Req r) {
        JsonObject in = r.in();
        JsonObject e = emergency(r.p("OrgID"), s(in, "EmergencyID"));
        requireMember(r, s(e, "OrgID"));
        requireActive(e);
        String[] kinds = {"Text", "Image", "Audio", "Video"};
        String[] types = {"", "image/png", "audio/mp4", "video/mp4"};
        int k = Math.max(0, java.util.Arrays.asList("0", "1", "2", "3").indexOf(s(in, "Img")));
        String kind = kinds[k], url = k == 0 ? "" : saveMedia(r, s(in, "Media"), types[k]);
        JsonObject x = entry(r, e, "User Submitted Content - " + kind + " Message", false);
        x.addProperty("MediaType", kind);
        x.addProperty("MediaURL", url);
        x.addProperty("Line1", s(in, "Notes"));
        x.addProperty("MediaLabel", k == 0 ? "" : s(in, "Label"));
        x.addProperty("MediaText", s(in, "Duration"));
        x.addProperty("TempID", s(in, "TempID"));
        return received(in, x);
    }

    /**
     * MediaType "0" text, "1" audio, "2" image, "3" video, as the chat screen sends them. A chat
     * message is between the responders and the reporter (RB "1"), its text in Line2. The reply
     * names the client's temp id and the new id ("TempID=t;ID=n"), or "SUCCESS;ID=n" without one.
     */
    private Object chat(PunchServer.Req r) {
        JsonObject in = r.in();
        JsonObject e = emergency(r.p("OrgID"), s(in, "EmergencyID"));
        requireMember(r, s(e, "OrgID"));
        requireActive(e);
        String[] kinds = {"Text", "Audio", "Image", "Video"};
        String[] types = {"", "audio/mp4", "image/png", "video/mp4"};
        int k = Math.max(0, java.util.Arrays.asList("0", "1", "2", "3").indexOf(s(in, "MediaType")));
        JsonObject x = entry(r, e, "Responder/Reported By User Chat Message", false);
        x.addProperty("MediaType", kinds[k]);
        x.addProperty("MediaURL", k == 0 ? "" : saveMedia(r, s(in, "Media"), types[k]));
        x.addProperty("RB", "1");
        x.addProperty("Line1", r.user.equals(s(e, "UserID")) ? "Sent a direct message to the responders"
                : "Sent a direct message to the person that reported the emergency");
        x.addProperty("Line2", s(in, "Txt"));
        x.addProperty("MediaText", s(in, "MediaPlayDuration"));
        x.addProperty("TempID", s(in, "TempID"));
        return s(in, "TempID").isEmpty() ? "SUCCESS;ID=" + s(x, "ID") : "TempID=" + s(in, "TempID") + ";ID=" + s(x, "ID");
    }

    private static final String[] ATTENDANCE = {"Missing", "MissingNotes", "Extras", "ExtrasNotes", "Guests", "GuestsNotes", "None", "Everyone"};

    private Object postAttendance(PunchServer.Req r) {
        JsonObject in = r.in();
        JsonObject e = emergency(r.p("OrgID"), s(in, "EmergencyID"));
        requireMember(r, s(e, "OrgID"));
        requireActive(e);
        JsonObject report = Store.pick(in, ATTENDANCE);
        report.addProperty("EmergencyID", s(e, "ID"));
        report.addProperty("UserID", r.user);
        report.addProperty("Created", String.valueOf(System.currentTimeMillis()));
        store.add("attendance", report);
        JsonObject x = entry(r, e, "User Submitted Content - Attendance Report", false);
        x.addProperty("Line1", "1".equals(s(in, "Everyone")) ? "Everyone is accounted for"
                : "Missing: " + or0(s(in, "Missing")) + ", Extras: " + or0(s(in, "Extras")) + ", Guests: " + or0(s(in, "Guests")));
        x.addProperty("TempID", s(in, "TempID"));
        return received(in, report);
    }

    /** "SUCCESS;t=<the app's TempID>;s=<the stored ID>": the stream queue marks the entry sent from it. */
    private static String received(JsonObject in, JsonObject stored) {
        return "SUCCESS;t=" + s(in, "TempID") + ";s=" + s(stored, "ID");
    }

    private static String or0(String v) {
        return v.isEmpty() ? "0" : v;
    }

    private Object attendance(PunchServer.Req r) {
        String role = requireMember(r, r.p("OrgID"));
        JsonObject e = emergency(r.p("OrgID"), r.q("id"));
        String who = isResponder(role) ? r.q("user") : r.user;
        JsonArray a = new JsonArray();
        for (JsonObject rep : store.where("attendance", "EmergencyID", s(e, "ID"))) {
            if (!who.isEmpty() && !who.equals(s(rep, "UserID"))) continue;
            JsonObject out = Store.pick(rep, "ID", "EmergencyID", "UserID");
            for (String k : ATTENDANCE) out.addProperty(k, s(rep, k));
            out.addProperty("CreatedDate", Store.date(created(rep), true));
            out.addProperty("ModifiedDate", Store.date(created(rep), true));
            a.add(out);
        }
        return a;
    }

    private Object lockdown(PunchServer.Req r) {
        JsonObject in = r.in();
        JsonObject e = emergency(r.p("OrgID"), s(in, "EmergencyID"));
        requireMember(r, s(e, "OrgID"));
        requireActive(e);
        boolean on = "1".equals(s(in, "State"));
        e.addProperty("Lockdown", on ? "1" : "0");
        JsonObject x = entry(r, e, on ? "Lockdown" : "Out of Lockdown", true);
        x.addProperty("TempID", s(in, "TempID"));
        return received(in, x);
    }

    // ---- check-ins ----

    private JsonObject findCheckin(String emergencyId, String userId) {
        return store.first("checkins", c -> emergencyId.equals(s(c, "EmergencyID")) && userId.equals(s(c, "UserID")));
    }

    /** Status 1 OK, 2 not OK, 3 off property; a plain check-in keeps the status given before. */
    private Object checkIn(PunchServer.Req r, String status) {
        JsonObject e = emergency(null, r.q("emergency"));
        requireMember(r, s(e, "OrgID"));
        requireActive(e);
        if (status != null && !status.matches("[123]")) throw fail(400, "400", "Unknown status " + status);
        JsonObject c = findCheckin(s(e, "ID"), r.user);
        long now = System.currentTimeMillis();
        if (c == null) c = store.add("checkins", json("EmergencyID", s(e, "ID"), "UserID", r.user, "Status", "0", "Created", now));
        if (status != null) c.addProperty("Status", status);
        c.addProperty("Modified", String.valueOf(now));
        return "SUCCESS";
    }

    private Object checkins(PunchServer.Req r) {
        requireResponder(r, r.p("OrgID"));
        JsonObject e = emergency(r.p("OrgID"), r.q("id"));
        JsonObject org = org(s(e, "OrgID"));
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.US);
        JsonArray a = new JsonArray();
        for (JsonObject c : store.where("checkins", "EmergencyID", s(e, "ID"))) {
            JsonObject u = store.get("users", s(c, "UserID"));
            if (u == null) continue;
            String role = role(u, s(org, "ID"));
            JsonObject loc = store.first("locations", l -> s(l, "EmergencyID").equals(s(e, "ID")) && s(l, "UserID").equals(s(u, "ID")));
            a.add(json("UserID", s(u, "ID"), "UserStatusID", s(c, "Status"), "FullName", s(u, "FullName"), "Region", "",
                    "Role", role.isEmpty() ? "" : "UL5".equals(role) ? "Public" : roleLabel(org, role), "Status", "CheckedIn",
                    "ShortCheckInTime", time.format(new Date(Long.parseLong(s(c, "Modified")))),
                    "IndoorLocations", loc == null ? "" : s(loc, "BLEProximity"), "PhoneNumber", s(u, "PhoneNumber"),
                    "FirstCheckInTime", Store.date(created(c), true)));
        }
        return a;
    }

    private Object stats(PunchServer.Req r) {
        requireMember(r, r.p("OrgID"));
        JsonObject e = emergency(r.p("OrgID"), r.q("eid"));
        List<JsonObject> all = store.where("checkins", "EmergencyID", s(e, "ID"));
        JsonArray a = new JsonArray();
        a.add(json("Label", "TotalCheckins", "Stat", all.size()));
        for (int i = 1; i <= 3; i++) {
            String st = String.valueOf(i);
            a.add(json("Label", "UserStatus" + i, "Stat", all.stream().filter(c -> st.equals(s(c, "Status"))).count()));
        }
        return a;
    }

    // ---- responder actions ----

    /** Marks each role asked for as notified and "pushes" to its members through the log. */
    private Object notifyRoles(PunchServer.Req r) {
        JsonObject in = r.in();
        JsonObject e = emergency(r.p("OrgID"), s(in, "EmergencyID"));
        requireResponder(r, s(e, "OrgID"));
        requireActive(e);
        JsonObject org = org(s(e, "OrgID"));
        int roles = 0;
        for (int i = 2; i <= 5; i++) {
            String ul = "UL" + i;
            if (!"1".equals(s(in, ul))) continue;
            roles++;
            obj(e, "Notified").addProperty(ul, "1");
            JsonObject x = entry(r, e, ul + " Notified", true);
            x.addProperty("Title", roleLabel(org, ul) + " notified");
            x.addProperty(ul, "1");
            for (JsonObject u : store.where("users", u -> ul.equals(role(u, s(org, "ID"))))) {
                PunchServer.log("push to " + s(u, "FullName") + ": emergency " + s(e, "ID") + " at " + s(org, "OrgName"));
            }
        }
        if (roles == 0) throw fail(400, "400", "No role to notify");
        return "SUCCESS";
    }

    private Object notifyOfficials(PunchServer.Req r) {
        JsonObject e = emergency(r.p("OrgID"), s(r.in(), "EmergencyID"));
        requireResponder(r, s(e, "OrgID"));
        requireActive(e);
        JsonObject org = org(s(e, "OrgID"));
        if (!"1".equals(s(org, "IsMonitored"))) throw fail(400, "ERR003", s(org, "OrgName") + " has no monitored official responders");
        obj(e, "Notified").addProperty("OF1", "1");
        entry(r, e, "OR1 Notified", true).addProperty("Title", s(org, "OfficialResponders") + " notified");
        PunchServer.log("official responders (" + s(org, "OfficialResponders") + ") notified of emergency " + s(e, "ID"));
        return "SUCCESS";
    }

    private Object category(PunchServer.Req r) {
        JsonObject in = r.in();
        JsonObject e = emergency(r.p("OrgID"), s(in, "EmergencyID"));
        requireManager(r, e);
        requireActive(e);
        JsonObject c = findCategory(org(s(e, "OrgID")), s(in, "CategoryID"));
        if (c == null) throw fail(400, "400", "Unknown category " + s(in, "CategoryID"));
        e.addProperty("CatID", s(c, "ID"));
        e.addProperty("Category", s(c, "Name"));
        e.addProperty("Modified", String.valueOf(System.currentTimeMillis()));
        JsonObject x = entry(r, e, "Emergency Type (Category)", true);
        x.addProperty("Line1", s(c, "Name"));
        x.addProperty("Line2", s(e, "EDesc"));
        return "SUCCESS";
    }

    private Object resolve(PunchServer.Req r) {
        JsonObject in = r.in();
        JsonObject e = emergency(r.p("OrgID"), s(in, "EmergencyID"));
        requireManager(r, e);
        requireActive(e);
        JsonObject x = entry(r, e, "Emergency Update", true);
        x.addProperty("MediaType", "Text");
        x.addProperty("Line1", "All clear" + (s(in, "Notes").isEmpty() ? "" : ": " + s(in, "Notes")));
        e.addProperty("IsActive", "0");
        e.addProperty("Lockdown", "0");
        e.addProperty("Resolution", s(in, "Notes"));
        e.addProperty("ModifiedBy", s(r.me(), "FullName"));
        e.addProperty("Modified", String.valueOf(System.currentTimeMillis()));
        return "SUCCESS";
    }

    /** A responder's update: text, a predefined message, recorded audio or an attachment. */
    private Object update(PunchServer.Req r) {
        JsonObject in = r.in();
        JsonObject e = emergency(r.p("OrgID"), s(in, "EmergencyID"));
        String role = requireResponder(r, s(e, "OrgID"));
        requireActive(e);
        String text = s(in, "Txt").isEmpty() ? s(in, "PreDefinedMessage") : s(in, "Txt");
        JsonObject x = entry(r, e, "Emergency Update", s(in, "Roles").isEmpty());
        String kind = "Text", url = "";
        if (!s(in, "NewAudioData").isEmpty()) {
            kind = "Audio";
            url = saveMedia(r, s(in, "NewAudioData"), "audio/mp4");
            x.addProperty("MediaText", s(in, "NewAudioDuration"));
        } else if (!s(in, "NewAtt").isEmpty()) {
            String type = s(in, "NewAttContentType");
            kind = type.startsWith("video") ? "Video" : "Image";
            url = saveMedia(r, s(in, "NewAtt"), type.isEmpty() ? "image/png" : type);
            x.addProperty("MediaLabel", s(in, "NewAttName"));
        }
        x.addProperty("MediaType", kind);
        x.addProperty("MediaURL", url);
        x.addProperty("Line1", text);
        x.addProperty("Title", "Update from " + s(x, "SubmittedByUserRoleLabel"));
        if (!s(in, "Roles").isEmpty()) shared(r, x, org(s(e, "OrgID")), role, s(in, "Roles"));
        return s(x, "ID");
    }

    private Object share(PunchServer.Req r) {
        JsonObject in = r.in();
        JsonObject e = emergency(r.p("OrgID"), s(in, "EmergencyID"));
        String role = requireResponder(r, s(e, "OrgID"));
        JsonObject org = org(s(e, "OrgID"));
        JsonObject x = store.get("entries", s(in, "WhatID"));
        if (x == null || !s(e, "ID").equals(s(x, "EmergencyID"))) throw fail(404, "404", "Unknown post " + s(in, "WhatID"));
        if ("1".equals(s(in, "RB"))) x.addProperty("RB", "1");
        shared(r, x, org, role, s(in, "Roles"));
        return "SUCCESS";
    }

    /** Marks the entry shared by the caller (in the role) with the roles, now. */
    private void shared(PunchServer.Req r, JsonObject x, JsonObject org, String role, String roles) {
        StringBuilder names = new StringBuilder();
        for (String ul : roles.split("[,;| ]+")) {
            if (ul.isEmpty()) continue;
            if (names.length() > 0) names.append(", ");
            names.append(roleLabel(org, ul));
            if (ul.matches("UL[1-5]")) x.addProperty(ul, "1");
        }
        x.addProperty("Shared", "1");
        x.addProperty("SharedBy", r.user);
        x.addProperty("SharedByName", s(r.me(), "FullName"));
        x.addProperty("SharedByRole", roleLabel(org, role));
        x.addProperty("SharedByUserImage", s(r.me(), "Img"));
        x.addProperty("SharedDate", String.valueOf(System.currentTimeMillis()));
        x.addProperty("SharedWith", roles);
        x.addProperty("SharedWithText", names.length() == 0 ? "Everyone" : names.toString());
    }

    private Object responders(PunchServer.Req r) {
        requireMember(r, r.p("OrgID"));
        emergency(r.p("OrgID"), r.q("id"));
        JsonArray a = new JsonArray();
        for (JsonObject u : store.where("users", u -> isResponder(role(u, r.p("OrgID"))))) {
            a.add(json("LoginEmail", s(u, "Email"), "Fullname", s(u, "FullName"), "PhoneNumber", s(u, "PhoneNumber"), "UserID", s(u, "ID")));
        }
        return a;
    }

    // ---- monitoring ----

    /** Active emergencies of the user's orgs (public followers: only near the point), with the org geofences. */
    private Object list(PunchServer.Req r) {
        JsonObject me = r.me();
        double lat = Store.num(r.q("lat")), lon = Store.num(r.q("lon"));
        JsonArray a = new JsonArray();
        for (JsonObject e : store.where("emergencies", "IsActive", "1")) {
            String role = role(me, s(e, "OrgID"));
            if (role.isEmpty()) continue;
            if ("UL5".equals(role) && !Double.isNaN(lat) && !near(lat, lon, s(e, "Lat"), s(e, "Lon"))) continue;
            JsonObject org = org(s(e, "OrgID"));
            JsonArray fences = new JsonArray();
            for (JsonObject f : objects(arr(org, "Geofences"))) {
                fences.add(json("LocaID", s(f, "LocaID"), "LocaName", s(f, "LocaName"), "GeoJSON", PunchServer.GSON.toJson(Store.polygon(arr(f, "Points")))));
            }
            a.add(json("ID", s(e, "ID"), "EmergencyID", s(e, "ID"), "OrgID", s(org, "ID"), "OrgName", s(org, "OrgName"),
                    "CategoryID", s(e, "CatID"), "Category", s(e, "Category"), "Lat", s(e, "Lat"), "Lon", s(e, "Lon"),
                    "Location", s(e, "Location"), "IsActive", "1", "OnLockdown", s(e, "Lockdown"),
                    "CreatedDate", Store.date(created(e), true), "GeoFences", fences));
        }
        return a.size() == 0 ? json("ErrorCode", "204", "Message", "No active emergencies") : a;
    }

    private Object location(PunchServer.Req r) {
        JsonObject e = store.get("emergencies", r.p("EmergencyID"));
        if (e == null || !"1".equals(s(e, "IsActive")) || role(r.me(), s(e, "OrgID")).isEmpty()) {
            throw fail(403, "403", "Emergency " + r.p("EmergencyID") + " is not active for this user");
        }
        JsonObject in = r.in();
        if (Double.isNaN(Store.num(s(in, "Lat"))) || Double.isNaN(Store.num(s(in, "Lon")))) throw fail(400, "400", "Lat and Lon are required");
        JsonObject loc = store.first("locations", l -> s(l, "EmergencyID").equals(s(e, "ID")) && s(l, "UserID").equals(r.user));
        if (loc == null) loc = store.add("locations", json("EmergencyID", s(e, "ID"), "UserID", r.user));
        for (String k : new String[]{"Lat", "Lon", "DeviceName", "DeviceID", "BLEProximity", "TZ"}) loc.addProperty(k, s(in, k));
        loc.addProperty("Created", String.valueOf(System.currentTimeMillis()));
        return "SUCCESS";
    }
}
