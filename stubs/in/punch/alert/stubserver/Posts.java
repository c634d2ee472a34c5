// Stand-in server: tips, announcements, comments, IPAWS alerts, home feeds, plan PDFs and media.
package in.punch.alert.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import static in.punch.alert.stubserver.PunchServer.Auth.OPEN;
import static in.punch.alert.stubserver.PunchServer.Auth.USER;
import static in.punch.alert.stubserver.Store.arr;
import static in.punch.alert.stubserver.Store.json;
import static in.punch.alert.stubserver.Store.obj;
import static in.punch.alert.stubserver.Store.objects;
import static in.punch.alert.stubserver.Store.s;

/**
 * Tips go to an org ("Org Tip": the sender and the org's responders see it) or to the public tip
 * line ("Public Tip": anyone near it). Announcements reach the members of the org whose role or
 * list they name, or every member when they name none. Feeds are built from these records and the
 * emergencies and IPAWS alerts near the asked point.
 */
final class Posts extends Api {
    private static final String[] DRAFT_KEYS = {"Category", "Template", "Title", "Txt", "Roles", "Lists", "Supes", "Depts", "Type",
            "CommPN", "CommSMS", "CommCall", "CommEmail", "CommTwitter", "CommWebsite", "TwitterHandles", "TwitterPost",
            "WebsiteExpiry", "CommentsEnabled", "CommentsModerated", "Coords", "ExistingAudio", "PreDefinedMessage"};

    Posts(PunchServer server) {
        super(server);
    }

    @Override
    void register() {
        server.on("POST", "platform/{UserID}/tip", USER, this::createTip);
        server.on("PUT", "platform/{UserID}/tip/thanks", USER, r -> mark(r, "Thanks"));
        server.on("PUT", "platform/{UserID}/tip/clear", USER, r -> mark(r, "Cleared"));
        server.on("POST", "platform/{UserID}/tip/comment", USER, r -> {
            JsonObject in = r.in();
            visibleTip(r, s(in, "TipID"));
            return addComment(r, s(in, "TipID"), s(in, "Msg"), "1".equals(s(in, "IsAnonymous")));
        });
        server.on("GET", "platform/{UserID}/tip/comments", USER, r -> comments(r, visibleTip(r, r.q("id"))));

        server.on("GET", "org/{OrgID}/announcement/distribution-options", USER, this::distribution);
        server.on("GET", "org/{orgID}/announcement/predefined-messages", USER, r -> {
            requireMember(r, r.p("orgID"));
            return arr(org(r.p("orgID")), "PredefinedMessages");
        });
        server.on("GET", "org/{orgID}/announcement/audio/library", USER, r -> audioLibrary(r, r.p("orgID")));
        server.on("POST", "org/{OrgID}/announcement2", USER, this::createAnnouncement);
        server.on("POST", "org/{OrgID}/announcement/draft", USER, r -> saveDraft(r, false));
        server.on("PUT", "org/{OrgID}/announcement/draft", USER, r -> saveDraft(r, true));
        server.on("DELETE", "org/{OrgID}/announcement/draft", USER, this::deleteDraft);
        server.on("GET", "org/{orgID}/announcement/drafts", USER, this::drafts);
        server.on("POST", "platform/{UserID}/announcement/response", USER, this::respond);
        server.on("DELETE", "platform/{UserID}/announcement", USER, this::deleteAnnouncement);
        server.on("POST", "org/{orgID}/announcement/comment", USER, r -> {
            JsonObject in = r.in();
            JsonObject a = visibleAnnouncement(r, s(in, "AnnouncementID"));
            if (!"1".equals(s(a, "CommentsEnabled"))) throw fail(400, "400", "Comments are off for this announcement");
            return addComment(r, s(a, "ID"), s(in, "Txt"), false);
        });
        server.on("GET", "org/{orgID}/announcement/comments", USER, r -> comments(r, visibleAnnouncement(r, r.q("id"))));

        server.on("GET", "platform/{UserID}/feed/emergencies", USER, r -> emergencyFeed(r, true));
        server.on("GET", "platform/{UserID}/feed/tips", USER, r -> tipFeed(r, true));
        server.on("GET", "platform/{UserID}/feed/announcements", USER, r -> announcementFeed(r, true));
        server.on("GET", "platform/{UserID}/feed/ipaws", USER, this::ipawsFeed);
        server.on("GET", "platform/{UserID}/activity", USER, this::activity);
        server.on("GET", "ipaws/{ID}/geojson", OPEN, this::geoJson);

        for (String method : new String[]{"GET", "POST"}) server.on(method, "plans/{OrgID}/{File}", OPEN, this::plan);
        server.on("GET", "media/{ID}", OPEN, r -> {
            JsonObject m = store.get("media", r.p("ID"));
            if (m == null) throw fail(404, "404", "No such media");
            return new PunchServer.Reply(s(m, "Type"), Base64.getDecoder().decode(s(m, "Data")));
        });
    }

    // ---- tips ----

    private Object createTip(PunchServer.Req r) {
        JsonObject in = r.in();
        String orgId = s(in, "OrgID", "CompanyID", "OrgOrPublic");
        boolean isPublic = orgId.isEmpty() || orgId.equals("0") || orgId.equalsIgnoreCase("public");
        JsonArray categories;
        if (isPublic) {
            categories = arr(store.settings, "publicTipCategories");
        } else {
            String role = requireMember(r, orgId);
            if ("UL5".equals(role) && !"1".equals(s(org(orgId), "PublicTipsEnabled"))) {
                throw fail(403, "403", s(org(orgId), "OrgName") + " does not take tips from the public");
            }
            categories = arr(org(orgId), "TipCategories");
        }
        String catId = s(in, "CategoryID", "Category", "CatID");
        JsonObject category = null;
        for (JsonObject c : objects(categories)) if (s(c, "ID").equals(catId)) category = c;
        if (category == null) throw fail(400, "400", "Unknown tip category " + catId);
        String msg = s(in, "Msg", "Txt", "Message");
        String image = s(in, "Img", "Image");
        if (msg.trim().isEmpty() && image.isEmpty()) throw fail(400, "400", "A tip needs a message or a picture");
        JsonObject tip = store.add("tips", json("UserID", r.user, "OrgID", isPublic ? "public" : orgId, "CategoryID", catId,
                "CategoryName", s(category, "Name"), "Msg", msg, "Lat", s(in, "Lat"), "Lon", s(in, "Lon"),
                "IsAnonymous", s(in, "IsAnonymous"), "Created", System.currentTimeMillis(),
                "Media", saveMedia(r, image, "image/png"), "Voice", saveMedia(r, s(in, "Voice"), "audio/mp4")));
        PunchServer.log("tip " + s(tip, "ID") + " (" + s(category, "Name") + ") sent to " + (isPublic ? "the public tip line" : s(org(orgId), "OrgName")));
        return s(tip, "ID");
    }

    private boolean seesTip(JsonObject user, JsonObject tip) {
        return "public".equals(s(tip, "OrgID")) || s(user, "ID").equals(s(tip, "UserID")) || isResponder(role(user, s(tip, "OrgID")));
    }

    private JsonObject visibleTip(PunchServer.Req r, String id) {
        JsonObject tip = store.get("tips", id);
        if (tip == null) throw fail(404, "404", "Unknown tip " + id);
        if (!seesTip(r.me(), tip)) throw fail(403, "403", "Not your tip");
        return tip;
    }

    /** Thanks or all-clear by the caller: once per user. */
    private Object mark(PunchServer.Req r, String what) {
        JsonObject tip = visibleTip(r, s(r.in(), "TipID"));
        obj(tip, what).addProperty(r.user, "1");
        return "SUCCESS";
    }

    // ---- comments on tips and announcements ----

    private String addComment(PunchServer.Req r, String parentId, String text, boolean anonymous) {
        if (text.trim().isEmpty()) throw fail(400, "400", "The comment is empty");
        return s(store.add("comments", json("ParentID", parentId, "SenderID", r.user, "Txt", text.trim(),
                "Anonymous", anonymous ? "1" : "0", "Created", System.currentTimeMillis())), "ID");
    }

    private Object comments(PunchServer.Req r, JsonObject parent) {
        String orgId = s(parent, "OrgID");
        JsonObject org = store.get("orgs", orgId);
        JsonArray a = new JsonArray();
        for (JsonObject c : store.where("comments", "ParentID", s(parent, "ID"))) {
            JsonObject u = store.get("users", s(c, "SenderID"));
            String role = u == null ? "" : role(u, orgId);
            boolean hide = "1".equals(s(c, "Anonymous"));
            long t = created(c);
            a.add(json("ID", s(c, "ID"), "SenderID", hide ? "" : s(c, "SenderID"), "SentDate", Store.date(t, true) + " UTC",
                    "Txt", s(c, "Txt"), "FirstName", hide || u == null ? "Anonymous" : s(u, "FullName").split(" ")[0],
                    "RoleLabel", org == null || role.isEmpty() ? "" : roleLabel(org, role), "AgedDate", Emergencies.aged(t),
                    "Approved", "1"));
        }
        return a;
    }

    // ---- announcements ----

    private String requireSender(PunchServer.Req r, String orgId) {
        String role = requireMember(r, orgId);
        if (!isAdmin(org(orgId), role)) throw fail(403, "403", "Only announcement admins may do this");
        return role;
    }

    private Object distribution(PunchServer.Req r) {
        String orgId = r.p("OrgID");
        requireSender(r, orgId);
        JsonObject org = org(orgId);
        JsonArray a = new JsonArray();
        for (int i = 1; i <= 5; i++) a.add(json("ID", "UL" + i, "Name", roleLabel(org, "UL" + i), "Type", "ROLES"));
        for (JsonObject l : objects(arr(org, "Lists"))) a.add(json("ID", s(l, "ListID"), "Name", s(l, "ListName"), "Type", "LIST"));
        return a;
    }

    /** The org's library plus the audio sent with its announcements. */
    private JsonArray audioLibrary(PunchServer.Req r, String orgId) {
        requireMember(r, orgId);
        JsonArray a = new JsonArray();
        for (JsonObject clip : objects(arr(org(orgId), "AudioLibrary"))) {
            if (s(clip, "MediaURL").isEmpty()) {
                JsonObject m = store.add("media", json("Type", "audio/wav", "Data", Base64.getEncoder().encodeToString(silence())));
                clip.addProperty("MediaURL", r.base + "media/" + s(m, "ID"));
            }
            a.add(Store.pick(clip, "ID", "FileName", "MediaURL"));
        }
        for (JsonObject ann : store.where("announcements", "OrgID", orgId)) {
            if (s(ann, "MediaType").startsWith("audio") && s(ann, "ExistingAudio").matches("0?")) {
                a.add(json("ID", s(ann, "ID"), "FileName", s(ann, "FileName"), "MediaURL", s(ann, "Media")));
            }
        }
        return a;
    }

    /** One second of 8 kHz silence as a WAV file. */
    private static byte[] silence() {
        int n = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[][] header = {{0x46464952, 4}, {36 + n, 4}, {0x45564157, 4}, {0x20746d66, 4}, {16, 4}, {1, 2}, {1, 2},
                {8000, 4}, {8000, 4}, {1, 2}, {8, 2}, {0x61746164, 4}, {n, 4}};
        for (int[] field : header) for (int i = 0; i < field[1]; i++) out.write(field[0] >>> (8 * i));
        for (int i = 0; i < n; i++) out.write(128);
        return out.toByteArray();
    }

    private Object createAnnouncement(PunchServer.Req r) {
        String orgId = r.p("OrgID");
        requireSender(r, orgId);
        JsonObject in = r.in();
        if (s(in, "Title").trim().isEmpty() && s(in, "Txt").trim().isEmpty()) throw fail(400, "400", "An announcement needs a title or text");
        JsonObject ann = Store.pick(in, DRAFT_KEYS);
        ann.addProperty("OrgID", orgId);
        ann.addProperty("UserID", r.user);
        ann.addProperty("Created", String.valueOf(System.currentTimeMillis()));
        String media = "", type = "";
        if (!s(in, "FileData").isEmpty()) {
            type = s(in, "ContentType").isEmpty() ? "application/octet-stream" : s(in, "ContentType");
            media = saveMedia(r, s(in, "FileData"), type);
            ann.addProperty("FileName", s(in, "CommonName").isEmpty() ? s(in, "FileName") : s(in, "CommonName"));
        } else if (!s(in, "ExistingAudio").matches("0?")) {
            for (JsonObject clip : objects(audioLibrary(r, orgId))) if (s(clip, "ID").equals(s(in, "ExistingAudio"))) media = s(clip, "MediaURL");
            if (media.isEmpty()) throw fail(400, "400", "Unknown library audio " + s(in, "ExistingAudio"));
            type = "audio/mp3";
        }
        ann.addProperty("Media", media);
        ann.addProperty("MediaType", type);
        ann.addProperty("MediaPlayDuration", s(in, "Duration"));
        store.add("announcements", ann);
        JsonObject draft = store.get("drafts", s(in, "ID"));
        if (draft != null && r.user.equals(s(draft, "UserID"))) store.remove("drafts", s(draft, "ID"));
        PunchServer.log("announcement " + s(ann, "ID") + " \"" + s(ann, "Title") + "\" sent in " + s(org(orgId), "OrgName"));
        return s(ann, "ID");
    }

    private Object saveDraft(PunchServer.Req r, boolean update) {
        String orgId = r.p("OrgID");
        requireSender(r, orgId);
        JsonObject in = r.in();
        JsonObject draft;
        if (update) {
            draft = store.get("drafts", s(in, "ID"));
            if (draft == null || !r.user.equals(s(draft, "UserID")) || !orgId.equals(s(draft, "OrgID"))) {
                throw fail(404, "404", "Unknown draft " + s(in, "ID"));
            }
        } else {
            draft = store.add("drafts", json("OrgID", orgId, "UserID", r.user, "Created", System.currentTimeMillis()));
        }
        for (String k : DRAFT_KEYS) draft.addProperty(k, s(in, k));
        return s(draft, "ID");
    }

    private Object deleteDraft(PunchServer.Req r) {
        JsonObject draft = store.get("drafts", r.q("id"));
        if (draft == null || !r.user.equals(s(draft, "UserID")) || !r.p("OrgID").equals(s(draft, "OrgID"))) {
            throw fail(404, "404", "Unknown draft " + r.q("id"));
        }
        store.remove("drafts", s(draft, "ID"));
        return "SUCCESS";
    }

    private Object drafts(PunchServer.Req r) {
        requireSender(r, r.p("orgID"));
        JsonArray a = new JsonArray();
        for (JsonObject d : store.where("drafts", x -> r.p("orgID").equals(s(x, "OrgID")) && r.user.equals(s(x, "UserID")))) {
            JsonObject out = Store.pick(d, DRAFT_KEYS);
            out.addProperty("ID", s(d, "ID"));
            out.addProperty("UserID", s(d, "UserID"));
            out.addProperty("OrgID", s(d, "OrgID"));
            out.addProperty("CreatedDate", Store.date(created(d), true));
            out.addProperty("CreatedBy", s(r.me(), "FullName"));
            out.addProperty("Line3", "");
            a.add(out);
        }
        return a;
    }

    private boolean seesAnnouncement(JsonObject user, JsonObject ann) {
        String role = role(user, s(ann, "OrgID"));
        if (role.isEmpty()) return false;
        if (s(user, "ID").equals(s(ann, "UserID"))) return true;
        String roles = s(ann, "Roles"), lists = s(ann, "Lists");
        if ((roles + lists + s(ann, "Supes") + s(ann, "Depts")).trim().isEmpty()) return true;
        if (!roles.isEmpty() && roles.contains(role)) return true;
        for (String list : lists.split("[,;| ]+")) if (!list.isEmpty() && obj(user, "Lists").has(list)) return true;
        return false;
    }

    private JsonObject visibleAnnouncement(PunchServer.Req r, String id) {
        JsonObject ann = store.get("announcements", id);
        if (ann == null) throw fail(404, "404", "Unknown announcement " + id);
        if (!seesAnnouncement(r.me(), ann)) throw fail(403, "403", "Not sent to you");
        return ann;
    }

    private Object respond(PunchServer.Req r) {
        JsonObject in = r.in();
        JsonObject ann = visibleAnnouncement(r, s(in, "AnnouncementID"));
        if (s(ann, "Type").matches("0?")) throw fail(400, "400", "This announcement takes no response");
        if (s(in, "Response").trim().isEmpty()) throw fail(400, "400", "The response is empty");
        obj(ann, "Responses").addProperty(r.user, s(in, "Response").trim());
        return "SUCCESS";
    }

    private Object deleteAnnouncement(PunchServer.Req r) {
        JsonObject ann = store.get("announcements", r.q("id"));
        if (ann == null) throw fail(404, "404", "Unknown announcement " + r.q("id"));
        if (!r.user.equals(s(ann, "UserID")) && !isAdmin(org(s(ann, "OrgID")), role(r.me(), s(ann, "OrgID")))) {
            throw fail(403, "403", "Only the sender or an admin may delete it");
        }
        store.remove("announcements", s(ann, "ID"));
        for (JsonObject c : store.where("comments", "ParentID", s(ann, "ID"))) store.remove("comments", s(c, "ID"));
        return "SUCCESS";
    }

    // ---- feeds ----

    /** The asked point, or null when the caller gave none (no distance filter then). */
    private static double[] optionalPoint(PunchServer.Req r) {
        return r.q("lat").isEmpty() && r.q("lon").isEmpty() ? null : point(r);
    }

    private JsonArray emergencyFeed(PunchServer.Req r, boolean nearOnly) {
        double[] p = nearOnly ? optionalPoint(r) : null;
        JsonObject me = r.me();
        JsonArray a = new JsonArray();
        for (JsonObject e : store.where("emergencies", "IsActive", "1")) {
            String role = role(me, s(e, "OrgID"));
            if (role.isEmpty() || (p != null && !isResponder(role) && !near(p[0], p[1], s(e, "Lat"), s(e, "Lon")))) continue;
            JsonObject org = org(s(e, "OrgID"));
            JsonObject reporter = store.get("users", s(e, "UserID"));
            String reporterRole = reporter == null ? "" : role(reporter, s(org, "ID"));
            JsonObject item = feedItem("Emergency", s(e, "ID"));
            stamp(item, org, created(e));
            for (JsonObject c : objects(arr(org, "EmergencyCategories"))) {
                if (s(c, "ID").equals(s(e, "CatID"))) item.addProperty("CategoryIcon", s(c, "IconPath_Activity"));
            }
            String[][] values = {{"CategoryID", s(e, "CatID")}, {"CategoryName", s(e, "Category")}, {"Title", s(e, "Category")},
                    {"Txt", s(e, "EDesc")}, {"Lat", s(e, "Lat")}, {"Lon", s(e, "Lon")}, {"Coords", s(e, "Lat") + "," + s(e, "Lon")},
                    {"Line2", s(e, "Location")}, {"ReportedByUserID", s(e, "UserID")},
                    {"ReportedByUserName", reporter == null ? "" : s(reporter, "FullName")},
                    {"ReportedByDisplay", reporter == null ? "" : s(reporter, "FullName")},
                    {"ReportedByRole", reporterRole},
                    {"ReportedByUserImageURL", reporter == null ? "" : s(reporter, "Img")},
                    {"AttendanceEnabled", s(org, "AttendanceEnabled")}, {"AlertRole", role}, {"OnLockdown", s(e, "Lockdown")},
                    {"PlanOrDocAvailable", arr(org, "Plans").size() > 0 ? "1" : "0"}, {"Var1", "0"}, {"Var2", "0"}};
            for (String[] v : values) item.addProperty(v[0], v[1]);
            a.add(item);
        }
        return a;
    }

    private JsonArray tipFeed(PunchServer.Req r, boolean nearOnly) {
        double[] p = nearOnly ? optionalPoint(r) : null;
        JsonObject me = r.me();
        JsonArray a = new JsonArray();
        for (JsonObject tip : store.all("tips")) {
            if (!seesTip(me, tip)) continue;
            boolean isPublic = "public".equals(s(tip, "OrgID"));
            if (isPublic && p != null && !r.user.equals(s(tip, "UserID")) && !near(p[0], p[1], s(tip, "Lat"), s(tip, "Lon"))) continue;
            JsonObject item = feedItem(isPublic ? "Public Tip" : "Org Tip", s(tip, "ID"));
            stamp(item, isPublic ? null : store.get("orgs", s(tip, "OrgID")), created(tip));
            boolean anonymous = "1".equals(s(tip, "IsAnonymous"));
            JsonObject sender = store.get("users", s(tip, "UserID"));
            String[][] values = {{"CategoryID", s(tip, "CategoryID")}, {"CategoryName", s(tip, "CategoryName")},
                    {"Title", s(tip, "CategoryName")}, {"Txt", s(tip, "Msg")}, {"Lat", s(tip, "Lat")}, {"Lon", s(tip, "Lon")},
                    {"Coords", s(tip, "Lat").isEmpty() ? "" : s(tip, "Lat") + "," + s(tip, "Lon")},
                    {"NumThanks", String.valueOf(obj(tip, "Thanks").size())},
                    {"NumComments", String.valueOf(store.where("comments", "ParentID", s(tip, "ID")).size())},
                    {"CommentsEnabled", "1"}, {"Media", s(tip, "Media")}, {"MediaType", s(tip, "Media").isEmpty() ? "" : "image/png"},
                    {"SubmittedByUserID", anonymous ? "" : s(tip, "UserID")},
                    {"SubmittedByUserName", anonymous || sender == null ? "Anonymous" : s(sender, "FullName")},
                    {"Var1", obj(tip, "Cleared").has(r.user) ? "1" : "0"}, {"Var2", obj(tip, "Thanks").has(r.user) ? "1" : "0"}};
            for (String[] v : values) item.addProperty(v[0], v[1]);
            if (isPublic) item.addProperty("OrgName", "Public tip line");
            a.add(item);
        }
        return a;
    }

    private JsonArray announcementFeed(PunchServer.Req r, boolean nearOnly) {
        double[] p = nearOnly ? optionalPoint(r) : null;
        JsonObject me = r.me();
        JsonArray a = new JsonArray();
        for (JsonObject ann : store.all("announcements")) {
            if (!seesAnnouncement(me, ann)) continue;
            String[] at = s(ann, "Coords").split(",");
            if (p != null && at.length == 2 && !Double.isNaN(Store.num(at[0])) && !near(p[0], p[1], at[0], at[1])) continue;
            JsonObject org = org(s(ann, "OrgID"));
            JsonObject sender = store.get("users", s(ann, "UserID"));
            JsonObject item = feedItem("Announcement", s(ann, "ID"));
            stamp(item, org, created(ann));
            String category = "";
            for (JsonObject c : objects(arr(org, "AnnouncementCategories"))) if (s(c, "ID").equals(s(ann, "Category"))) category = s(c, "Name");
            String response = s(obj(ann, "Responses"), r.user);
            String[][] values = {{"CategoryID", s(ann, "Category")}, {"CategoryName", category}, {"Title", s(ann, "Title")},
                    {"Txt", s(ann, "Txt")}, {"Coords", s(ann, "Coords")}, {"Lat", at.length == 2 ? at[0] : ""},
                    {"Lon", at.length == 2 ? at[1] : ""}, {"Media", s(ann, "Media")}, {"MediaType", s(ann, "MediaType")},
                    {"MediaPlayDuration", s(ann, "MediaPlayDuration")}, {"CommentsEnabled", s(ann, "CommentsEnabled")},
                    {"NumComments", String.valueOf(store.where("comments", "ParentID", s(ann, "ID")).size())},
                    {"SubmittedByUserID", s(ann, "UserID")}, {"SubmittedByUserName", sender == null ? "" : s(sender, "FullName")},
                    {"SubmittedByUserImage", sender == null ? "" : s(sender, "Img")},
                    {"Var1", s(ann, "Type").isEmpty() ? "0" : s(ann, "Type")}, {"Var2", response.isEmpty() ? "0" : "1"}, {"Var3", response}};
            for (String[] v : values) item.addProperty(v[0], v[1]);
            a.add(item);
        }
        return a;
    }

    /** Everything the user may see, wherever it is (the activity list the tests read). */
    private Object activity(PunchServer.Req r) {
        JsonArray a = new JsonArray();
        a.addAll(emergencyFeed(r, false));
        a.addAll(tipFeed(r, false));
        a.addAll(announcementFeed(r, false));
        return a.size() == 0 ? json("ErrorCode", "204", "Message", "No activity") : a;
    }

    // ---- IPAWS ----

    private List<JsonObject> activeAlerts() {
        List<JsonObject> alerts = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject alert : store.all("ipaws")) {
            double hours = Store.num(s(alert, "HoursValid"));
            if (Double.isNaN(hours) || created(alert) + hours * 3600000 > now) alerts.add(alert);
        }
        return alerts;
    }

    private String geoJsonUrl(PunchServer.Req r, JsonObject alert) {
        return r.base + "ipaws/" + s(alert, "ID") + "/geojson?id=" + s(alert, "ID");
    }

    private Object ipawsFeed(PunchServer.Req r) {
        double[] p = optionalPoint(r);
        JsonArray a = new JsonArray();
        for (JsonObject alert : activeAlerts()) {
            JsonArray pts = arr(alert, "Points");
            double[] c = Store.centre(pts);
            if (p != null && !Store.inside(pts, p[0], p[1]) && Store.miles(p[0], p[1], c[0], c[1]) > NEAR_MILES) continue;
            JsonObject item = feedItem("IPAWS - " + s(alert, "AlertType").toUpperCase(Locale.US), s(alert, "ID"));
            stamp(item, null, created(alert));
            String[][] values = {{"Title", s(alert, "Headline")}, {"Txt", s(alert, "Description")},
                    {"CategoryName", s(alert, "AlertType")}, {"OrgName", s(alert, "Sender")}, {"Line2", s(alert, "AreaDescription")},
                    {"Lat", String.valueOf(c[0])}, {"Lon", String.valueOf(c[1])}, {"Coords", c[0] + "," + c[1]},
                    {"GeoJson", geoJsonUrl(r, alert)}, {"Var1", "0"}, {"Var2", "0"}};
            for (String[] v : values) item.addProperty(v[0], v[1]);
            a.add(item);
        }
        return a;
    }


    /** The alert area as a GeoJSON FeatureCollection of one polygon. */
    private Object geoJson(PunchServer.Req r) {
        JsonObject alert = store.get("ipaws", r.p("ID"));
        if (alert == null) throw fail(404, "404", "Unknown alert " + r.p("ID"));
        JsonObject feature = json("type", "Feature", "properties", json("headline", s(alert, "Headline")),
                "geometry", Store.polygon(arr(alert, "Points")));
        JsonArray features = new JsonArray();
        features.add(feature);
        return json("type", "FeatureCollection", "features", features);
    }

    // ---- plans ----

    /** The plan as a one-page PDF naming the org, the plan and its category. */
    private Object plan(PunchServer.Req r) {
        JsonObject org = org(r.p("OrgID"));
        String id = r.p("File").replaceFirst("\\.pdf$", "");
        for (JsonObject plan : objects(arr(org, "Plans"))) {
            if (s(plan, "ID").equals(id)) {
                return new PunchServer.Reply("application/pdf", pdf(s(org, "OrgName"), s(plan, "DocName"),
                        s(plan, "Category") + " - " + s(plan, "Type")));
            }
        }
        throw fail(404, "404", "Unknown plan " + id);
    }

    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 72 720 Td 24 TL");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
