// Stand-in server: organisations, explore near a point, follows, access codes, lists, categories, beacons.
package in.punch.alert.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

import static in.punch.alert.stubserver.PunchServer.Auth.USER;
import static in.punch.alert.stubserver.Store.arr;
import static in.punch.alert.stubserver.Store.json;
import static in.punch.alert.stubserver.Store.obj;
import static in.punch.alert.stubserver.Store.objects;
import static in.punch.alert.stubserver.Store.s;

/**
 * Membership is the user's "Orgs" map, org id to role. Following a public network makes the user
 * UL5 there; an access code gives the role the org assigned to that code.
 */
final class Orgs extends Api {

    Orgs(PunchServer server) {
        super(server);
    }

    @Override
    void register() {
        server.on("GET", "platform/{UserID}/explore", USER, this::explore);
        server.on("POST", "platform/{UserID}/public-network/subscribe", USER, r -> follow(r, true));
        server.on("DELETE", "platform/{UserID}/public-network/unsubscribe", USER, r -> follow(r, false));
        server.on("GET", "platform/{UserID}/org-list/access-codes", USER, this::joinable);
        server.on("POST", "org/{OrgID}/user/{UserID}/join", USER, this::join);
        server.on("PUT", "org/{OrgID}/user/{UserID}/list", USER, this::followList);
        server.on("GET", "org/{OrgID}/emergency/user-locations", USER, this::userLocations);
        server.on("GET", "platform/{userID}/orgs/categories/all", USER, this::allCategories);
        server.on("GET", "org/{OrgID}/emergency/categories", USER, r -> {
            requireMember(r, r.p("OrgID"));
            return arr(org(r.p("OrgID")), "EmergencyCategories");
        });
        server.on("GET", "org/{orgID}/announcement/categories", USER, r -> {
            requireMember(r, r.p("orgID"));
            return arr(org(r.p("orgID")), "AnnouncementCategories");
        });
        server.on("GET", "platform/{OrgOrPublic}/tip/categories", USER, this::tipCategories);
        server.on("GET", "platform/{UserID}/beacon-list", USER, this::beacons);
        server.on("GET", "org/{OrgID}/monitored/OfficialResponders", USER, r -> {
            requireMember(r, r.p("OrgID"));
            JsonArray a = new JsonArray();
            a.add(Store.pick(org(r.p("OrgID")), "OfficialResponders", "IsMonitored"));
            return a;
        });
    }

    /** Followed orgs, and public ones within searchradius miles (default 20) of the point. */
    private Object explore(PunchServer.Req r) {
        double[] p = point(r);
        double radius = Store.num(r.q("searchradius"));
        if (Double.isNaN(radius)) radius = 20;
        JsonObject me = r.me();
        JsonArray orgs = new JsonArray();
        JsonArray text911 = new JsonArray();
        for (JsonObject org : store.all("orgs")) {
            String role = role(me, s(org, "ID"));
            double distance = Double.MAX_VALUE;
            boolean in = false;
            JsonArray fences = new JsonArray();
            for (JsonObject f : objects(arr(org, "Geofences"))) {
                JsonArray pts = arr(f, "Points");
                double[] c = Store.centre(pts);
                boolean here = Store.inside(pts, p[0], p[1]);
                in |= here;
                distance = Math.min(distance, here ? 0 : Store.miles(p[0], p[1], c[0], c[1]));
                String geo = PunchServer.GSON.toJson(Store.polygon(pts));
                fences.add(json("LocaID", s(f, "LocaID"), "LocaName", s(f, "LocaName"), "ScheduledStart", "", "ScheduledStop", "",
                        "IsPrimary", fences.size() == 0 ? "1" : "0", "Poly", geo, "GeoJSON", geo));
                if (here && "1".equals(s(org, "TextTo911"))) {
                    text911.add(json("LocaID", s(f, "LocaID"), "LocaName", s(f, "LocaName"), "OrgID", s(org, "ID"),
                            "OrgName", s(org, "OrgName"), "GeoJSON", geo));
                }
            }
            boolean nearby = "Public".equals(s(org, "NetworkType")) && distance <= radius;
            if (role.isEmpty() && !nearby) continue;
            JsonObject o = Store.pick(org, "OrgName", "OrgLogo", "NetworkType", "CityState", "PrimaryAddress",
                    "PublicEmergenciesEnabled", "PublicTipsEnabled", "UL1Label", "UL2Label", "UL3Label", "UL4Label", "UL5Label");
            o.addProperty("OrgID", s(org, "ID"));
            o.addProperty("NetworkRole", role);
            o.addProperty("NetworkRoleName", role.isEmpty() ? "" : roleLabel(org, role));
            o.addProperty("FollowStatus", role.isEmpty() ? "Follow" : "Following");
            o.addProperty("InOrgGeofence", in ? "1" : "0");
            o.addProperty("Distance", distance == Double.MAX_VALUE ? "" : String.format(Locale.US, "%.1f", distance));
            o.addProperty("IsAnnouncementAdmin", isAdmin(org, role) ? "1" : "0");
            o.addProperty("IsPrivateTestOrg", "0");
            o.addProperty("IsPrivateTestOrgForEnterprise", "0");
            JsonArray plans = new JsonArray();
            for (JsonObject plan : objects(arr(org, "Plans"))) {
                JsonObject d = Store.pick(plan, "ID", "DocName", "Type", "Category");
                d.addProperty("DocLink", r.base + "plans/" + s(org, "ID") + "/" + s(plan, "ID") + ".pdf");
                plans.add(d);
            }
            o.add("PlansAndDocs", plans);
            JsonArray lists = new JsonArray();
            for (JsonObject list : objects(arr(org, "Lists"))) {
                JsonObject l = Store.pick(list, "ListID", "ListName", "IsPublic", "CanMemberLeave");
                l.addProperty("IsFollowing", obj(me, "Lists").has(s(list, "ListID")) ? "1" : "0");
                lists.add(l);
            }
            o.add("OrgLists", lists);
            o.add("Geofences", fences);
            orgs.add(o);
        }
        JsonArray a = new JsonArray();
        a.add(json("Orgs_Available", orgs, "TextTo911_Available", text911));
        return a;
    }

    private Object follow(PunchServer.Req r, boolean follow) {
        JsonObject org = org(s(r.in(), "OrgID"));
        JsonObject me = r.me();
        String id = s(org, "ID");
        String role = role(me, id);
        if (follow) {
            if (!"Public".equals(s(org, "NetworkType"))) throw fail(400, "ERR003", s(org, "OrgName") + " is not a public network");
            if (role.isEmpty()) obj(me, "Orgs").addProperty(id, "UL5");
        } else if (!role.isEmpty()) {
            if (!"UL5".equals(role) || !"Public".equals(s(org, "NetworkType"))) {
                throw fail(400, "ERR003", "Members of " + s(org, "OrgName") + " cannot unfollow it");
            }
            obj(me, "Orgs").remove(id);
            for (JsonObject list : objects(arr(org, "Lists"))) obj(me, "Lists").remove(s(list, "ListID"));
        }
        return "SUCCESS";
    }

    /** Organisations that can be joined with an access code. */
    private Object joinable(PunchServer.Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject org : store.all("orgs")) {
            if (obj(org, "AccessCodes").size() > 0) {
                a.add(json("ID", s(org, "ID"), "Name", s(org, "OrgName"), "Logo", s(org, "OrgLogo")));
            }
        }
        return a;
    }

    /** The code's role replaces the user's role when it ranks higher (a lower UL number). */
    private Object join(PunchServer.Req r) {
        JsonObject org = org(r.p("OrgID"));
        String code = r.q("accesscode").trim();
        String granted = "";
        for (Map.Entry<String, JsonElement> e : obj(org, "AccessCodes").entrySet()) {
            if (!code.isEmpty() && e.getKey().equalsIgnoreCase(code)) granted = e.getValue().getAsString();
        }
        if (granted.isEmpty()) throw fail(400, "ERR003", "The access code is not valid for " + s(org, "OrgName"));
        String current = role(r.me(), s(org, "ID"));
        if (current.isEmpty() || granted.compareTo(current) < 0) obj(r.me(), "Orgs").addProperty(s(org, "ID"), granted);
        return "SUCCESS: You joined " + s(org, "OrgName");
    }

    private Object followList(PunchServer.Req r) {
        requireMember(r, r.p("OrgID"));
        JsonObject in = r.in();
        JsonObject list = null;
        for (JsonObject l : objects(arr(org(r.p("OrgID")), "Lists"))) if (s(l, "ListID").equals(s(in, "ListID"))) list = l;
        if (list == null) throw fail(404, "404", "Unknown list " + s(in, "ListID"));
        JsonObject mine = obj(r.me(), "Lists");
        if ("1".equals(s(in, "Following"))) {
            if (!"1".equals(s(list, "IsPublic")) && !s(list, "JoinCode").equalsIgnoreCase(s(in, "JoinCode"))) {
                throw fail(400, "ERR003", "The join code is not valid for " + s(list, "ListName"));
            }
            mine.addProperty(s(list, "ListID"), "1");
        } else {
            if ("0".equals(s(list, "CanMemberLeave"))) throw fail(400, "ERR003", "Members cannot leave " + s(list, "ListName"));
            mine.remove(s(list, "ListID"));
        }
        return "SUCCESS";
    }

    /** Last reported position of each user, for one emergency or for all of the org's. */
    private Object userLocations(PunchServer.Req r) {
        String orgId = r.p("OrgID");
        requireResponder(r, orgId);
        JsonObject org = org(orgId);
        String eid = r.q("id");
        JsonObject latest = new JsonObject();
        for (JsonObject loc : store.all("locations")) {
            JsonObject e = store.get("emergencies", s(loc, "EmergencyID"));
            if (e != null && orgId.equals(s(e, "OrgID")) && (eid.isEmpty() || eid.equals(s(e, "ID")))) {
                latest.add(s(loc, "UserID"), loc);
            }
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonElement> e : latest.entrySet()) {
            JsonObject loc = e.getValue().getAsJsonObject();
            JsonObject u = store.get("users", e.getKey());
            String role = u == null ? "" : role(u, orgId);
            a.add(json("UserID", e.getKey(), "FullName", u == null ? "" : s(u, "FullName"), "DeviceName", s(loc, "DeviceName"),
                    "Lat", s(loc, "Lat"), "Lon", s(loc, "Lon"), "BLEProximity", s(loc, "BLEProximity"), "ModifiedDate", Store.date(created(loc), true),
                    "Role", role.isEmpty() ? "" : roleLabel(org, role), "AppRole", role));
        }
        return a;
    }

    private Object allCategories(PunchServer.Req r) {
        JsonArray a = new JsonArray();
        for (String orgId : obj(r.me(), "Orgs").keySet()) {
            JsonObject org = store.get("orgs", orgId);
            if (org != null) a.add(json("OrgID", orgId, "OrgName", s(org, "OrgName"), "Categories", arr(org, "EmergencyCategories")));
        }
        return a;
    }

    /** "public" (any case) or the app's default entry "0" names the public tip line; otherwise an org id the user follows. */
    private Object tipCategories(PunchServer.Req r) {
        String key = r.p("OrgOrPublic");
        JsonArray source;
        if (key.equalsIgnoreCase("public") || key.equals("0")) {
            source = arr(store.settings, "publicTipCategories");
        } else {
            requireMember(r, key);
            source = arr(org(key), "TipCategories");
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : objects(source)) {
            JsonObject t = json("ID", s(c, "ID"), "OrgOrPublic", key, "Name", s(c, "Name"));
            t.add("Icons", new JsonArray());
            a.add(t);
        }
        return a;
    }

    private Object beacons(PunchServer.Req r) {
        JsonArray a = new JsonArray();
        for (String orgId : obj(r.me(), "Orgs").keySet()) {
            JsonObject org = store.get("orgs", orgId);
            if (org == null) continue;
            for (JsonObject b : objects(arr(org, "Beacons"))) {
                JsonObject beacon = Store.pick(b, "BeaconID", "BeaconName", "ICN", "GeoFenceID", "Lat", "Lon", "UUID", "Major", "Minor");
                beacon.addProperty("OrgID", orgId);
                beacon.addProperty("OrgName", s(org, "OrgName"));
                for (JsonObject f : objects(arr(org, "Geofences"))) {
                    if (s(f, "LocaID").equals(s(b, "GeoFenceID"))) beacon.addProperty("GeoFenceName", s(f, "LocaName"));
                }
                if (!beacon.has("GeoFenceName")) beacon.addProperty("GeoFenceName", "");
                a.add(beacon);
            }
        }
        return a;
    }
}
