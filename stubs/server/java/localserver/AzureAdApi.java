/*
 * Stands in for the Microsoft sign-in service (Azure Active Directory's OAuth 2.0 v2.0 endpoints
 * on login.microsoftonline.com) and the Microsoft Graph profile (/v1.0/me), which cannot be had
 * here. The app reaches them through its settings microsoft.login.base.url and
 * microsoft.graph.base.url. Tenants, their registered apps and their users come from
 * data/azure_ad.json. The authorization-code flow: the authorize page is a plain form; a right
 * password redirects to redirect_uri with a one-time code and the given state, a wrong one shows
 * the form again, and cancelling redirects with error=access_denied. The token endpoint exchanges
 * a code once (or a refresh token) for an access token, and /v1.0/me answers the profile of the
 * user the token was issued to while it has not expired.
 */
package localserver;

import java.util.Map;
import java.util.UUID;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

final class AzureAdApi {

    private static final String AUTHORIZE = "/oauth2/v2.0/authorize";
    private static final String TOKEN = "/oauth2/v2.0/token";
    private static final String NATIVE_CLIENT = "/common/oauth2/nativeclient";
    /**
     * Every access token lasts exactly this long, whereas Microsoft gives access tokens lifetimes
     * that vary.
     */
    private static final long EXPIRES_IN = 3600;

    private final LocalServer s;

    AzureAdApi(LocalServer s) {
        this.s = s;
    }

    Resp handle(Req r) throws Exception {
        String p = r.path;
        if (p.equals("/v1.0/me")) return me(r);
        if (p.equals(NATIVE_CLIENT)) {
            return page(200, "<p>Sign-in finished. You can close this window.</p>");
        }
        // Only a tenant name from the data file is accepted in the path; Microsoft also takes
        // common, organizations and consumers, which work here only if a tenant bears that name.
        if (p.endsWith(AUTHORIZE) && p.indexOf('/', 1) == p.length() - AUTHORIZE.length()) {
            return authorize(r, p.substring(1, p.length() - AUTHORIZE.length()));
        }
        if (p.endsWith(TOKEN) && "POST".equals(r.method)) return token(r);
        return Resp.notFound();
    }

    // ---------------------------------------------------------------- sign-in page

    private Resp authorize(Req r, String tenantName) throws Exception {
        Map<String, Object> tenant = tenant(tenantName);
        if (tenant == null) return page(400, "<p>AADSTS90002: Tenant '" + esc(tenantName) + "' not found.</p>");
        if (!Json.list(tenant.get("clients")).contains(r.p("client_id"))) {
            return page(400, "<p>AADSTS700016: Application '" + esc(r.p("client_id")) + "' was not found in the directory.</p>");
        }
        // Any redirect_uri is accepted, whereas Microsoft refuses one that is not registered for
        // the app.
        if (!"code".equals(r.p("response_type")) || !r.has("redirect_uri")) {
            return page(400, "<p>AADSTS900144: The request must contain response_type=code and a redirect_uri.</p>");
        }
        if (r.has("cancel")) {
            return Resp.redirect(redirect(r.p("redirect_uri"), "error", "access_denied",
                    "error_description", "AADSTS65004: User declined to sign in.", "state", r.p("state")));
        }
        String error = "";
        if ("POST".equals(r.method)) {
            Map<String, Object> user = user(tenant, r.p("login"));
            if (user != null && LocalServer.md5(r.p("passwd")).equals(Json.str(user.get("pw_md5")))) {
                String code = UUID.randomUUID().toString();
                s.map("ad_codes").put(code, Json.obj("tenant", tenantName, "client_id", r.p("client_id"),
                        "redirect_uri", r.p("redirect_uri"), "scope", r.p("scope"), "user", user.get("id")));
                // The code always comes back in the query string, whatever response_mode asks for,
                // whereas Microsoft can also answer by fragment or form post.
                return Resp.redirect(redirect(r.p("redirect_uri"), "code", code, "state", r.p("state")));
            }
            error = "<p class=\"error\">Your account or password is incorrect.</p>";
        }
        StringBuilder hidden = new StringBuilder();
        for (String name : new String[]{"client_id", "response_type", "redirect_uri", "response_mode", "scope", "state"}) {
            hidden.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(esc(r.p(name))).append("\">");
        }
        String cancel = "/" + tenantName + AUTHORIZE + "?client_id=" + enc(r.p("client_id")) + "&response_type=code&redirect_uri="
                + enc(r.p("redirect_uri")) + "&state=" + enc(r.p("state")) + "&cancel=1";
        return page(200, "<h1>Sign in</h1>" + error
                + "<form method=\"post\" action=\"/" + esc(tenantName) + AUTHORIZE + "\">" + hidden
                + "<p><input type=\"email\" name=\"login\" placeholder=\"Email\" value=\"" + esc(r.p("login")) + "\"></p>"
                + "<p><input type=\"password\" name=\"passwd\" placeholder=\"Password\"></p>"
                + "<p><input type=\"submit\" value=\"Sign in\"></p></form>"
                + "<p><a id=\"cancel\" href=\"" + esc(cancel) + "\">Cancel</a></p>");
    }

    // ---------------------------------------------------------------- token

    private Resp token(Req r) {
        String grant = r.p("grant_type");
        Map<String, Object> issued;
        if ("authorization_code".equals(grant)) {
            if (!r.has("code")) return error(400, "invalid_request", "AADSTS900144: The request body must contain 'code'.");
            Object c = s.map("ad_codes").remove(r.p("code"));
            // A code here lasts until it is redeemed, whereas Microsoft's codes expire after a few
            // minutes.
            if (c == null) return error(400, "invalid_grant", "AADSTS70008: The code is unknown, expired or already redeemed.");
            issued = Json.map(c);
            // No code_verifier is checked, whereas Microsoft checks it against a code_challenge
            // that was sent to authorize.
            if (!r.p("client_id").equals(issued.get("client_id")) || !r.p("redirect_uri").equals(issued.get("redirect_uri"))) {
                return error(400, "invalid_grant", "AADSTS50148: The code was issued to another client or redirect_uri.");
            }
        } else if ("refresh_token".equals(grant)) {
            Object t = s.map("ad_refresh_tokens").remove(r.p("refresh_token"));
            if (t == null) return error(400, "invalid_grant", "AADSTS70000: The refresh token is unknown or was already used.");
            issued = Json.map(t);
            if (!r.p("client_id").equals(issued.get("client_id"))) {
                return error(400, "invalid_grant", "AADSTS70000: The refresh token was issued to another client.");
            }
        } else {
            return error(400, "unsupported_grant_type", "AADSTS70003: The grant type '" + grant + "' is not supported.");
        }
        // Both tokens are random UUIDs, whereas Microsoft's access tokens are signed JWTs.
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        s.map("ad_access_tokens").put(access, Json.obj("user", issued.get("user"), "tenant", issued.get("tenant"),
                "expires", System.currentTimeMillis() + EXPIRES_IN * 1000));
        s.map("ad_refresh_tokens").put(refresh, Json.obj("user", issued.get("user"), "tenant", issued.get("tenant"),
                "client_id", issued.get("client_id")));
        // No id_token comes back, even for the openid scope, unlike Microsoft's token endpoint.
        return Resp.json(Json.obj("token_type", "Bearer", "scope", r.has("scope") ? r.p("scope") : issued.get("scope"),
                "expires_in", EXPIRES_IN, "ext_expires_in", EXPIRES_IN, "access_token", access, "refresh_token", refresh));
    }

    // ---------------------------------------------------------------- Graph

    private Resp me(Req r) throws Exception {
        String auth = r.headers.getFirst("Authorization");
        Object t = auth != null && auth.startsWith("Bearer ") ? s.map("ad_access_tokens").get(auth.substring(7)) : null;
        if (t == null || Json.num(Json.map(t).get("expires")) < System.currentTimeMillis()) {
            return Resp.json(401, Json.obj("error", Json.obj("code", "InvalidAuthenticationToken",
                    "message", "Access token is empty, unknown or expired.")));
        }
        Map<String, Object> token = Json.map(t);
        Map<String, Object> tenant = tenant(Json.str(token.get("tenant")));
        for (Object o : Json.list(tenant.get("users"))) {
            Map<String, Object> u = Json.map(o);
            if (Json.str(u.get("id")).equals(Json.str(token.get("user")))) {
                Map<String, Object> profile = Json.obj("@odata.context", "https://graph.microsoft.com/v1.0/$metadata#users/$entity");
                profile.putAll(Json.map(Json.copy(u)));
                profile.remove("pw_md5");
                return Resp.json(profile);
            }
        }
        return Resp.json(404, Json.obj("error", Json.obj("code", "Request_ResourceNotFound", "message", "User not found.")));
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> tenant(String name) throws Exception {
        Object all = s.data("azure_ad.json");
        Object t = all == null ? null : Json.map(Json.map(all).get("tenants")).get(name);
        return t == null ? null : Json.map(t);
    }

    private static Map<String, Object> user(Map<String, Object> tenant, String login) {
        for (Object o : Json.list(tenant.get("users"))) {
            Map<String, Object> u = Json.map(o);
            if (Json.str(u.get("userPrincipalName")).equalsIgnoreCase(login)) return u;
        }
        return null;
    }

    private static Resp error(int status, String error, String description) {
        return Resp.json(status, Json.obj("error", error, "error_description", description));
    }

    private static String redirect(String base, String... kv) {
        StringBuilder b = new StringBuilder(base).append(base.contains("?") ? '&' : '?');
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append('&');
            b.append(kv[i]).append('=').append(enc(kv[i + 1]));
        }
        return b.toString();
    }

    private static Resp page(int status, String body) {
        return Resp.text(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>Sign in to your account</title></head><body>" + body + "</body></html>");
    }

    private static String enc(String v) {
        try {
            return java.net.URLEncoder.encode(v, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
