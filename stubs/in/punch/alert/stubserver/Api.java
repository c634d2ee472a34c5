// Stand-in server: shared lookups for the handler groups (users, orgs, roles, media, feed items).
package in.punch.alert.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;

import static in.punch.alert.stubserver.Store.json;
import static in.punch.alert.stubserver.Store.obj;
import static in.punch.alert.stubserver.Store.s;

/**
 * Base of the handler groups. Roles are the app's user levels: UL1 to UL4 are responder roles,
 * UL5 a member or public follower; the org's "AdminRoles" may send announcements.
 */
abstract class Api {
    /** Feeds show items of this many miles around the asked point. */
    static final double NEAR_MILES = 50;

    final PunchServer server;
    final Store store;

    Api(PunchServer server) {
        this.server = server;
        this.store = server.store;
    }

    abstract void register();

    static PunchServer.ApiError fail(int status, String code, String message) {
        return PunchServer.fail(status, code, message);
    }

    JsonObject user(String id) {
        JsonObject u = store.get("users", id);
        if (u == null) throw fail(404, "ERR001", "Unknown user " + id);
        return u;
    }

    /** The user owning this email or phone, or null. */
    JsonObject userByContact(String contact) {
        String key = PunchServer.contactKey(contact);
        if (key.isEmpty()) return null;
        JsonObject found = null;
        for (JsonObject u : store.where("users", u -> key.equals(PunchServer.contactKey(s(u, "Email")))
                || key.equals(PunchServer.contactKey(s(u, "PhoneNumber"))))) {
            // A verified owner wins; among pending sign-ups the latest one does.
            if (found == null || !"2".equals(s(found, "Status"))) found = u;
        }
        return found;
    }

    JsonObject org(String id) {
        JsonObject o = store.get("orgs", id);
        if (o == null) throw fail(404, "404", "Unknown organization " + id);
        return o;
    }

    /** The user's role in the org ("UL1".."UL5"), or "" when not a member. */
    static String role(JsonObject user, String orgId) {
        return s(obj(user, "Orgs"), orgId);
    }

    static boolean isResponder(String role) {
        return role.matches("UL[1-4]");
    }

    static boolean isAdmin(JsonObject org, String role) {
        return !role.isEmpty() && (" " + s(org, "AdminRoles") + " ").contains(" " + role + " ");
    }

    String requireMember(PunchServer.Req r, String orgId) {
        org(orgId);
        String role = role(r.me(), orgId);
        if (role.isEmpty()) throw fail(403, "403", "Not a member of organization " + orgId);
        return role;
    }

    String requireResponder(PunchServer.Req r, String orgId) {
        String role = requireMember(r, orgId);
        if (!isResponder(role)) throw fail(403, "403", "Responders only");
        return role;
    }

    static String roleLabel(JsonObject org, String role) {
        String label = s(org, role + "Label");
        return label.isEmpty() ? role : label;
    }

    /** Keeps base64 media sent by the app and answers the URL it is served at. */
    String saveMedia(PunchServer.Req r, String base64, String type) {
        if (base64 == null || base64.isEmpty()) return "";
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(base64.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            throw fail(400, "400", "Media is not base64");
        }
        JsonObject m = store.add("media", json("Type", type, "Data", Base64.getEncoder().encodeToString(data)));
        return r.base + "media/" + s(m, "ID");
    }

    /** A home-feed item with every key the app's adapters read, "" unless set. */
    static JsonObject feedItem(String what, String whatId) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"CategoryName", "CommentsEnabled", "CreatedDateLocal", "CreatedDateUTC", "Lat", "Lon",
                "MediaType", "Media", "MediaPlayDuration", "NumComments", "OrgID", "OrgLogo", "OrgName", "SubmittedByUserID",
                "SubmittedByUserImage", "SubmittedByUserName", "Title", "Txt", "Var1", "Var2", "Var3", "IconUrl_Activity",
                "IconUrl_Map", "CategoryID", "NumThanks", "CategoryIcon", "Coords", "GeoJson", "Line2", "ReportedByRole",
                "AttendanceEnabled", "AlertRole", "ReportedByUserID", "ReportedByUserImageURL", "ReportedByUserName",
                "ReportedByDisplay", "PlanOrDocAvailable", "OnLockdown"}) {
            o.addProperty(k, "");
        }
        o.addProperty("What", what);
        o.addProperty("WhatID", whatId);
        o.add("TipIcons", new JsonArray());
        return o;
    }

    /** Fills the org and creation fields of a feed item. */
    static void stamp(JsonObject item, JsonObject org, long created) {
        if (org != null) {
            item.addProperty("OrgID", s(org, "ID"));
            item.addProperty("OrgName", s(org, "OrgName"));
            item.addProperty("OrgLogo", s(org, "OrgLogo"));
        }
        item.addProperty("CreatedDateUTC", Store.date(created, true));
        item.addProperty("CreatedDateLocal", Store.date(created, false));
    }

    static long created(JsonObject record) {
        String t = s(record, "Created");
        return t.isEmpty() ? System.currentTimeMillis() : Long.parseLong(t);
    }

    static boolean near(double lat, double lon, String itemLat, String itemLon) {
        double d = Store.miles(lat, lon, Store.num(itemLat), Store.num(itemLon));
        return !Double.isNaN(d) && d <= NEAR_MILES;
    }

    /** The "lat"/"lon" query as numbers; a missing or bad value fails with 400. */
    static double[] point(PunchServer.Req r) {
        double lat = Store.num(r.q("lat")), lon = Store.num(r.q("lon"));
        if (Double.isNaN(lat) || Double.isNaN(lon)) throw fail(400, "400", "lat and lon are required");
        return new double[]{lat, lon};
    }
}
