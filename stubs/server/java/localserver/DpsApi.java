/*
 * Stands in for the DPS (Payment Express) card gateway that com.belrinix.dpslibrary calls:
 * PxPost (POST /pxpost.aspx, a <Txn> request) and PxPay (POST /pxaccess/pxpay.aspx with a
 * <GenerateRequest> or <ProcessResponse>, and the hosted card page it hands out). It reads the
 * request, checks the merchant's credentials (data/dps.json) and the card, and records each
 * transaction; no payment is ever approved and no billing id is ever issued.
 */
package localserver;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

final class DpsApi {

    private final LocalServer s;

    DpsApi(LocalServer s) {
        this.s = s;
    }

    Resp handle(Req r) throws Exception {
        if (r.path.equals("/pxpost.aspx")) return pxPost(xml(r.body));
        if (r.path.equals("/pxaccess/pxpay.aspx")) {
            Map<String, String> in = xml(r.body);
            if ("GenerateRequest".equals(in.get("#root"))) return generateRequest(in);
            if ("ProcessResponse".equals(in.get("#root"))) return processResponse(in);
            return xmlResp("Request", Json.obj("valid", "0"), Json.obj("URI", null, "ResponseText", "Invalid request"));
        }
        if (r.path.equals("/pxaccess/pxpay/pay")) return hostedPage(r);
        return Resp.notFound();
    }

    // ---------------------------------------------------------------- PxPost

    private Resp pxPost(Map<String, String> in) throws Exception {
        Map<String, Object> account = account("username", in.get("PostUsername"));
        String declined;
        if (account == null || !Json.str(account.get("password")).equals(in.get("PostPassword"))) {
            declined = "INVALID POST USERNAME OR PASSWORD";
        } else if (!in.containsKey("TxnType") || !in.get("TxnType").matches("Auth|Purchase|Validate")) {
            declined = "INVALID TRANSACTION TYPE";
        } else if (!validAmount(in.get("Amount"))) {
            declined = "INVALID AMOUNT";
        } else if (in.containsKey("DpsBillingId")) {
            // Billing ids come only with an approved transaction, which this gateway never gives.
            declined = "INVALID DPS BILLING ID";
        } else {
            declined = cardProblem(in.get("CardNumber"), in.get("DateExpiry"), in.get("Cvc2"));
        }
        String ref = record(in.get("MerchantReference"), in.get("Amount"), in.get("InputCurrency"), in.get("CardNumber"), declined);
        String reco = declined.equals("DECLINED") ? "51" : "QK";
        Map<String, Object> tx = Json.obj("Authorized", "0", "ReCo", reco, "CardName", cardName(in.get("CardNumber")),
                "CardNumber", masked(in.get("CardNumber")), "DateExpiry", in.get("DateExpiry"), "MerchantReference", in.get("MerchantReference"),
                "DpsTxnRef", ref, "DpsBillingId", "");
        Map<String, Object> body = Json.obj("Transaction", tx, "ReCo", reco, "ResponseText", declined,
                "HelpText", "Transaction Declined", "Success", "0", "DpsTxnRef", ref, "TxnRef", in.get("MerchantReference"));
        return xmlResp("Txn", null, body);
    }

    // ---------------------------------------------------------------- PxPay

    private Resp generateRequest(Map<String, String> in) throws Exception {
        Map<String, Object> account = account("pxpay_username", in.get("PxPayUserId"));
        if (account == null || !Json.str(account.get("pxpay_key")).equals(in.get("PxPayKey"))) {
            return xmlResp("Request", Json.obj("valid", "0"), Json.obj("URI", "Invalid Key"));
        }
        if (!validAmount(in.get("AmountInput")) || !in.containsKey("UrlSuccess") || !in.containsKey("UrlFail")) {
            return xmlResp("Request", Json.obj("valid", "0"), Json.obj("URI", "Invalid request"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.map("dps_pxpay_requests").put(token, new LinkedHashMap<String, Object>(in));
        return xmlResp("Request", Json.obj("valid", "1"), Json.obj("URI", s.baseUrl() + "pxaccess/pxpay/pay?userid="
                + in.get("PxPayUserId") + "&request=" + token));
    }

    /** The hosted card page: a card form; what is sent is checked, then declined to UrlFail. */
    private Resp hostedPage(Req r) throws Exception {
        Map<String, Object> req = Json.map(s.map("dps_pxpay_requests").get(r.p("request")));
        if (req.isEmpty()) return Resp.text(404, "text/html; charset=utf-8", "<p>Unknown payment request</p>");
        if (!r.method.equals("POST")) {
            return Resp.text(200, "text/html; charset=utf-8", "<html><body><form method=\"post\">"
                    + "<p>" + req.get("MerchantReference") + ": " + req.get("CurrencyInput") + " " + req.get("AmountInput") + "</p>"
                    + "<input name=\"CardNumber\"/><input name=\"DateExpiry\"/><input name=\"Cvc2\"/>"
                    + "<button type=\"submit\">Submit</button></form></body></html>");
        }
        String declined = cardProblem(r.p("CardNumber"), r.p("DateExpiry"), r.p("Cvc2"));
        req.put("result", record(Json.str(req.get("MerchantReference")), Json.str(req.get("AmountInput")),
                Json.str(req.get("CurrencyInput")), r.p("CardNumber"), declined));
        req.put("card", r.p("CardNumber"));
        return Resp.redirect(Json.str(req.get("UrlFail")) + "?result=" + r.p("request"));
    }

    private Resp processResponse(Map<String, String> in) throws Exception {
        Map<String, Object> account = account("pxpay_username", in.get("PxPayUserId"));
        Map<String, Object> req = Json.map(s.map("dps_pxpay_requests").get(in.get("Response")));
        if (account == null || !Json.str(account.get("pxpay_key")).equals(in.get("PxPayKey"))) {
            return xmlResp("Response", Json.obj("valid", "0"), Json.obj("Success", "0", "ResponseText", "Invalid Key"));
        }
        if (req.isEmpty() || !req.containsKey("result")) {
            return xmlResp("Response", Json.obj("valid", "0"), Json.obj("Success", "0", "ResponseText", "Invalid Response"));
        }
        Map<String, Object> tx = find(Json.str(req.get("result")));
        return xmlResp("Response", Json.obj("valid", "1"), Json.obj("Success", "0", "TxnType", req.get("TxnType"),
                "CurrencyInput", req.get("CurrencyInput"), "MerchantReference", req.get("MerchantReference"),
                "CardName", cardName(Json.str(req.get("card"))), "CardNumber", masked(Json.str(req.get("card"))),
                "DpsTxnRef", req.get("result"), "ResponseText", tx.get("response_text")));
    }

    // ---------------------------------------------------------------- rules

    /** What is wrong with the card, or "DECLINED" when nothing is: the gateway approves nothing. */
    static String cardProblem(String number, String expiry, String cvc) {
        if (number == null || !number.matches("\\d{12,19}") || !luhn(number)) return "INVALID CARD NUMBER";
        if (expiry == null || !expiry.matches("(0[1-9]|1[0-2])\\d\\d")) return "INVALID EXPIRY DATE";
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(expiry.substring(2)) + 2000, month = Integer.parseInt(expiry.substring(0, 2));
        if (year < now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1)) return "CARD EXPIRED";
        if (cvc != null && !cvc.matches("\\d{3,4}")) return "INVALID CVC";
        return "DECLINED";
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static boolean validAmount(String amount) {
        try {
            return amount != null && Double.parseDouble(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String cardName(String number) {
        if (number == null || number.isEmpty()) return "";
        if (number.startsWith("4")) return "Visa";
        if (number.matches("5[1-5].*|2[2-7].*")) return "MasterCard";
        if (number.matches("3[47].*")) return "Amex";
        if (number.matches("3[068].*")) return "Diners";
        return "Unknown";
    }

    private static String masked(String number) {
        if (number == null || number.length() < 10) return "";
        return number.substring(0, 6) + new String(new char[number.length() - 8]).replace('\0', '.') + number.substring(number.length() - 2);
    }

    /** Keeps the (declined) transaction and returns its DpsTxnRef. */
    private String record(String merchantRef, String amount, String currency, String card, String responseText) {
        String ref = String.format("%016x", s.next("dps-txn", 0x6000000L));
        s.list("dps_transactions").add(Json.obj("dps_txn_ref", ref, "merchant_reference", merchantRef, "amount", amount,
                "currency", currency, "card_number", masked(card), "success", false, "response_text", responseText));
        return ref;
    }

    private Map<String, Object> find(String ref) {
        Map<String, Object> t = BusinessApi.find(s.list("dps_transactions"), "dps_txn_ref", ref);
        return t == null ? new LinkedHashMap<String, Object>() : t;
    }

    private Map<String, Object> account(String key, String value) throws Exception {
        if (value == null) return null;
        return BusinessApi.find(Json.list(Json.map(s.data("dps.json")).get("accounts")), key, value);
    }

    // ---------------------------------------------------------------- XML

    /** The root's name (under "#root") and the text of its direct child elements. */
    private static Map<String, String> xml(String body) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(LocalServer.UTF8))).getDocumentElement();
            out.put("#root", root.getTagName());
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) out.put(((Element) n).getTagName(), n.getTextContent().trim());
            }
        } catch (Exception e) {
            out.put("#root", "");
        }
        return out;
    }

    private static Resp xmlResp(String root, Map<String, Object> attributes, Map<String, Object> children) {
        StringBuilder b = new StringBuilder();
        element(b, root, attributes, children);
        return Resp.text(200, "text/xml; charset=utf-8", b.toString());
    }

    private static void element(StringBuilder b, String name, Map<String, Object> attributes, Object content) {
        b.append('<').append(name);
        if (attributes != null) {
            for (Map.Entry<String, Object> a : attributes.entrySet()) b.append(' ').append(a.getKey()).append("=\"").append(escape(Json.str(a.getValue()))).append('"');
        }
        b.append('>');
        if (content instanceof Map) {
            for (Map.Entry<String, Object> e : Json.map(content).entrySet()) element(b, e.getKey(), null, e.getValue());
        } else {
            b.append(escape(Json.str(content)));
        }
        b.append("</").append(name).append('>');
    }

    private static String escape(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
