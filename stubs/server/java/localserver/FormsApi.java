/*
 * Stands in for the business's forms site (the forms SDK's server): GET /apis/v3/maintenance[/site]
 * gives the site's config, whose "apis" map names the paths below (/apis/v3/sites/<site>/...).
 * Forms, menus, users and page assets come from data/forms/<site>/; sessions (web login or a
 * signed-in member's token), submissions, uploaded files and saved filters are kept in the
 * server's store. The session travels in the cookie named by the config's login_cookie.
 */
package localserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

final class FormsApi {

    private static final String COOKIE = "pf_session";
    private static final long SESSION_SECONDS = 7200;
    private static final int PAGE = 20;

    private final LocalServer s;

    FormsApi(LocalServer s) {
        this.s = s;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("status", Json.obj("error_no", 0, "error_msg", ""));
        m.putAll(Json.obj(kv));
        return m;
    }

    private static Resp error(int no, String msg) {
        return Resp.json(Json.obj("status", Json.obj("error_no", no, "error_msg", msg)));
    }

    private boolean hasSite(String site) {
        return site != null && site.matches("[A-Za-z0-9_-]+") && new File(s.dataDir.toFile(), "forms/" + site).isDirectory();
    }

    private Map<String, Object> site(String site, String file) throws Exception {
        return Json.map(s.data("forms/" + site + "/" + file));
    }

    Resp handle(Req r) throws Exception {
        String[] parts = r.path.split("/");
        // /apis/v3/maintenance[/{site}]
        if (r.path.startsWith("/apis/v3/maintenance")) {
            String site = parts.length > 4 ? parts[4] : firstSite();
            if (!hasSite(site)) return error(1, "Unknown site");
            Map<String, Object> config = site(site, "maintenance.json");
            config.putAll(ok());
            return Resp.json(config);
        }
        // /forms/{site}/assets/{file}: the HTML/JS pages the SDK downloads
        if (parts.length == 5 && parts[1].equals("forms") && parts[3].equals("assets") && hasSite(parts[2])) {
            String text = s.dataText("forms/" + parts[2] + "/assets/" + parts[4]);
            if (text == null) return Resp.notFound();
            return Resp.text(200, parts[4].endsWith(".js") ? "application/javascript; charset=utf-8" : "text/html; charset=utf-8", text);
        }
        // /forms/{site}/submission/{id}: a submission's answers, for the signed-in user who made it
        if (parts.length == 5 && parts[1].equals("forms") && parts[3].equals("submission") && hasSite(parts[2])) {
            Map<String, Object> sub = BusinessApi.find(mySubmissions(parts[2], null, session(r, parts[2])), "id", parts[4]);
            if (sub == null) return Resp.text(404, "text/html; charset=utf-8", "<p>Submission not found</p>");
            Map<String, Object> form = BusinessApi.find(Json.list(site(parts[2], "forms.json").get("forms")), "id", Json.str(sub.get("FormsId")));
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h2>")
                    .append(html(sub.get("SubmissionTitle"))).append("</h2><dl>");
            for (Object q : form == null ? new ArrayList<Object>() : questions(form)) {
                Map<String, Object> question = Json.map(q);
                h.append("<dt>").append(html(question.get("title"))).append("</dt><dd>")
                        .append(html(Json.map(sub.get("userAnswers")).get(Json.str(question.get("id"))))).append("</dd>");
            }
            return Resp.text(200, "text/html; charset=utf-8", h.append("</dl></body></html>").toString());
        }
        // /apis/v3/sites/{site}/...
        if (parts.length < 6 || !parts[3].equals("sites") || !hasSite(parts[4])) return Resp.notFound();
        String site = parts[4];
        String op = r.path.substring(("/apis/v3/sites/" + site + "/").length());
        Map<String, Object> session = session(r, site);

        if (op.equals("login")) return login(r, site);
        if (op.equals("session/create")) return createSession(r, site);
        if (op.equals("session/check")) return session == null ? error(1, "Session expired") : Resp.json(ok());
        if (op.equals("session/extend")) {
            if (session == null) return error(1, "Session expired");
            session.put("expires", now() + SESSION_SECONDS);
            return Resp.json(ok());
        }
        if (op.equals("menus")) return menus(site, session);
        if (op.startsWith("forms/")) return forms(r, site, op.substring("forms/".length()), session);
        if (op.equals("files/upload")) {
            byte[] file = r.files.get("file");
            if (file == null) return error(1, "No file");
            String url = s.keepUpload(file);
            String name = url.substring(url.lastIndexOf('/') + 1);
            return Resp.json(ok("data", Json.obj("key", name, "contentType", "application/octet-stream",
                    "needThumbnail", r.p("needThumbnail"), "serverFileName", url, "serverFileSize", file.length)));
        }
        if (op.startsWith("submissions/")) return submissions(r, site, op.substring("submissions/".length()), session);
        if (op.startsWith("filters")) return filters(r, site, op, session);
        if (op.equals("answers")) return answers(r, site);
        if (op.startsWith("contacts/")) {
            if (session == null) return error(1, "Please sign in");
            Map<String, Object> contacts = site(site, "contacts.json");
            // Avatars are file names under <base><id>/<prefix>.
            String avatars = "https://" + s.httpsHost() + "/forms/" + site + "/avatars/";
            if (op.startsWith("contacts/groups")) return Resp.json(ok("groups", contacts.get("groups"), "totalUserCount", Json.list(contacts.get("users")).size(),
                    "s3_group_avatar_url_base", avatars, "avatar_prefix", ""));
            return Resp.json(ok("users", op.length() > "contacts/users/".length()
                    ? BusinessApi.filter(Json.list(contacts.get("users")), "groupId", op.substring("contacts/users/".length()))
                    : contacts.get("users"), "s3_user_avatar_url_base", avatars, "avatar_prefix", ""));
        }
        if (op.startsWith("users")) {
            if (session == null) return error(1, "Please sign in");
            return Resp.json(ok("user", Json.obj("form_user_id", session.get("userId"), "firstName", session.get("firstName"),
                    "lastName", session.get("lastName"), "chat_username", session.get("email"))));
        }
        if (op.equals("notifications/mark-read")) {
            if (session == null) return error(1, "Please sign in");
            session.put("unreadNotifications", 0);
            s.map("form_notifications_read").put(Json.str(session.get("userId")), now());
            return Resp.json(ok());
        }
        return Resp.notFound();
    }

    private String firstSite() {
        String[] sites = new File(s.dataDir.toFile(), "forms").list();
        if (sites == null || sites.length == 0) return null;
        Arrays.sort(sites);
        return sites[0];
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- sessions

    private Map<String, Object> session(Req r, String site) {
        String id = r.cookie(COOKIE);
        Map<String, Object> sess = Json.map(s.map("form_sessions").get(id));
        if (sess.isEmpty() || !site.equals(sess.get("site")) || Json.num(sess.get("expires")) < now()) return null;
        return sess;
    }

    private Resp startSession(String site, Map<String, Object> user, Map<String, Object> body) {
        String id = UUID.randomUUID().toString();
        Map<String, Object> sess = Json.map(Json.copy(user));
        sess.remove("password_md5");
        sess.put("site", site);
        sess.put("expires", now() + SESSION_SECONDS);
        // The user's notifications (users.json unreadNotifications) stay read once marked read.
        if (s.map("form_notifications_read").containsKey(Json.str(user.get("userId")))) sess.put("unreadNotifications", 0);
        s.map("form_sessions").put(id, sess);
        return Resp.json(body).header("Set-Cookie", COOKIE + "=" + id + "; Path=/");
    }

    /** Web-site sign-in with a forms user of the site (data/forms/<site>/users.json). */
    private Resp login(Req r, String site) throws Exception {
        for (Object o : Json.list(site(site, "users.json").get("users"))) {
            Map<String, Object> u = Json.map(o);
            if (Json.str(u.get("email")).equalsIgnoreCase(r.p("txtLoginId")) && LocalServer.md5(r.p("txtLoginPassword")).equals(u.get("password_md5"))) {
                return startSession(site, u, ok("userId", u.get("userId"), "userEmail", u.get("email"), "companyList", u.get("companyList")));
            }
        }
        return error(1, "Wrong e-mail or password");
    }

    /** Session for a signed-in member of the business; the member token is checked with the membership store. */
    private Resp createSession(Req r, String site) throws Exception {
        String raw = r.p("data");
        if (raw.startsWith("%7B") || raw.startsWith("%7b")) raw = Req.decode(raw);
        Map<String, Object> data = Json.map(Json.tryParse(raw));
        Map<String, Object> token = Json.map(s.map("member_tokens").get(Json.str(data.get("member_token"))));
        if (token.isEmpty() || !Json.str(token.get("member_id")).equals(Json.str(data.get("member_id"))) || Json.num(token.get("expires")) < now()) {
            return error(1, "The member could not be verified");
        }
        Map<String, Object> member = BusinessApi.find(s.list("members"), "member_id", Json.str(data.get("member_id")));
        Map<String, Object> fields = Json.map(member == null ? null : member.get("fields"));
        Map<String, Object> user = Json.obj("userId", "M" + data.get("member_id"), "email", member == null ? data.get("email") : member.get("email"),
                "firstName", Json.str(fields.get("name")), "lastName", Json.str(fields.get("surname")),
                "companyList", new ArrayList<Object>(), "permission", "member");
        return startSession(site, user, ok("userId", user.get("userId"), "firstName", user.get("firstName"),
                "lastName", user.get("lastName"), "companyList", user.get("companyList")));
    }

    private Resp menus(String site, Map<String, Object> session) throws Exception {
        Map<String, Object> m = site(site, "menus.json");
        List<Object> menus = new ArrayList<Object>();
        for (Object o : Json.list(m.get("menus"))) {
            Map<String, Object> menu = Json.map(o);
            List<Object> subs = new ArrayList<Object>();
            for (Object so : Json.list(menu.get("submenus"))) {
                // Entries marked "signed_in" only show for a session.
                if (session != null || !Boolean.TRUE.equals(Json.map(so).remove("signed_in"))) {
                    Json.map(so).remove("signed_in");
                    subs.add(so);
                }
            }
            menu.put("submenus", subs);
            menus.add(menu);
        }
        // The app reads userAvatar on every menu response; "hide" means no avatar (first name only).
        Map<String, Object> resp = ok("menus", menus, "unreadNotifications", 0, "userAvatar",
                session == null || Json.str(session.get("avatar")).isEmpty() ? "hide" : session.get("avatar"));
        if (session != null) {
            resp.putAll(Json.obj("userId", session.get("userId"), "userFirstName", session.get("firstName"),
                    "userLastName", session.get("lastName"), "userEmail", session.get("email"),
                    "userPermission", session.get("permission"), "unreadNotifications", (long) Json.num(session.get("unreadNotifications"))));
        }
        return Resp.json(resp);
    }

    // ---------------------------------------------------------------- forms

    private Resp forms(Req r, String site, String op, Map<String, Object> session) throws Exception {
        Map<String, Object> data = site(site, "forms.json");
        List<Object> all = Json.list(data.get("forms"));
        if (op.startsWith("list")) {
            List<Object> out = new ArrayList<Object>();
            for (Object o : all) {
                Map<String, Object> f = Json.map(o);
                f.remove("formsInfo");
                f.put("submissionCount", mySubmissions(site, Json.str(f.get("id")), session).size());
                if (session != null || Boolean.TRUE.equals(f.get("public"))) out.add(f);
            }
            return Resp.json(ok("forms", out, "categories", data.get("categories")));
        }
        String[] p = op.split("/");
        Map<String, Object> form = BusinessApi.find(all, "id", p[0]);
        if (form == null) return error(1, "Form not found");
        if (session == null && !Boolean.TRUE.equals(form.get("public"))) return error(1, "Please sign in");
        if (p.length > 1 && p[1].equals("data")) {
            return Resp.json(ok("data", Json.obj("formsInfo", form.get("formsInfo"))));
        }
        if (p.length > 1 && p[1].equals("questions")) {
            return Resp.json(ok("data", Json.obj("questions", questions(form))));
        }
        return Resp.notFound();
    }

    private static List<Object> questions(Map<String, Object> form) {
        List<Object> out = new ArrayList<Object>();
        Map<String, Object> info = Json.map(form.get("formsInfo"));
        for (Object po : Json.list(info.get("pages"))) {
            Map<String, Object> page = Json.map(po);
            for (Object qo : Json.list(page.get("questions"))) {
                Map<String, Object> q = Json.map(qo);
                out.add(Json.obj("id", q.get("id"), "questionId", q.get("id"), "pageId", page.get("id"), "title", q.get("title"),
                        "type", q.get("type"), "mode", "", "format", Json.str(q.get("format")), "version", info.get("version")));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- submissions

    private List<Object> mySubmissions(String site, String formId, Map<String, Object> session) {
        List<Object> out = new ArrayList<Object>();
        if (session == null) return out;
        for (Object o : s.list("form_submissions")) {
            Map<String, Object> sub = Json.map(o);
            if (site.equals(sub.get("site")) && Json.str(sub.get("userId")).equals(Json.str(session.get("userId")))
                    && (formId == null || formId.isEmpty() || formId.equals("inbox") || formId.equals(Json.str(sub.get("FormsId"))))) {
                out.add(sub);
            }
        }
        return out;
    }

    private Resp submissions(Req r, String site, String op, Map<String, Object> session) throws Exception {
        List<Object> forms = Json.list(site(site, "forms.json").get("forms"));
        if (op.equals("post")) {
            String raw = r.p("submissionInfo");
            if (!raw.trim().startsWith("{")) raw = Req.decode(raw);
            Map<String, Object> info = Json.map(Json.tryParse(raw));
            Map<String, Object> meta = Json.map(info.get("info"));
            String formId = Json.str(meta.containsKey("formsId") ? meta.get("formsId") : info.get("formsId"));
            Map<String, Object> form = BusinessApi.find(forms, "id", formId);
            if (form == null) return error(1, "Form not found");
            if (session == null && !Boolean.TRUE.equals(form.get("public"))) return error(1, "Please sign in");
            Map<String, Object> answers = Json.map(info.get("userAnswers"));
            for (Object q : questions(form)) {
                Map<String, Object> question = Json.map(q);
                Map<String, Object> def = findQuestion(form, Json.str(question.get("id")));
                if (Boolean.TRUE.equals(def.get("required")) && Json.str(answers.get(Json.str(question.get("id")))).trim().isEmpty()
                        && (int) Json.num(meta.get("formsProgress")) >= 100) {
                    return error(1, "\"" + question.get("title") + "\" needs an answer");
                }
            }
            String id = String.valueOf(s.next("form-submission", 800));
            String title = Json.str(meta.get("formsSubmissionTitle")).isEmpty() ? Json.str(form.get("name")) : Json.str(meta.get("formsSubmissionTitle"));
            s.list("form_submissions").add(Json.obj("id", Long.parseLong(id), "site", site, "FormsId", formId,
                    "SubmissionTitle", title, "Version", form.get("version"), "create_date", now(), "new", true,
                    "userId", session == null ? "" : session.get("userId"), "FirstName", session == null ? "" : session.get("firstName"),
                    "LastName", session == null ? "" : session.get("lastName"), "conductId", info.get("conductId"),
                    "userAnswers", answers, "submissionInfo", info));
            return Resp.json(ok("data", Json.obj("submissionId", id, "formsId", formId)));
        }
        if (session == null) return error(1, "Please sign in");
        List<Object> mine = mySubmissions(site, null, session);
        if (op.equals("forms")) {
            List<Object> out = new ArrayList<Object>();
            int unread = 0;
            for (Object o : forms) {
                Map<String, Object> f = Json.map(o);
                List<Object> subs = mySubmissions(site, Json.str(f.get("id")), session);
                int n = 0;
                for (Object so : subs) if (Boolean.TRUE.equals(Json.map(so).get("new"))) n++;
                unread += n;
                if (!subs.isEmpty()) {
                    out.add(Json.obj("FormsId", f.get("id"), "Title", f.get("name"), "submissionCount", subs.size(),
                            "notificationCount", n, "FormImageUrl", f.get("icon_url"), "viewReportPermission", false));
                }
            }
            return Resp.json(ok("data", Json.obj("totalSubCount", mine.size(), "inboxUnreadCount", unread, "forms", out)));
        }
        if (op.equals("delete") || op.equals("mark-read")) {
            List<String> ids = Arrays.asList(r.p("ids").split(","));
            for (Iterator<Object> it = s.list("form_submissions").iterator(); it.hasNext(); ) {
                Map<String, Object> sub = Json.map(it.next());
                if (!mine.contains(sub)) continue;
                boolean hit = ids.contains(Json.str(sub.get("id"))) || (op.equals("delete") && r.has("formId") && r.p("formId").equals(sub.get("FormsId")));
                if (hit && op.equals("delete")) it.remove();
                if (hit && op.equals("mark-read")) sub.put("new", false);
            }
            return Resp.json(ok());
        }
        if (op.equals("export")) {
            // The chosen submissions (or all of the form's) go to the user by mail as a spreadsheet (CSV).
            List<String> ids = r.has("exportToXLSData") ? Arrays.asList(r.p("exportToXLSData").split(",")) : null;
            Map<String, Object> form = BusinessApi.find(forms, "id", r.p("exportToXLSFormId"));
            if (form == null) return error(1, "Form not found");
            StringBuilder csv = new StringBuilder();
            List<Object> cols = columns(form);
            for (Object c : cols) csv.append(csv.length() == 0 ? "" : ",").append(csvCell(Json.map(c).get("ColumnName")));
            int rows = 0;
            for (Object o : mySubmissions(site, r.p("exportToXLSFormId"), session)) {
                Map<String, Object> sub = Json.map(o);
                if (ids != null && !ids.contains(Json.str(sub.get("id")))) continue;
                csv.append("\n");
                for (int i = 0; i < cols.size(); i++) csv.append(i == 0 ? "" : ",").append(csvCell(columnValue(Json.map(cols.get(i)), sub)));
                rows++;
            }
            if (rows == 0) return error(1, "No submissions to export");
            s.list("form_mail").add(Json.obj("to", session.get("email"), "subject", form.get("name") + " submissions",
                    "message", "", "attachment", form.get("name") + ".csv", "content", csv.toString()));
            return Resp.json(ok());
        }
        if (op.equals("email")) {
            List<Object> to = new ArrayList<Object>();
            for (String a : r.p("mail").split(";")) {
                if (!a.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(1, "Invalid e-mail address");
                to.add(a.trim());
            }
            s.list("form_mail").add(Json.obj("to", to, "from", session.get("email"), "subject", r.p("subject"),
                    "message", r.p("message"), "attachments", Json.tryParse(r.p("attachments"))));
            return Resp.json(ok());
        }
        String[] p = op.split("/");
        if (p.length == 2 && p[1].equals("columns")) {
            Map<String, Object> form = BusinessApi.find(forms, "id", p[0]);
            if (form == null) return error(1, "Form not found");
            return Resp.json(ok("data", Json.obj("submissionColumns", columns(form))));
        }
        if (p.length == 2 && p[1].equals("list")) {
            String formId = r.has("formId") ? r.p("formId") : p[0];
            List<Object> subs = mySubmissions(site, formId, session);
            // The list filter (refineJson): submitted between start and end, title, completeness, order.
            Map<String, Object> refine = Json.map(Json.tryParse(r.p("refineJson")));
            long start = refineTime(refine.get("start")), end = refineTime(refine.get("end"));
            List<Object> out = new ArrayList<Object>();
            for (int k = 0; k < subs.size(); k++) {
                Map<String, Object> sub = Json.map(subs.get("oldest first".equalsIgnoreCase(Json.str(refine.get("order"))) ? k : subs.size() - 1 - k));
                long created = (long) Json.num(sub.get("create_date"));
                if ((start > 0 && created < start) || (end > 0 && created > end)) continue;
                if (!Json.str(refine.get("title")).isEmpty() && !Json.str(sub.get("SubmissionTitle")).toLowerCase().contains(Json.str(refine.get("title")).toLowerCase())) continue;
                int progress = (int) Json.num(Json.map(Json.map(sub.get("submissionInfo")).get("info")).get("formsProgress"));
                String completeness = Json.str(refine.get("completeness"));
                if (completeness.equalsIgnoreCase("completed") && progress < 100 || completeness.equalsIgnoreCase("incomplete") && progress >= 100) continue;
                Map<String, Object> form = BusinessApi.find(forms, "id", Json.str(sub.get("FormsId")));
                List<Object> values = new ArrayList<Object>();
                for (Object c : columns(form)) {
                    values.add(Json.arr(columnValue(Json.map(c), sub)));
                }
                String view = "https://" + s.httpsHost() + "/forms/" + site + "/submission/" + sub.get("id");
                out.add(Json.obj("id", sub.get("id"), "SubmissionTitle", sub.get("SubmissionTitle"), "FormsId", sub.get("FormsId"),
                        "new", sub.get("new"), "FirstName", sub.get("FirstName"), "LastName", sub.get("LastName"),
                        "Version", sub.get("Version"), "create_date", sub.get("create_date"), "isPermitted", true,
                        "viewAnswersLinkFull", view, "viewPDFLink", "", "editLink", "", "columns", values));
            }
            int skip = (int) Json.num(r.p("skip"));
            List<Object> pageList = out.subList(Math.min(skip, out.size()), Math.min(out.size(), skip + PAGE));
            return Resp.json(ok("data", Json.obj("submissions", new ArrayList<Object>(pageList))));
        }
        if (p.length == 2 && p[1].equals("data")) {
            Map<String, Object> sub = BusinessApi.find(mine, "id", p[0]);
            if (sub == null) return error(1, "Submission not found");
            Map<String, Object> form = BusinessApi.find(forms, "id", Json.str(sub.get("FormsId")));
            return Resp.json(ok("data", Json.obj("formsInfo", form == null ? null : form.get("formsInfo")), "submissionInfo", sub.get("submissionInfo")));
        }
        return Resp.notFound();
    }

    private static String columnValue(Map<String, Object> col, Map<String, Object> sub) {
        Object v = "formtitle".equals(col.get("ColumnType")) ? sub.get("SubmissionTitle")
                : "submitter".equals(col.get("ColumnType")) ? (Json.str(sub.get("FirstName")) + " " + Json.str(sub.get("LastName"))).trim()
                : Json.map(sub.get("userAnswers")).get(Json.str(col.get("QuestionId")));
        return Json.str(v);
    }

    private static String csvCell(Object o) {
        return "\"" + Json.str(o).replace("\"", "\"\"") + "\"";
    }

    /** A filter's date-time ("yyyy-MM-dd HH:mm", or the older "M/d/yyyy h:mm a") in epoch seconds; 0 when empty. */
    private static long refineTime(Object o) {
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm", "M/d/yyyy h:mm a"}) {
            try {
                return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).parse(Json.str(o)).getTime() / 1000;
            } catch (java.text.ParseException e) {
                // next pattern
            }
        }
        return 0;
    }

    private static String html(Object o) {
        return Json.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, Object> findQuestion(Map<String, Object> form, String id) {
        for (Object po : Json.list(Json.map(form.get("formsInfo")).get("pages"))) {
            Map<String, Object> q = BusinessApi.find(Json.list(Json.map(po).get("questions")), "id", id);
            if (q != null) return q;
        }
        return new LinkedHashMap<String, Object>();
    }

    private static List<Object> columns(Map<String, Object> form) {
        List<Object> cols = new ArrayList<Object>();
        if (form == null) return cols;
        long formId = (long) Json.num(form.get("id"));
        cols.add(Json.obj("id", 1, "FormId", formId, "PageId", 0, "QuestionId", 0, "ColumnName", "Title", "ColumnType", "formtitle", "ColumnOrder", 1));
        cols.add(Json.obj("id", 2, "FormId", formId, "PageId", 0, "QuestionId", 0, "ColumnName", "Submitted by", "ColumnType", "submitter", "ColumnOrder", 2));
        int order = 3;
        for (Object q : questions(form)) {
            Map<String, Object> question = Json.map(q);
            cols.add(Json.obj("id", order, "FormId", formId, "PageId", question.get("pageId"), "QuestionId", question.get("id"),
                    "ColumnName", question.get("title"), "ColumnType", "question", "ColumnOrder", order));
            order++;
        }
        return cols;
    }

    // ---------------------------------------------------------------- filters and answers

    private Resp filters(Req r, String site, String op, Map<String, Object> session) {
        if (session == null) return error(1, "Please sign in");
        List<Object> filters = s.list("form_filters");
        String user = Json.str(session.get("userId"));
        if (op.equals("filters/save")) {
            filters.add(Json.obj("id", s.next("form-filter", 0), "site", site, "userId", user, "formId", r.p("formId"),
                    "optionName", r.p("filterTitle"), "optionsJson", r.p("optionsJson")));
            return Resp.json(ok());
        }
        if (op.equals("filters/delete")) {
            for (Iterator<Object> it = filters.iterator(); it.hasNext(); ) {
                Map<String, Object> f = Json.map(it.next());
                if (user.equals(f.get("userId")) && r.p("filterId").equals(Json.str(f.get("id")))) it.remove();
            }
            return Resp.json(ok());
        }
        String formId = op.substring(op.lastIndexOf('/') + 1);
        List<Object> out = new ArrayList<Object>();
        for (Object o : filters) {
            Map<String, Object> f = Json.map(o);
            if (site.equals(f.get("site")) && user.equals(f.get("userId")) && formId.equals(f.get("formId"))) {
                out.add(Json.obj("id", f.get("id"), "optionName", f.get("optionName"), "userId", user, "optionsJson", f.get("optionsJson")));
            }
        }
        return Resp.json(ok("data", Json.obj("filters", out)));
    }

    /** Distinct answers given so far to one question of a form. */
    private Resp answers(Req r, String site) {
        List<Object> out = new ArrayList<Object>();
        List<String> seen = new ArrayList<String>();
        for (Object o : s.list("form_submissions")) {
            Map<String, Object> sub = Json.map(o);
            if (!site.equals(sub.get("site")) || !r.p("formId").equals(Json.str(sub.get("FormsId")))) continue;
            String v = Json.str(Json.map(sub.get("userAnswers")).get(r.p("questionId")));
            if (!v.isEmpty() && !seen.contains(v)) {
                seen.add(v);
                out.add(Json.obj("val", v));
            }
        }
        return Resp.json(ok("data", Json.obj("answers", out)));
    }
}
