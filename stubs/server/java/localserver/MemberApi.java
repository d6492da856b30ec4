/*
 * Stands in for the business's server: the membership API (/v1/member/*, /v1/business/*) the app
 * signs members up and in with. Members start from data/members.json; sign-ups, profile changes,
 * tokens and devices are kept in the server's store. Business ids arrive as "R-<rid>".
 */
package localserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

/**
 * Answers membership requests by the path after /v1/, first requiring the ApiKey header to appear
 * in the api_keys of members.json, then resolving business_id. Members load once from members.json
 * into the server's db and are changed in place. Tokens sit in the member_tokens map with an
 * expiry an hour ahead and must match the given member_id. Only check, validate and request_reset
 * run without a known business. Token checks, profile, update, password and device requests also
 * need a live token. Each reply wraps a status code and message, adding data when given, and
 * passwords are compared as MD5 hashes.
 */
final class MemberApi {

    private static final long TOKEN_SECONDS = 3600;
    private static final int OK = 200, NOT_AUTHORISED = 401, INVALID_REQUEST = 400, MEMBER_NOT_FOUND = 600,
            INVALID_PASSWORD = 601, NO_SUBSCRIPTION = 602, BUSINESS_NOT_FOUND = 603;

    private final LocalServer s;

    MemberApi(LocalServer s) {
        this.s = s;
    }

    private static Resp status(int code, String message, Object data) {
        Map<String, Object> m = Json.obj("status", Json.obj("code", code, "message", message));
        if (data != null) m.put("data", data);
        return Resp.json(m);
    }

    private List<Object> members() throws Exception {
        if (!s.db.containsKey("members")) {
            Object data = s.data("members.json");
            s.db.put("members", Json.list(Json.map(data).get("members")));
        }
        return s.list("members");
    }

    private Map<String, Object> byEmail(String email) throws Exception {
        for (Object o : members()) {
            Map<String, Object> m = Json.map(o);
            if (Json.str(m.get("email")).equalsIgnoreCase(email.trim())) return m;
        }
        return null;
    }

    /** "R-1001" → "1001" when that business exists, else null. */
    private String rid(String businessId) {
        String rid = businessId.startsWith("R-") ? businessId.substring(2) : businessId;
        return s.hasBusiness(rid) ? rid : null;
    }

    private Map<String, Object> membership(String rid) throws Exception {
        return Json.map(s.data(rid + "/membership.json"));
    }

    private Map<String, Object> issueToken(Map<String, Object> member, String businessId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        s.map("member_tokens").put(token, Json.obj("member_id", member.get("member_id"), "business_id", businessId, "expires", expires));
        return Json.obj("member_id", member.get("member_id"), "member_token", token, "member_token_expires", String.valueOf(expires));
    }

    /** The member a live token belongs to, or null. */
    private Map<String, Object> byToken(Req r) throws Exception {
        Map<String, Object> t = Json.map(s.map("member_tokens").get(r.p("member_token")));
        if (t.isEmpty() || !Json.str(t.get("member_id")).equals(r.p("member_id"))
                || Json.num(t.get("expires")) < System.currentTimeMillis() / 1000) return null;
        return BusinessApi.find(members(), "member_id", r.p("member_id"));
    }

    Resp handle(Req r) throws Exception {
        String op = r.path.substring("/v1/".length());
        String apiKey = r.headers.getFirst("ApiKey");
        Object keys = Json.map(s.data("members.json")).get("api_keys");
        if (apiKey == null || !Json.list(keys).contains(apiKey)) return status(NOT_AUTHORISED, "Invalid API key", null);
        String businessId = r.p("business_id");
        String rid = rid(businessId);

        if (op.equals("member/check")) {
            Map<String, Object> m = byEmail(r.p("member_email"));
            return status(OK, "OK", Json.obj("member_exists", m != null, "member_name", m == null ? "" : Json.map(m.get("fields")).get("name"),
                    "member_surname", m == null ? "" : Json.map(m.get("fields")).get("surname"),
                    "subscribed_to_business", m != null && Json.list(m.get("subscriptions")).contains(businessId)));
        }
        if (op.equals("member/validate") || op.equals("member/login")) {
            Map<String, Object> m = byEmail(r.p("member_email"));
            if (m == null) return status(MEMBER_NOT_FOUND, "No member with this e-mail", null);
            if (!LocalServer.md5(r.p("member_password")).equals(m.get("password_md5"))) return status(INVALID_PASSWORD, "Wrong password", null);
            if (op.equals("member/validate")) return status(OK, "OK", Json.obj("member_id", m.get("member_id")));
            if (rid == null) return status(BUSINESS_NOT_FOUND, "Unknown business", null);
            if (!Json.list(m.get("subscriptions")).contains(businessId)) return status(NO_SUBSCRIPTION, "Not a member of this business", null);
            return status(OK, "OK", issueToken(m, businessId));
        }
        if (op.equals("member/request_reset")) {
            Map<String, Object> m = byEmail(r.p("member_email"));
            if (m == null) return status(MEMBER_NOT_FOUND, "No member with this e-mail", null);
            s.list("password_resets").add(Json.obj("member_id", m.get("member_id"), "at", System.currentTimeMillis() / 1000));
            return status(OK, "Password reset e-mail sent", null);
        }
        if (rid == null) return status(BUSINESS_NOT_FOUND, "Unknown business", null);

        if (op.equals("business/get_registration_fields")) {
            Map<String, Object> ms = membership(rid);
            Map<String, Object> m = BusinessApi.find(members(), "member_id", r.p("member_id"));
            return status(OK, "OK", Json.obj("fields", fields(ms, m, false), "putti_tnc", ms.get("putti_tnc")));
        }
        if (op.equals("member/register")) {
            Map<String, Object> data = Json.map(Json.tryParse(r.p("data")));
            String email = Json.str(data.get("email")).trim();
            String password = Json.str(data.get("password"));
            if (!email.contains("@") || password.length() < 8) return status(INVALID_REQUEST, "An e-mail and a password of 8 or more characters are needed", null);
            if (byEmail(email) != null) return status(INVALID_REQUEST, "A member with this e-mail already exists", null);
            String missing = missingRequired(membership(rid), data);
            if (missing != null) return status(INVALID_REQUEST, missing + " is required", null);
            long id = s.next("member", 5000);
            while (BusinessApi.find(members(), "member_id", String.valueOf(id)) != null) id = s.next("member", 5000);
            Map<String, Object> m = Json.obj("member_id", String.valueOf(id), "email", email,
                    "password_md5", LocalServer.md5(password), "subscriptions", Json.arr(businessId),
                    "fields", new LinkedHashMap<String, Object>(), "avatar", "");
            setFields(m, data);
            if (r.files.get("avatar") != null && r.files.get("avatar").length > 0) m.put("avatar", s.keepUpload(r.files.get("avatar")));
            members().add(m);
            return status(OK, "OK", issueToken(m, businessId));
        }
        if (op.equals("member/finalise_subscription")) {
            Map<String, Object> m = BusinessApi.find(members(), "member_id", r.p("member_id"));
            if (m == null) return status(MEMBER_NOT_FOUND, "Member not found", null);
            Map<String, Object> data = Json.map(Json.tryParse(r.p("data")));
            setFields(m, data);
            String missing = missingRequired(membership(rid), Json.map(m.get("fields")));
            if (missing != null) return status(INVALID_REQUEST, missing + " is required", null);
            List<Object> subs = Json.list(m.get("subscriptions"));
            if (!subs.contains(businessId)) subs.add(businessId);
            m.put("subscriptions", subs);
            return status(OK, "OK", issueToken(m, businessId));
        }

        // Everything below needs a live token.
        Map<String, Object> m = byToken(r);
        if (m == null) return status(NOT_AUTHORISED, "Invalid token", null);
        if (op.equals("member/check_token")) return status(OK, "OK", null);
        if (op.equals("member/extend_token")) {
            Map<String, Object> t = Json.map(s.map("member_tokens").get(r.p("member_token")));
            long expires = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
            t.put("expires", expires);
            return status(OK, "OK", Json.obj("member_token_expires", String.valueOf(expires)));
        }
        if (op.equals("member/logout")) {
            s.map("member_tokens").remove(r.p("member_token"));
            return status(OK, "OK", null);
        }
        if (op.equals("member/profile")) {
            String avatar = Json.str(m.get("avatar"));
            return status(OK, "OK", Json.obj("profile", fields(membership(rid), m, true),
                    "avatar", Json.obj("large", avatar, "small", avatar),
                    "system", Json.obj("member_id", m.get("member_id"), "email", m.get("email"), "business_id", businessId)));
        }
        if (op.equals("member/update")) {
            Map<String, Object> data = Json.map(Json.tryParse(r.p("data")));
            data.remove("password");
            if (data.containsKey("email") && !Json.str(data.get("email")).equalsIgnoreCase(Json.str(m.get("email")))) {
                if (byEmail(Json.str(data.get("email"))) != null) return status(INVALID_REQUEST, "A member with this e-mail already exists", null);
                m.put("email", Json.str(data.get("email")).trim());
            }
            setFields(m, data);
            if (r.files.get("avatar") != null && r.files.get("avatar").length > 0) m.put("avatar", s.keepUpload(r.files.get("avatar")));
            return status(OK, "Profile updated", null);
        }
        if (op.equals("member/change-password")) {
            if (!LocalServer.md5(r.p("old_password")).equals(m.get("password_md5"))) return status(INVALID_PASSWORD, "The current password is wrong", null);
            if (r.p("new_password").length() < 8) return status(INVALID_REQUEST, "The new password needs 8 or more characters", null);
            if (!r.p("new_password").equals(r.p("new_password_repeat"))) return status(INVALID_REQUEST, "The new passwords do not match", null);
            m.put("password_md5", LocalServer.md5(r.p("new_password")));
            return status(OK, "Password changed", null);
        }
        if (op.equals("member/register_device_id")) {
            s.map("member_devices").put(Json.str(m.get("member_id")) + "|" + r.p("device_id"),
                    Json.obj("business_id", businessId, "device_type", r.p("device_type")));
            return status(OK, "OK", null);
        }
        return Resp.notFound();
    }

    private static void setFields(Map<String, Object> m, Map<String, Object> data) {
        Map<String, Object> fields = Json.map(m.get("fields"));
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (e.getKey().equals("password") || e.getKey().equals("email")) continue;
            fields.put(e.getKey(), e.getValue());
        }
        m.put("fields", fields);
    }

    private static String missingRequired(Map<String, Object> ms, Map<String, Object> values) {
        for (Object o : Json.list(ms.get("fields"))) {
            Map<String, Object> f = Json.map(o);
            String name = Json.str(f.get("name"));
            if (Boolean.TRUE.equals(f.get("required")) && !name.equals("password") && !name.equals("avatar")
                    && Json.str(values.get(name)).trim().isEmpty() && !name.equals("email")) {
                return Json.str(f.get("label"));
            }
        }
        return null;
    }

    /** The business's registration fields, with the member's values filled in when known. */
    private static List<Object> fields(Map<String, Object> ms, Map<String, Object> m, boolean profile) {
        List<Object> out = new ArrayList<Object>();
        for (Iterator<Object> it = Json.list(ms.get("fields")).iterator(); it.hasNext(); ) {
            Map<String, Object> f = Json.map(it.next());
            String name = Json.str(f.get("name"));
            if (profile && (name.equals("password") || name.equals("avatar"))) continue;
            if (m != null) {
                if (name.equals("email")) f.put("value", m.get("email"));
                else if (!name.equals("password") && Json.map(m.get("fields")).containsKey(name)) f.put("value", Json.map(m.get("fields")).get(name));
            }
            out.add(f);
        }
        return out;
    }
}
