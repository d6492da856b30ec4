/*
 * Stands in for the business's server: the V3 API (/v3/...) for the ticket shop, bookings,
 * checkout (payment methods, discount codes, mobile checkout), payment settings and device
 * registration. Carts, transactions and bookings are kept in the server's store. No payment
 * gateway stands behind it: only a free cart is completed; the payment for any other is declined.
 */
package localserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

final class CheckoutApi {

    private final LocalServer s;

    CheckoutApi(LocalServer s) {
        this.s = s;
    }

    /** V3 answers always come with HTTP 200 and the outcome in "status" (code and message). */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("status", Json.obj("code", 200, "message", "OK"));
        m.putAll(Json.obj(kv));
        return m;
    }

    static Resp fail(int code, String message) {
        return Resp.json(Json.obj("status", Json.obj("code", code, "message", message)));
    }

    Resp handle(Req r) throws Exception {
        String p = r.path.substring("/v3/".length());
        if (p.startsWith("tickets/")) return tickets(r, p.substring("tickets/".length()));
        if (p.startsWith("booking/")) return booking(r, p.substring("booking/".length()));
        if (p.startsWith("mobilecheckout/")) return mobileCheckout(r, p.substring("mobilecheckout/".length()));
        return business(r, p);
    }

    private Map<String, Object> businessData(String rid) throws Exception {
        return s.hasBusiness(rid) ? Json.map(s.data(rid + "/business.json")) : null;
    }

    // ---------------------------------------------------------------- business-wide

    private Resp business(Req r, String p) throws Exception {
        if (p.equals("business/payment-settings")) {
            Map<String, Object> b = businessData(r.p("id"));
            return b == null ? fail(404, "Unknown business") : Resp.json(ok("payment_settings", b.get("payment_settings")));
        }
        if (p.equals("checkout/payment-methods")) {
            Map<String, Object> b = businessData(r.p("user_id"));
            return b == null ? fail(404, "Unknown business") : Resp.json(ok("methods", b.get("payment_methods")));
        }
        if (p.equals("discounts/check-code")) {
            Map<String, Object> code = discount(r.p("bid"), r.p("type"), r.p("code"));
            if (code == null) return fail(404, "This discount code is not valid");
            Map<String, Object> resp = ok();
            resp.putAll(code);
            resp.remove("applies_to");
            return Resp.json(resp);
        }
        if (p.equals("azure-ad/register-device")) {
            if (!s.hasBusiness(r.p("bid")) || !r.has("device")) return fail(400, "Missing business or device");
            s.map("ad_devices").put(r.p("bid") + "|" + r.p("device"), Json.obj("user", r.p("user"), "os", r.p("os"), "agent", r.headers.getFirst("User-Agent")));
            return Resp.json(ok());
        }
        return Resp.notFound();
    }

    private Map<String, Object> discount(String rid, String type, String code) throws Exception {
        Map<String, Object> b = businessData(rid);
        if (b == null || code == null) return null;
        for (Object o : Json.list(b.get("discount_codes"))) {
            Map<String, Object> d = Json.map(o);
            if (code.equalsIgnoreCase(Json.str(d.get("code"))) && (type.isEmpty() || Json.list(d.get("applies_to")).contains(type))) return d;
        }
        return null;
    }

    /** Discount on a total, worked out as the app does (percentage or fixed, above a threshold). */
    private static double discountOn(Map<String, Object> d, double total) {
        if (d == null) return 0;
        double amount = Json.num(d.get("amount"));
        if (amount <= 0 || Json.num(d.get("threshold")) >= total) return 0;
        return Math.min(total, "0".equals(Json.str(d.get("type"))) ? amount * total / 100 : amount);
    }

    /**
     * A ticket cart's total after a discount, as the app works it out: where the prices include
     * tax, the discount comes off the price before tax and the tax is worked out again on the rest.
     */
    private double discounted(String rid, double total, Map<String, Object> d) throws Exception {
        Map<String, Object> p = Json.map(businessData(rid).get("payment_settings"));
        double rate = Json.num(p.get("tax_enabled")) == 1 ? Json.num(p.get("tax_percent")) / 100 : 0;
        boolean inclusive = Json.num(p.get("tax_inclusive")) == 1;
        double net = inclusive ? total - cents(total - total / (1 + rate)) : total;
        double off = cents(discountOn(d, net));
        return inclusive && off != 0 ? net - off + cents((net - off) * rate) : total - off;
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    // ---------------------------------------------------------------- tickets

    private Map<String, Object> ticketData(String rid) throws Exception {
        return Json.map(s.data(rid + "/tickets.json"));
    }

    private Map<String, Object> ticketCart(String cartId) {
        Map<String, Object> carts = s.map("ticket_carts");
        Map<String, Object> cart = Json.map(carts.get(cartId));
        carts.put(cartId, cart);
        if (!cart.containsKey("items")) cart.put("items", new LinkedHashMap<String, Object>());
        return cart;
    }

    private Resp tickets(Req r, String op) throws Exception {
        String cartId = r.p("cart_id");
        if (op.equals("list")) {
            if (!s.hasBusiness(r.p("user_id"))) return fail(404, "Unknown business");
            return Resp.json(ok("tickets", ticketData(r.p("user_id")).get("tickets")));
        }
        if (op.equals("history/transactions")) {
            List<Object> out = new ArrayList<Object>();
            String member = r.p("member_id");
            for (Object o : s.list("ticket_transactions")) {
                Map<String, Object> t = Json.map(o);
                boolean mine = !member.isEmpty() && !member.equals("0") ? member.equals(Json.str(t.get("member_key")))
                        : r.p("udid").equals(t.get("udid"));
                if (mine) out.add(0, history(t));
            }
            return Resp.json(ok("transactions", out));
        }
        if (op.equals("history/transaction-details") || op.equals("confirmation")) {
            Map<String, Object> t = BusinessApi.find(s.list("ticket_transactions"), "reference", r.p("tref"));
            return t == null ? fail(404, "Transaction not found") : Resp.json(ok("order_info", orderInfo(t)));
        }
        if (cartId.isEmpty()) return fail(400, "Missing cart_id");
        Map<String, Object> cart = ticketCart(cartId);
        Map<String, Object> items = Json.map(cart.get("items"));
        String ticketId = r.p("ticket_id");
        if (op.equals("emptycart")) {
            items.clear();
            return Resp.json(ok());
        }
        if (op.equals("removecart")) {
            if (items.remove(ticketId) == null) return fail(404, "Ticket is not in the cart");
            return Resp.json(ok());
        }
        if (op.equals("addcart")) {
            Map<String, Object> ticket = findTicket(ticketId);
            if (ticket == null) return fail(404, "Ticket not found");
            if (cart.containsKey("rid") && !cart.get("rid").equals(ticket.get("rid"))) return fail(409, "The cart holds another business's tickets");
            cart.put("rid", ticket.get("rid"));
            long qty = r.has("quantity") ? (long) Json.num(r.p("quantity")) : (long) Json.num(items.get(ticketId)) + 1;
            if (qty <= 0) items.remove(ticketId);
            else items.put(ticketId, qty);
            return Resp.json(ok());
        }
        if (op.equals("listcart")) {
            // The app takes an empty cart (or a ticket not in it) from an unsuccessful answer.
            Map<String, Object> view = cartView(cart, r.has("ticket_id") ? ticketId : null);
            if (Json.list(view.get("cart_items")).isEmpty()) return fail(404, "The cart is empty");
            return Resp.json(ok("cart", view));
        }
        if (op.equals("prepaymentresponse")) {
            if (items.isEmpty()) return fail(400, "The cart is empty");
            String tref = "T" + s.next("ticket-ref", 70000);
            cart.put("reference", tref);
            return Resp.json(ok("reference", tref));
        }
        if (op.equals("paymentresponse")) {
            if (items.isEmpty()) return fail(400, "The cart is empty");
            String rid = Json.str(cart.get("rid"));
            double total = discounted(rid, Json.num(cartView(cart, null).get("cart_total")), discount(rid, "tickets", r.p("discount_code")));
            String tref = r.has("tref") ? r.p("tref") : "T" + s.next("ticket-ref", 70000);
            if (total > 0.005) return fail(402, "The payment was declined");
            Map<String, Object> t = completeTickets(cart, tref, total, r.p("member_id"), r.p("udid"),
                    r.p("payment_method"), r.p("billing_info"));
            return Resp.json(ok("reference", t.get("reference"), "userAgent", ""));
        }
        return Resp.notFound();
    }

    private Map<String, Object> findTicket(String id) throws Exception {
        java.io.File[] dirs = s.dataDir.toFile().listFiles();
        if (dirs == null) return null;
        for (java.io.File d : dirs) {
            if (!s.hasBusiness(d.getName())) continue;
            Object data = s.data(d.getName() + "/tickets.json");
            if (data == null) continue;
            Map<String, Object> t = BusinessApi.find(Json.list(Json.map(data).get("tickets")), "id", id);
            if (t != null) {
                t.put("rid", d.getName());
                return t;
            }
        }
        return null;
    }

    private Map<String, Object> cartView(Map<String, Object> cart, String onlyTicket) throws Exception {
        List<Object> lines = new ArrayList<Object>();
        double total = 0;
        Map<String, Object> data = cart.containsKey("rid") ? ticketData(Json.str(cart.get("rid"))) : new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : Json.map(cart.get("items")).entrySet()) {
            Map<String, Object> t = BusinessApi.find(Json.list(data.get("tickets")), "id", e.getKey());
            if (t == null || (onlyTicket != null && !onlyTicket.equals(e.getKey()))) continue;
            long qty = (long) Json.num(e.getValue());
            total += Json.num(t.get("price")) * qty;
            lines.add(Json.obj("ticket_id", (long) Json.num(e.getKey()), "name", t.get("name"), "price", Json.num(t.get("price")), "quantity", qty));
        }
        return Json.obj("cart_items", lines, "cart_total", Math.round(total * 100) / 100.0,
                "currency_symbol_native", data.get("currency_symbol_native"), "decimal_format", data.get("decimal_format"),
                "price_currency", data.get("price_currency"));
    }

    private Map<String, Object> completeTickets(Map<String, Object> cart, String tref, double total, String memberId,
                                                String udid, String method, String billing) throws Exception {
        String rid = Json.str(cart.get("rid"));
        Map<String, Object> data = ticketData(rid);
        long now = System.currentTimeMillis() / 1000;
        List<Object> sold = new ArrayList<Object>();
        List<Object> usable = new ArrayList<Object>();
        for (Map.Entry<String, Object> e : Json.map(cart.get("items")).entrySet()) {
            Map<String, Object> t = BusinessApi.find(Json.list(data.get("tickets")), "id", e.getKey());
            if (t == null) continue;
            long qty = (long) Json.num(e.getValue());
            long expiry = now + (long) Json.num(t.get("expiry_days")) * 86400;
            Map<String, Object> line = Json.obj("id", String.valueOf(s.next("ticket-line", 9000)), "ticket_id", e.getKey(),
                    "name", t.get("name"), "price", Json.num(t.get("price")), "qty", qty, "subtotal", Json.num(t.get("price")) * qty,
                    "currency", t.get("price_currency"), "created", now, "type", t.get("type"), "usages", t.get("usages"),
                    "usages_left", t.get("usages"), "expiry_days", t.get("expiry_days"), "period_expiry", 0,
                    "ticket_expiry", expiry, "transaction_id", tref);
            sold.add(line);
            for (int k = 0; k < qty; k++) {
                Map<String, Object> one = Json.map(Json.copy(line));
                String hash = UUID.randomUUID().toString().replace("-", "");
                one.put("qty", 1);
                one.put("subtotal", Json.num(t.get("price")));
                one.put("ticket_hash", hash);
                one.put("qr_code", s.baseUrl() + "images/qr-" + hash + ".png");
                one.put("type_string", t.get("type_string"));
                one.put("period_type_string", t.get("period_type_string"));
                one.put("expiry_type_string", t.get("expiry_type_string"));
                one.put("ticket_expiry_string", BusinessApi.day(new Date(expiry * 1000)));
                usable.add(one);
            }
        }
        Map<String, Object> tx = Json.obj("reference", tref, "rid", rid, "date", now, "total", Math.round(total * 100) / 100.0,
                "member_key", memberId, "udid", udid, "payment_method", method, "billing_info", billing,
                "currency", data.get("price_currency"), "currency_symbol", data.get("currency_symbol_native"),
                "decimal_format", data.get("decimal_format"), "business_name", data.get("business_name"),
                "invoice_header", data.get("invoice_header"), "invoice_footer", data.get("invoice_footer"),
                "logo_image", data.get("logo_image"), "sold_tickets", sold, "tickets", usable);
        s.list("ticket_transactions").add(tx);
        Json.map(cart.get("items")).clear();
        cart.remove("reference");
        return tx;
    }

    private Map<String, Object> orderInfo(Map<String, Object> t) {
        return Json.obj("billing_info", t.get("billing_info"), "business_name", t.get("business_name"),
                "currency", t.get("currency"), "currency_symbol", t.get("currency_symbol"), "date", t.get("date"),
                "decimal_format", (int) Json.num(t.get("decimal_format")), "invoice_footer", t.get("invoice_footer"),
                "invoice_header", t.get("invoice_header"), "logo_image", t.get("logo_image"),
                "member_id", t.get("member_key"), "message", "Thank you for your purchase",
                "payment_method", t.get("payment_method"), "qr_code", s.baseUrl() + "images/qr-" + t.get("reference") + ".png",
                "reference", t.get("reference"), "sold_tickets", t.get("sold_tickets"), "tickets", t.get("tickets"),
                "total", t.get("total"));
    }

    private Map<String, Object> history(Map<String, Object> t) {
        return Json.obj("reference", t.get("reference"), "date", t.get("date"), "timezone", "12", "usedst", "1",
                "logo_url", t.get("logo_image"), "qr_code", s.baseUrl() + "images/qr-" + t.get("reference") + ".png",
                "invoice_header", t.get("invoice_header"), "invoice_footer", t.get("invoice_footer"), "tnc_url", "",
                "business_name", t.get("business_name"), "decimal_format", Json.str(t.get("decimal_format")),
                "billing_info", t.get("billing_info"), "total", t.get("total"), "currency", t.get("currency"),
                "currency_symbol_native", t.get("currency_symbol"), "payment_method", t.get("payment_method"),
                "member_id", (long) Json.num(t.get("member_key")), "message", "", "tickets", t.get("tickets"),
                "sold_tickets", t.get("sold_tickets"));
    }

    // ---------------------------------------------------------------- bookings

    private static final String DATE = "yyyy-MM-dd";

    private Map<String, Object> bookingData(String rid) throws Exception {
        return Json.map(s.data(rid + "/booking.json"));
    }

    /** Finds a booking item in any business; the business id is added as "rid". */
    private Map<String, Object> findBookingItem(String id) throws Exception {
        java.io.File[] dirs = s.dataDir.toFile().listFiles();
        if (dirs == null) return null;
        for (java.io.File d : dirs) {
            if (!s.hasBusiness(d.getName()) || s.dataText(d.getName() + "/booking.json") == null) continue;
            Map<String, Object> data = bookingData(d.getName());
            Map<String, Object> item = BusinessApi.find(Json.list(data.get("items")), "id", id);
            if (item != null) {
                item.put("rid", d.getName());
                item.put("category", BusinessApi.find(Json.list(data.get("categories")), "id", Json.str(item.get("booking_category_id"))));
                return item;
            }
        }
        return null;
    }

    private static Date date(String s, String format) {
        try {
            return s == null || s.isEmpty() ? null : new SimpleDateFormat(format, Locale.ENGLISH).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Minutes since midnight of "HH:mm[:ss]" (24-hour), or -1. */
    private static int minutes(String t) {
        if (t == null || !t.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) return -1;
        String[] p = t.split(":");
        return Integer.parseInt(p[0]) % 24 * 60 + Integer.parseInt(p[1]);
    }

    /** True when two bookings of the same item overlap (dates inclusive, times when both have them). */
    private static boolean overlaps(Map<String, Object> a, Map<String, Object> b) {
        String aStart = Json.str(a.get("start_date")), aEnd = Json.str(a.get("end_date")).isEmpty() ? aStart : Json.str(a.get("end_date"));
        String bStart = Json.str(b.get("start_date")), bEnd = Json.str(b.get("end_date")).isEmpty() ? bStart : Json.str(b.get("end_date"));
        if (aEnd.compareTo(bStart) < 0 || bEnd.compareTo(aStart) < 0) return false;
        int as = minutes(Json.str(a.get("start_time"))), bs = minutes(Json.str(b.get("start_time")));
        if (as < 0 || bs < 0) return true;
        int ae = minutes(Json.str(a.get("end_time"))), be = minutes(Json.str(b.get("end_time")));
        if (ae < 0) ae = as + 1;
        if (be < 0) be = bs + 1;
        return as < be && bs < ae;
    }

    private List<Object> bookedSlots(String itemId) {
        return BusinessApi.filter(s.list("bookings"), "booking_item_id", itemId);
    }

    private Resp booking(Req r, String op) throws Exception {
        if (op.equals("categories")) {
            if (!s.hasBusiness(r.p("user_id"))) return fail(404, "Unknown business");
            String q = r.p("search").toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<Object>();
            for (Object o : Json.list(bookingData(r.p("user_id")).get("categories"))) {
                Map<String, Object> c = Json.map(o);
                if ((Json.str(c.get("name")) + " " + Json.str(c.get("description"))).toLowerCase(Locale.ROOT).contains(q)) out.add(c);
            }
            return Resp.json(ok("booking_categories", out));
        }
        if (op.equals("items")) {
            for (java.io.File d : listBusinesses()) {
                Map<String, Object> data = bookingData(d.getName());
                Map<String, Object> cat = BusinessApi.find(Json.list(data.get("categories")), "id", r.p("booking_category_id"));
                if (cat == null) continue;
                Map<String, Object> wanted = Json.obj("start_date", r.p("start_date"), "end_date", r.p("end_date"),
                        "start_time", r.p("start_time"), "end_time", r.p("end_time"));
                List<Object> out = new ArrayList<Object>();
                for (Object o : BusinessApi.filter(Json.list(data.get("items")), "booking_category_id", r.p("booking_category_id"))) {
                    Map<String, Object> item = Json.map(o);
                    boolean free = true;
                    if (r.has("start_date")) {
                        for (Object b : bookedSlots(Json.str(item.get("id")))) if (overlaps(wanted, Json.map(b))) free = false;
                    }
                    item.remove("sessions");
                    if (free) out.add(item);
                }
                return Resp.json(ok("category", cat, "booking_items", out));
            }
            return fail(404, "Category not found");
        }
        if (op.equals("list") || op.equals("get_fixed_sessions")) {
            Map<String, Object> item = findBookingItem(r.has("item") ? r.p("item") : r.p("booking_item_id"));
            if (item == null) return fail(404, "Booking item not found");
            if (op.equals("get_fixed_sessions")) {
                Map<String, Object> sessions = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, Object> e : Json.map(item.get("sessions")).entrySet()) {
                    Map<String, Object> slot = Json.obj("start_date", r.p("date"), "start_time", e.getValue() + ":00");
                    boolean taken = false;
                    for (Object b : bookedSlots(Json.str(item.get("id")))) if (overlaps(slot, Json.map(b))) taken = true;
                    if (!taken) sessions.put(e.getKey(), e.getValue());
                }
                return Resp.json(ok("sessions", sessions));
            }
            List<Object> booked = new ArrayList<Object>();
            for (Object o : bookedSlots(Json.str(item.get("id")))) {
                Map<String, Object> b = Json.map(o);
                booked.add(Json.obj("date", b.get("start_date"), "stringEndDate", b.get("end_date"), "available", "0", "booked", true,
                        "times", Json.arr(Json.obj("start_time", b.get("start_time"), "end_time", b.get("end_time")))));
            }
            item.remove("sessions");
            item.remove("category");
            item.remove("rid");
            return Resp.json(ok("item", item, "booking_items", booked));
        }
        if (op.equals("confirmation")) {
            List<Object> orders = BusinessApi.filter(s.list("bookings"), "reference", r.p("tref"));
            Map<String, Object> receipt = BusinessApi.find(s.list("booking_receipts"), "invoice", r.p("tref"));
            if (receipt == null) return fail(404, "Booking not found");
            return Resp.json(ok("order_info", orders, "booking_info", receipt));
        }
        String cartId = r.p("cart_id");
        if (cartId.isEmpty()) return fail(400, "Missing cart_id");
        Map<String, Object> carts = s.map("booking_carts");
        List<Object> cart = Json.list(carts.get(cartId));
        carts.put(cartId, cart);
        if (op.equals("listcart")) return Resp.json(ok("cart", Json.obj("cart_items", cart)));
        if (op.equals("removecart")) {
            for (Iterator<Object> it = cart.iterator(); it.hasNext(); ) {
                if (r.p("id").equals(Json.str(Json.map(it.next()).get("id")))) {
                    it.remove();
                    return Resp.json(ok("id", r.p("id")));
                }
            }
            return fail(404, "Item is not in the cart");
        }
        if (op.equals("addcart")) return addBooking(r, cartId, cart);
        if (op.equals("paymentresponse")) {
            if (cart.isEmpty()) return fail(400, "The cart is empty");
            double total = 0;
            for (Object o : cart) total += Json.num(Json.map(o).get("item_total"));
            if (total > 0.005) return fail(402, "The payment was declined");
            return Resp.json(ok("reference", completeBookings(cartId, cart, total, r.p("payment_method"), r.p("billing_info"))));
        }
        return Resp.notFound();
    }

    private java.io.File[] listBusinesses() {
        List<java.io.File> out = new ArrayList<java.io.File>();
        java.io.File[] dirs = s.dataDir.toFile().listFiles();
        if (dirs != null) {
            for (java.io.File d : dirs) {
                try {
                    if (s.hasBusiness(d.getName()) && s.dataText(d.getName() + "/booking.json") != null) out.add(d);
                } catch (java.io.IOException e) {
                    // skip unreadable folders
                }
            }
        }
        return out.toArray(new java.io.File[0]);
    }

    private Resp addBooking(Req r, String cartId, List<Object> cart) throws Exception {
        Map<String, Object> item = findBookingItem(r.p("booking_item_id"));
        if (item == null) return fail(404, "Booking item not found");
        Date start = date(r.p("start_date"), DATE);
        Date end = r.has("end_date") ? date(r.p("end_date"), DATE) : start;
        if (start == null || end == null || end.before(start)) return fail(400, "Please choose valid dates");
        if (start.before(date(BusinessApi.day(new Date()), DATE))) return fail(400, "Dates in the past cannot be booked");
        String type = Json.str(item.get("period_type"));
        int from = minutes(r.p("start_time")), to = minutes(r.p("end_time"));
        double price = Json.num(item.get("price_ph"));
        long days = (end.getTime() - start.getTime()) / 86400000L + 1;
        double total;
        if (type.equals("0")) {
            double hours = (to - from) / 60.0;
            if (from < 0 || to <= from) return fail(400, "Please choose a valid time");
            if (item.get("min_hours") != null && hours < Json.num(item.get("min_hours"))) return fail(400, "The booking is too short");
            if (item.get("max_hours") != null && hours > Json.num(item.get("max_hours"))) return fail(400, "The booking is too long");
            total = price * hours * days;
        } else if (type.equals("1")) {
            if (from < 0 || !Json.map(item.get("sessions")).containsValue(String.format("%02d:%02d", from / 60, from % 60))) return fail(400, "Please choose a session");
            total = price * days;
        } else {
            total = price * days;
        }
        // The app sends no times for a whole-day item, yet shows a cart line's start time: the day runs from 00:00.
        boolean wholeDay = type.equals("2") && !r.has("start_time");
        Map<String, Object> line = Json.obj("start_date", r.p("start_date"), "end_date", BusinessApi.day(end),
                "start_time", wholeDay ? "00:00:00" : r.has("start_time") ? r.p("start_time") : null,
                "end_time", wholeDay ? "23:59:59" : r.has("end_time") ? r.p("end_time") : null);
        for (Object b : bookedSlots(Json.str(item.get("id")))) if (overlaps(line, Json.map(b))) return fail(409, "This time is already booked");
        for (Object b : BusinessApi.filter(cart, "booking_item_id", Json.str(item.get("id")))) {
            if (overlaps(line, Json.map(b))) return fail(409, "This time is already in your cart");
        }
        Map<String, Object> cat = Json.map(item.get("category"));
        List<Object> images = Json.list(item.get("images"));
        Map<String, Object> image = images.isEmpty() ? new LinkedHashMap<String, Object>() : Json.map(images.get(0));
        String id = String.valueOf(s.next("booking-cart-item", 3000));
        line.putAll(Json.obj("id", id, "cart_id", cartId, "booking_item", item.get("name"), "booking_item_id", Json.str(item.get("id")),
                "booking_category", cat.get("name"), "booking_category_id", Json.str(item.get("booking_category_id")),
                "price_currency", item.get("price_currency"), "currency_symbol", item.get("currency_symbol"),
                "currency_format", item.get("currency_format"), "item_total", Math.round(total * 100) / 100.0,
                "image", image.get("url"), "mid", image.get("mid"), "thumb", image.get("thumb"), "feature_index", 0, "tier", 0,
                "branch_id", "", "period_type", type, "rid", item.get("rid")));
        cart.add(line);
        return Resp.json(ok("id", id));
    }

    private String completeBookings(String cartId, List<Object> cart, double total, String method, String billing) {
        String ref = "B" + s.next("booking-ref", 50000);
        String currency = "", symbol = "", format = "2";
        for (Object o : cart) {
            Map<String, Object> c = Json.map(o);
            currency = Json.str(c.get("price_currency"));
            symbol = Json.str(c.get("currency_symbol"));
            format = Json.str(c.get("currency_format"));
            s.list("bookings").add(Json.obj("reference", ref, "booking_item_id", c.get("booking_item_id"),
                    "booking_item_name", c.get("booking_item"), "booking_category_id", (long) Json.num(c.get("booking_category_id")),
                    "booking_category_name", c.get("booking_category"), "price_currency", currency, "currency_symbol", symbol,
                    "currency_format", (long) Json.num(format), "start_date", c.get("start_date"), "end_date", c.get("end_date"),
                    "start_time", c.get("start_time"), "end_time", c.get("end_time"), "total", c.get("item_total"),
                    "image", c.get("image"), "feature_index", 0, "period_type", (long) Json.num(c.get("period_type"))));
        }
        s.list("booking_receipts").add(Json.obj("invoice", ref, "date", System.currentTimeMillis() / 1000,
                "billing_info", receiptBilling(billing), "total", Math.round(total * 100) / 100.0, "sales_tax", 0, "currency", currency,
                "currency_format", format, "currency_symbol", symbol, "payment_method", method,
                "message", "Thank you for your booking", "qr_code", s.baseUrl() + "images/qr-" + ref + ".png"));
        cart.clear();
        s.map("booking_carts").remove(cartId);
        return ref;
    }

    /**
     * The receipt's billing details, as the app reads them (first and last name apart), from those
     * the checkout sent (one "name", first name up to the first space).
     */
    private static String receiptBilling(String billing) {
        Map<String, Object> in = Json.map(Json.tryParse(billing));
        String name = Json.str(in.get("name")).trim();
        int space = name.indexOf(' ');
        return Json.write(Json.obj("firstName", space < 0 ? name : name.substring(0, space),
                "lastName", space < 0 ? "" : name.substring(space + 1), "email", in.get("email"),
                "phone", in.get("phone"), "address", in.get("address")));
    }

    // ---------------------------------------------------------------- mobile checkout (web payment page)

    private Resp mobileCheckout(Req r, String op) throws Exception {
        Map<String, Object> tokens = s.map("checkouts");
        if (op.equals("token")) {
            if (!r.has("cart_id")) return fail(400, "Missing cart_id");
            String token = UUID.randomUUID().toString();
            Map<String, Object> c = new LinkedHashMap<String, Object>(r.params);
            c.put("created", System.currentTimeMillis() / 1000);
            tokens.put(token, c);
            // PayPal Express opens the page in a web view; other methods read a JSON confirmation.
            String page = "paypal_express".equals(r.p("payment_method")) ? "pay" : "confirm";
            return Resp.json(ok("url", s.baseUrl() + "v3/mobilecheckout/" + page + "?token=" + token));
        }
        if (op.equals("success") || op.equals("fail")) {
            return Resp.text(200, "text/html; charset=utf-8", "<html><body><p>" + (op.equals("success") ? "Payment received" : "Payment not completed") + "</p></body></html>");
        }
        Map<String, Object> c = Json.map(tokens.get(r.p("token")));
        if (c.isEmpty()) return op.equals("pay") ? Resp.text(404, "text/html", "<p>Unknown checkout</p>") : Resp.json(Json.obj("success", false, "error", Json.obj("code", 404, "msg", "Unknown checkout")));
        // No payment goes through: the page sends the browser to the failure address.
        if (op.equals("pay")) return Resp.redirect(Json.str(c.get("fail_url")) + "?error=declined");
        return Resp.json(Json.obj("success", false, "error", Json.obj("code", 402, "msg", "The payment was declined")));
    }
}
