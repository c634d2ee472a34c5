// Stand-in server: accounts, sign-up verification, login, settings, devices, favourites, 911+ and sentry.
package in.punch.alert.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static in.punch.alert.stubserver.PunchServer.Auth.CLIENT;
import static in.punch.alert.stubserver.PunchServer.Auth.OPEN;
import static in.punch.alert.stubserver.PunchServer.Auth.USER;
import static in.punch.alert.stubserver.Store.arr;
import static in.punch.alert.stubserver.Store.json;
import static in.punch.alert.stubserver.Store.obj;
import static in.punch.alert.stubserver.Store.objects;
import static in.punch.alert.stubserver.Store.s;

/**
 * Users are records with Status "1" (pending) or "2" (verified). String replies follow the app:
 * settings and login answer "ERRnnn: text" in the body on a refused request, the pending-user calls
 * answer HTTP 400 with an ErrorResponse, and 911+ contact calls put "ERROR" in the text.
 */
final class Accounts extends Api {
    private static final long DAY = 24L * 3600 * 1000;

    Accounts(PunchServer server) {
        super(server);
    }

    @Override
    void register() {
        server.on("GET", "platform/countries", CLIENT, r -> store.settings.get("countries"));
        server.on("GET", "platform/country-emergency-number", CLIENT, this::countryNumber);
        server.on("GET", "platform/providers/push", CLIENT, r -> store.settings.get("pushProviders"));
        server.on("GET", "platform/user/exists", CLIENT, this::exists);
        server.on("POST", "platform/user", CLIENT, this::pendingUser);
        server.on("PUT", "platform/user", CLIENT, this::pendingUser);
        server.on("GET", "platform/user/verify-email", OPEN, this::emailLink);
        server.on("POST", "platform/user/login", CLIENT, this::login);
        server.on("POST", "platform/user/login/okta", CLIENT, this::loginOkta);
        server.on("POST", "platform/user/reset", OPEN, this::resetPassword); // asked while logged out, with no credentials

        server.on("GET", "platform/{UserID}", USER, this::userInfo);
        server.on("PUT", "platform/{UserID}", USER, this::updateUser);
        server.on("POST", "platform/{UserID}/verify/sms", USER, this::newNumber);
        server.on("POST", "platform/{UserID}/verify/email", USER, this::newEmail);
        server.on("PUT", "platform/{UserID}/password", USER, this::changePassword);
        server.on("PUT", "platform/{UserID}/prefs", USER, this::prefs);
        server.on("GET", "platform/{UserID}/available", USER, this::availability);
        server.on("PUT", "platform/{UserID}/availability/all", USER, this::setAvailability);
        server.on("POST", "platform/{UserID}/device/token", USER, this::deviceToken);
        server.on("POST", "platform/{UserID}/report", USER, r -> {
            store.add("reports", json("UserID", r.user, "Created", System.currentTimeMillis())).add("Report", r.in());
            return "Thank you, your report was received";
        });

        server.on("GET", "platform/{UserID}/favorites", USER, this::favorites);
        server.on("POST", "platform/{UserID}/favorite", USER, this::addFavorite);
        server.on("DELETE", "platform/{UserID}/favorite", USER, this::deleteFavorite);

        server.on("POST", "platform/{UserID}/911Plus/enable", USER, this::enable911);
        server.on("GET", "platform/{UserID}/911Plus/contacts", USER, this::contacts);
        server.on("POST", "platform/{UserID}/911Plus/contact", USER, this::addContact);
        server.on("DELETE", "platform/{UserID}/911Plus/contacts", USER, this::removeContact);
        server.on("POST", "platform/{UserID}/911plus/notify", USER, this::notifyContacts);

        server.on("GET", "sentry/questions", USER, this::sentryQuestions);
        server.on("POST", "sentry/answers", USER, this::sentryAnswers);
        server.on("GET", "sentry/pass/expired", USER, this::sentryPass);
        server.on("GET", "sentry/pass/{PassID}", OPEN, this::passImage);

        // The help, legal, terms and privacy pages the app's links open (the seed's "pages").
        for (Map.Entry<String, JsonElement> page : obj(store.settings, "pages").entrySet()) {
            server.on("GET", page.getKey(), OPEN, r -> html(page.getValue().getAsString()));
        }
    }

    private static PunchServer.Reply html(String body) {
        return new PunchServer.Reply("text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- look-ups before login ----

    private Object countryNumber(PunchServer.Req r) {
        double[] p = point(r);
        List<JsonObject> countries = objects(store.settings.getAsJsonArray("countries"));
        JsonObject found = countries.get(0);
        for (JsonObject c : countries) {
            JsonArray box = c.getAsJsonArray("Box");
            if (box != null && p[0] >= box.get(0).getAsDouble() && p[1] >= box.get(1).getAsDouble()
                    && p[0] <= box.get(2).getAsDouble() && p[1] <= box.get(3).getAsDouble()) {
                found = c;
                break;
            }
        }
        JsonArray a = new JsonArray();
        a.add(json("CountryLabel", s(found, "Name"), "CountryPhonePrefix", s(found, "PhonePrefix"),
                "CountryAbbr", s(found, "Internet"), "Country", s(found, "Name"),
                "EmergencyNumber", s(found, "LocalEmergencyNumber")));
        return a;
    }

    /** Status "0" no such user, "1" pending verification, "2" verified. */
    private Object exists(PunchServer.Req r) {
        JsonObject u = userByContact(r.q("var"));
        JsonArray a = new JsonArray();
        a.add(json("UserID", u == null ? "" : s(u, "ID"), "Status", u == null ? "0" : s(u, "Status")));
        return a;
    }

    // ---- sign-up: one path, the "type" query picks the step ----

    private Object pendingUser(PunchServer.Req r) {
        JsonObject in = r.in();
        String type = r.q("type");
        if (r.method.equals("POST") && type.equals("pending")) {
            String name = s(in, "FullName"), password = s(in, "Password");
            if (name.trim().isEmpty() || password.length() < 6) {
                throw fail(400, "ERR003", "A name and a password of at least 6 characters are required");
            }
            JsonObject u = store.add("users", json("FullName", name.trim(), "Password", Store.hash(password), "Status", "1",
                    "Email", "", "PhoneNumber", "", "Created", System.currentTimeMillis()));
            return s(u, "ID");
        }
        JsonObject u = store.get("users", s(in, "UserID"));
        if (u == null) throw fail(400, "ERR001", "User not pending [does not exist]");
        if (!"1".equals(s(u, "Status"))) throw fail(400, "ERR002", "User already verified");
        if (r.method.equals("POST") && type.equals("pending-send-verification")) {
            String contact = s(in, "Variable").trim();
            boolean email = "1".equals(s(in, "VType"));
            if (email ? !contact.contains("@") : PunchServer.contactKey(contact).length() < 7) {
                throw fail(400, "ERR003", "Not a valid " + (email ? "email address" : "phone number"));
            }
            JsonObject owner = userByContact(contact);
            if (owner != null && owner != u && "2".equals(s(owner, "Status"))) {
                throw fail(400, "ERR004", "An account already uses " + contact);
            }
            u.addProperty(email ? "Email" : "PhoneNumber", email ? contact : PunchServer.contactKey(contact));
            u.addProperty("VerifyBy", email ? "email" : "sms");
            u.addProperty("Country", s(in, "Country"));
            return sendVerification(r, u);
        }
        if (r.method.equals("PUT") && type.equals("pending-resend")) {
            if (s(u, "VerifyBy").isEmpty()) throw fail(400, "ERR003", "No email or phone to verify yet");
            return sendVerification(r, u);
        }
        if (r.method.equals("PUT") && type.equals("pending-verify")) {
            if (s(u, "Code").isEmpty() || !s(u, "Code").equals(s(in, "Code").trim())) {
                throw fail(400, "ERR003", "The verification code is not valid");
            }
            activate(u);
            return "SUCCESS: account verified";
        }
        throw fail(400, "400", "Unknown type " + type);
    }

    private String sendVerification(PunchServer.Req r, JsonObject u) {
        if ("email".equals(s(u, "VerifyBy"))) {
            String code = server.sendCode(s(u, "Email"), "email verification code");
            u.addProperty("Code", code);
            server.sendText(s(u, "Email"), code, "verification link: " + r.base + "platform/user/verify-email?user=" + s(u, "ID") + "&code=" + code);
            return "A verification link was sent to " + s(u, "Email");
        }
        u.addProperty("Code", server.sendCode(s(u, "PhoneNumber"), "SMS verification code"));
        return "A verification code was sent to +" + s(u, "PhoneNumber");
    }

    private static void activate(JsonObject u) {
        u.addProperty("Status", "2");
        u.remove("Code");
    }

    /** The link in the verification email: verifies a pending account or a new email address. */
    private Object emailLink(PunchServer.Req r) {
        JsonObject u = store.get("users", r.q("user"));
        String message;
        if (u == null || s(u, "Code").isEmpty() || !s(u, "Code").equals(r.q("code"))) {
            message = "This verification link is not valid.";
        } else {
            if ("1".equals(s(u, "Status"))) activate(u);
            if (!s(u, "PendingEmail").isEmpty()) u.addProperty("Email", s(u, "PendingEmail"));
            u.remove("PendingEmail");
            u.remove("Code");
            message = "Your email address is verified.";
        }
        return html("<p>" + message + "</p>");
    }

    // ---- login ----

    /** Answers the token, or "ERRnnn: text" when refused. */
    private Object login(PunchServer.Req r) {
        JsonObject in = r.in();
        JsonObject u = userByContact(s(in, "Username"));
        if (u == null) return "ERR001: Unknown user " + s(in, "Username");
        if (!"2".equals(s(u, "Status"))) return "ERR006: This account is not verified yet";
        String given = Store.hash(s(in, "Password"));
        if (given.equals(s(u, "TempPassword"))) {
            u.addProperty("Password", given);
        } else if (!given.equals(s(u, "Password"))) {
            return "ERR005: Wrong password";
        }
        u.remove("TempPassword");
        if (!s(in, "DeviceToken").isEmpty()) obj(u, "Devices").addProperty(s(in, "DeviceToken"), s(in, "Platform"));
        return issueToken(u);
    }

    /** The identity provider is not reachable here: the email it vouched for picks the user. */
    private Object loginOkta(PunchServer.Req r) {
        for (Map.Entry<String, JsonElement> e : r.in().entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().contains("@")) {
                JsonObject u = userByContact(e.getValue().getAsString());
                if (u != null && "2".equals(s(u, "Status"))) return issueToken(u);
            }
        }
        return "ERR001: Unknown user";
    }

    private String issueToken(JsonObject u) {
        String token = server.newToken();
        server.tokens.put(token, s(u, "ID"));
        return token;
    }

    /** Sends a temporary password; the old one keeps working until the temporary one is used. */
    private Object resetPassword(PunchServer.Req r) {
        String contact = s(r.in(), "Variable");
        JsonObject u = userByContact(contact);
        if (u == null) return "ERR001: No account uses " + contact;
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < 8; i++) temp.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(server.random.nextInt(31)));
        u.addProperty("TempPassword", Store.hash(temp.toString()));
        server.sendText(contact, temp.toString(), "temporary password for " + contact + ": " + temp);
        return "A temporary password was sent to " + contact;
    }

    // ---- the signed-in user ----

    private Object userInfo(PunchServer.Req r) {
        JsonObject u = r.me();
        if (!r.q("make").isEmpty() || !r.q("Model").isEmpty()) {
            u.addProperty("Make", r.q("make"));
            u.addProperty("Model", r.q("Model"));
        }
        if (s(u, "DeviceID").isEmpty()) u.addProperty("DeviceID", store.newId());
        StringBuilder orgs = new StringBuilder();
        boolean admin = false;
        for (Map.Entry<String, JsonElement> m : obj(u, "Orgs").entrySet()) {
            JsonObject org = store.get("orgs", m.getKey());
            if (org == null) continue;
            String role = m.getValue().getAsString();
            admin |= isAdmin(org, role);
            StringBuilder roles = new StringBuilder(isResponder(role) ? "1" : "0");
            for (int i = 1; i <= 5; i++) roles.append("|UL").append(i).append('>').append(roleLabel(org, "UL" + i));
            if (orgs.length() > 0) orgs.append(';');
            orgs.append(s(org, "ID")).append('=').append(s(org, "OrgName")).append('=').append(role).append('=')
                    .append(roles).append('=').append("1".equals(s(org, "SentryEnabled")) ? "1" : "0");
        }
        JsonObject info = Store.pick(u, "FullName", "Email", "PhoneNumber", "Title", "Img", "Country", "FacebookID",
                "DeviceID", "ExpiryDate911Plus", "SIPExt", "SIPExtPwd");
        info.addProperty("UserID", s(u, "ID"));
        for (String flag : new String[]{"CommPushNotifications", "CommSMS", "CommEmail", "CommPhoneCalls"}) {
            info.addProperty(flag, s(u, flag).isEmpty() ? "1" : s(u, flag));
        }
        info.addProperty("Is911PlusEnabled", "1".equals(s(u, "Is911PlusEnabled")) ? "1" : "0");
        info.addProperty("IsAN1", admin ? "1" : "0");
        info.addProperty("OrgTipsEnabled", "1");
        info.addProperty("PALPin", "");
        info.addProperty("SupervisionApprovalEnabled", "0");
        info.addProperty("DepartmentApprovalEnabled", "0");
        info.addProperty("DevMode", "0");
        // No "Orgs" at all for a user in none: the app reads an empty value as one malformed entry.
        if (orgs.length() > 0) info.addProperty("Orgs", orgs.toString());
        JsonArray a = new JsonArray();
        a.add(info);
        return a;
    }

    /** Name change, or with ?verify=sms the code check of a new phone number. */
    private Object updateUser(PunchServer.Req r) {
        JsonObject u = r.me();
        JsonObject in = r.in();
        if ("sms".equals(r.q("verify"))) {
            String pending = s(u, "PendingPhone");
            if (pending.isEmpty()) return "ERR001: No phone number is waiting for verification";
            if (!PunchServer.contactKey(s(in, "Phone")).isEmpty() && !pending.equals(PunchServer.contactKey(s(in, "Phone")))) {
                return "ERR003: Not a valid request [number differs]";
            }
            if (!s(in, "Code").trim().equals(s(u, "PhoneCode"))) return "ERR003: The verification code is not valid";
            u.addProperty("PhoneNumber", pending);
            u.remove("PendingPhone");
            u.remove("PhoneCode");
            return "SUCCESS: Your phone number is updated";
        }
        String name = (s(in, "FirstName") + " " + s(in, "LastName")).trim();
        if (name.isEmpty()) name = s(in, "FullName").trim();
        if (name.isEmpty()) return "ERR003: A name is required";
        u.addProperty("FullName", name);
        if (!s(in, "FacebookID").isEmpty()) u.addProperty("FacebookID", s(in, "FacebookID"));
        if (!s(in, "UserImage").isEmpty()) u.addProperty("Img", saveMedia(r, s(in, "UserImage"), "image/png"));
        return "Your name is updated";
    }

    private Object newNumber(PunchServer.Req r) {
        JsonObject u = r.me();
        String phone = PunchServer.contactKey(s(r.in(), "PhoneNumber"));
        if (phone.length() < 7) return "ERR003: Not a valid phone number";
        JsonObject owner = userByContact(phone);
        if (owner != null && owner != u) return "ERR004: Another account uses this number";
        u.addProperty("PendingPhone", phone);
        u.addProperty("PhoneCode", server.sendCode(phone, "SMS verification code"));
        return "A verification code was sent to +" + phone;
    }

    private Object newEmail(PunchServer.Req r) {
        JsonObject u = r.me();
        String email = s(r.in(), "Email").trim();
        if (!email.contains("@")) return "ERR003: Not a valid email address";
        JsonObject owner = userByContact(email);
        if (owner != null && owner != u) return "ERR004: Another account uses this email address";
        u.addProperty("PendingEmail", email);
        String code = server.sendCode(email, "email verification code");
        u.addProperty("Code", code);
        server.sendText(email, code, "verification link: " + r.base + "platform/user/verify-email?user=" + s(u, "ID") + "&code=" + code);
        return "A verification link was sent to " + email;
    }

    private Object changePassword(PunchServer.Req r) {
        JsonObject u = r.me();
        JsonObject in = r.in();
        if (!Store.hash(s(in, "OldPwd")).equals(s(u, "Password"))) return "ERR005: The current password is wrong";
        if (s(in, "NewPwd").length() < 6) return "ERR003: The new password needs at least 6 characters";
        u.addProperty("Password", Store.hash(s(in, "NewPwd")));
        return "Your password is changed";
    }

    private Object prefs(PunchServer.Req r) {
        JsonObject u = r.me();
        JsonObject in = r.in();
        String[][] map = {{"PN", "CommPushNotifications"}, {"SMS", "CommSMS"}, {"Email", "CommEmail"}, {"PhoneCall", "CommPhoneCalls"}};
        for (String[] m : map) {
            String v = s(in, m[0]);
            if (!v.isEmpty()) u.addProperty(m[1], v.equals("1") || v.equalsIgnoreCase("true") ? "1" : "0");
        }
        return "Your notification settings are saved";
    }

    /** Orgs is "orgId=1;orgId=0", one pair per organization the user follows. */
    private Object availability(PunchServer.Req r) {
        JsonObject u = r.me();
        StringBuilder orgs = new StringBuilder();
        for (String orgId : obj(u, "Orgs").keySet()) {
            String v = s(obj(u, "Avail"), orgId);
            if (orgs.length() > 0) orgs.append(';');
            orgs.append(orgId).append('=').append(v.isEmpty() ? "1" : v);
        }
        JsonArray a = new JsonArray();
        a.add(json("PAL", "0", "Orgs", orgs.toString()));
        return a;
    }

    private Object setAvailability(PunchServer.Req r) {
        JsonObject u = r.me();
        int changed = 0;
        for (JsonObject item : objects(arr(r.body, "oAvails"))) {
            // OrgID 9999999 stands for all of the user's organisations (the screen's switch for all).
            Iterable<String> orgIds = "9999999".equals(s(item, "OrgID"))
                    ? new java.util.ArrayList<>(obj(u, "Orgs").keySet()) : java.util.Collections.singletonList(s(item, "OrgID"));
            for (String orgId : orgIds) {
                if (role(u, orgId).isEmpty()) continue;
                obj(u, "Avail").addProperty(orgId, "1".equals(s(item, "Status")) ? "1" : "0");
                changed++;
            }
        }
        return changed == 0 ? "ERR003: No organization of yours was given" : "Your availability is saved";
    }

    private Object deviceToken(PunchServer.Req r) {
        JsonObject in = r.in();
        String token = s(in, "DeviceToken");
        if (token.isEmpty()) throw fail(400, "400", "DeviceToken is required");
        if ("0".equals(s(in, "register"))) {
            obj(r.me(), "Devices").remove(token);
            return "Device token removed";
        }
        obj(r.me(), "Devices").addProperty(token, s(in, "Platform"));
        return "Device token registered";
    }

    // ---- favourites: the user's saved places ----

    private Object favorites(PunchServer.Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject f : store.where("favorites", "UserID", r.user)) {
            a.add(Store.pick(f, "Address", "Coords", "ID", "IsPrivate", "OrgID", "OrgLogo", "OrgName"));
        }
        return a.size() == 0 ? json("ErrorCode", "204", "Message", "No favorites") : a;
    }

    /** A user's own favourite is listed under "User Favorites" and may be removed (IsPrivate "0"). */
    private Object addFavorite(PunchServer.Req r) {
        JsonObject in = r.in();
        String[] coords = s(in, "Coords").split(",");
        if (coords.length != 2 || Double.isNaN(Store.num(coords[0])) || Double.isNaN(Store.num(coords[1]))) {
            return "ERR003: Coords must be \"lat,lon\"";
        }
        for (JsonObject f : store.where("favorites", "UserID", r.user)) {
            if (s(f, "Coords").equals(s(in, "Coords"))) return "MSG: This place is already a favorite";
        }
        store.add("favorites", json("UserID", r.user, "Address", s(in, "Address"), "Coords", s(in, "Coords"),
                "IsPrivate", "0", "OrgID", "", "OrgLogo", "", "OrgName", "User Favorites"));
        return "MSG: Favorite saved";
    }

    private Object deleteFavorite(PunchServer.Req r) {
        JsonObject f = store.get("favorites", s(r.in(), "ID"));
        if (f == null || !r.user.equals(s(f, "UserID"))) return "ERR003: No such favorite";
        store.remove("favorites", s(f, "ID"));
        return "MSG: Favorite removed";
    }

    // ---- 911+ ----

    /** Takes the store's purchase token as given and hands out SIP credentials: "SUCCESS;ext=..;pwd=..". */
    private Object enable911(PunchServer.Req r) {
        JsonObject u = r.me();
        JsonObject in = r.in();
        if (s(in, "Token").isEmpty()) return "ERR003: The purchase token is missing";
        String phone = PunchServer.contactKey(s(in, "PhoneNumber").isEmpty() ? s(u, "PhoneNumber") : s(in, "PhoneNumber"));
        if (phone.length() < 7) return "ERR003: A phone number is required for 911+";
        if (s(u, "SIPExt").isEmpty()) {
            u.addProperty("SIPExt", String.valueOf(7000 + store.where("users", x -> !s(x, "SIPExt").isEmpty()).size() + 1));
            u.addProperty("SIPExtPwd", Long.toString(Math.abs(server.random.nextLong()), 36));
        }
        long now = System.currentTimeMillis();
        u.addProperty("Is911PlusEnabled", "1");
        u.addProperty("PurchaseToken", s(in, "Token"));
        u.addProperty("Platform911", s(in, "Platform"));
        u.addProperty("ExpiryDate911Plus", "EXPIRY:" + Store.date(now, true).substring(0, 10) + " " + Store.date(now + 30 * DAY, true).substring(0, 10));
        return "SUCCESS;ext=" + s(u, "SIPExt") + ";pwd=" + s(u, "SIPExtPwd");
    }

    private Object contacts(PunchServer.Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject c : store.where("contacts", "UserID", r.user)) a.add(Store.pick(c, "ID", "UserID", "Name", "PhoneNumber"));
        return a.size() == 0 ? json("ErrorCode", "204", "Message", "No emergency contacts") : a;
    }

    private Object addContact(PunchServer.Req r) {
        JsonObject in = r.in();
        if (!"1".equals(s(r.me(), "Is911PlusEnabled"))) return "ERROR: 911+ is not enabled";
        String phone = PunchServer.contactKey(s(in, "PhoneNumber"));
        if (s(in, "Name").trim().isEmpty() || phone.length() < 7) return "ERROR: A name and a phone number are required";
        List<JsonObject> mine = store.where("contacts", "UserID", r.user);
        for (JsonObject c : mine) if (phone.equals(s(c, "PhoneNumber"))) return "ERROR: This contact is already added";
        if (mine.size() >= 5) return "ERROR: At most 5 emergency contacts";
        store.add("contacts", json("UserID", r.user, "Name", s(in, "Name").trim(), "PhoneNumber", phone));
        return "Emergency contact added";
    }

    private Object removeContact(PunchServer.Req r) {
        JsonObject c = store.get("contacts", s(r.in(), "ID"));
        if (c == null || !r.user.equals(s(c, "UserID"))) return "ERROR: No such contact";
        store.remove("contacts", s(c, "ID"));
        return "Emergency contact removed";
    }

    /** Texts each emergency contact the user's position (through the log) and keeps a record. */
    private Object notifyContacts(PunchServer.Req r) {
        JsonObject u = r.me();
        if (!"1".equals(s(u, "Is911PlusEnabled"))) return "ERROR: 911+ is not enabled";
        List<JsonObject> mine = store.where("contacts", "UserID", r.user);
        if (mine.isEmpty()) return "ERROR: No emergency contacts to notify";
        JsonObject in = r.in();
        String text = s(u, "FullName") + " needs help at " + s(in, "Lat") + "," + s(in, "Lon");
        for (JsonObject c : mine) {
            store.add("messages", json("To", s(c, "PhoneNumber"), "Text", text, "Created", System.currentTimeMillis()));
            PunchServer.log("SMS to +" + s(c, "PhoneNumber") + ": " + text);
        }
        return mine.size() + " emergency contacts notified";
    }

    // ---- sentry: screening questions and a pass for the day ----

    /** The org of the "org" query; sentry answers and passes are the caller's own. */
    private JsonObject sentryOrg(PunchServer.Req r) {
        requireMember(r, r.q("org"));
        JsonObject org = org(r.q("org"));
        if (!"1".equals(s(org, "SentryEnabled"))) throw fail(403, "403", "Sentry is not enabled for this organization");
        return org;
    }

    private Object sentryQuestions(PunchServer.Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject q : objects(arr(sentryOrg(r), "SentryQuestions"))) a.add(Store.pick(q, "ID", "Question", "IsActive"));
        return a;
    }

    /** "PASS=<image url>" when every answer is the expected one, else "FAIL". */
    private Object sentryAnswers(PunchServer.Req r) {
        JsonObject org = sentryOrg(r);
        JsonArray answers = arr(r.body, "oAnswers");
        if (answers.size() == 0) throw fail(400, "400", "oAnswers is required");
        boolean pass = true;
        for (JsonObject q : objects(arr(org, "SentryQuestions"))) {
            String given = null;
            for (JsonObject a : objects(answers)) if (s(a, "QuestionID").equals(s(q, "ID"))) given = s(a, "Answer");
            if ("1".equals(s(q, "IsActive")) && !s(q, "Expected").equals(given)) pass = false;
        }
        JsonObject record = store.add("passes", json("UserID", r.user, "OrgID", s(org, "ID"), "Passed", pass ? "1" : "0",
                "Created", System.currentTimeMillis()));
        record.addProperty("Photo", saveMedia(r, s(obj(r.body, "oMedia"), "Media"), "image/jpeg"));
        return pass ? "PASS=" + r.base + "sentry/pass/" + s(record, "ID") : "FAIL";
    }

    private Object sentryPass(PunchServer.Req r) {
        JsonObject org = sentryOrg(r);
        JsonObject last = null;
        for (JsonObject p : store.where("passes", "UserID", r.user)) {
            if (s(p, "OrgID").equals(s(org, "ID")) && "1".equals(s(p, "Passed"))) last = p;
        }
        boolean valid = last != null && System.currentTimeMillis() - created(last) < DAY;
        JsonArray a = new JsonArray();
        a.add(json("PassUri", valid ? r.base + "sentry/pass/" + s(last, "ID") : "", "IsExpired", valid ? "0" : "1"));
        return a;
    }

    /** The pass image: a green square for a pass issued today, grey once it has expired. */
    private Object passImage(PunchServer.Req r) {
        JsonObject pass = store.get("passes", r.p("PassID"));
        if (pass == null || !"1".equals(s(pass, "Passed"))) throw fail(404, "404", "No such pass");
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(System.currentTimeMillis() - created(pass) < DAY ? new Color(0x2E7D32) : Color.GRAY);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new PunchServer.Reply("image/png", out.toByteArray());
    }
}
