/*
 * Stands in for Facebook's Graph API as far as the app's Facebook sign-in asks it: the SDK's "me"
 * request for the signed-in user, and a user's profile picture (which Graph answers with a
 * redirect to the image). The users, and the access token each one's sign-in gave, are in
 * data/facebook.json; any other token is refused as Graph refuses it.
 */
package localserver;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

final class FacebookApi {

    private static final Pattern PICTURE = Pattern.compile("/([0-9]+)/picture");

    private final LocalServer s;

    FacebookApi(LocalServer s) {
        this.s = s;
    }

    /** Graph paths, with or without the API version ("/v2.2/me", "/10001/picture"). */
    static boolean handles(String path) {
        String p = path.replaceFirst("^/v[0-9]+\\.[0-9]+/", "/");
        return p.equals("/me") || PICTURE.matcher(p).matches();
    }

    Resp handle(Req r) throws Exception {
        String p = r.path.replaceFirst("^/v[0-9]+\\.[0-9]+/", "/");
        if (p.equals("/me")) {
            Map<String, Object> user = user("access_token", r.p("access_token"));
            if (user == null) return error(400, "Invalid OAuth access token.", "OAuthException", 190);
            return Resp.json(Json.obj("id", user.get("id"), "name", user.get("name"),
                    "first_name", user.get("first_name"), "last_name", user.get("last_name")));
        }
        Matcher m = PICTURE.matcher(p);
        if (m.matches() && user("id", m.group(1)) != null) {
            return Resp.redirect("https://" + s.httpsHost() + "/images/facebook_" + m.group(1) + ".png");
        }
        return error(404, "Unsupported get request.", "GraphMethodException", 100);
    }

    private Map<String, Object> user(String key, String value) throws Exception {
        List<Object> users = Json.list(Json.map(s.data("facebook.json")).get("users"));
        for (Object o : users) {
            Map<String, Object> u = Json.map(o);
            if (!value.isEmpty() && value.equals(Json.str(u.get(key)))) return u;
        }
        return null;
    }

    private static Resp error(int status, String message, String type, int code) {
        return Resp.json(status, Json.obj("error", Json.obj("message", message, "type", type, "code", code)));
    }
}
