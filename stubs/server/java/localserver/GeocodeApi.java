/*
 * Stands in for the geocoding hosts the app names (Google's geocode JSON API and the Bing-like
 * get-location service), which tests must not reach. Both answer from the sample address table
 * data/geocode.json: an address is found when every word of it is a word of a place's address (or
 * when it is "lat,lng", the nearest place); get-location gives the nearest place's address parts.
 */
package localserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

final class GeocodeApi {

    private static final Pattern LAT_LNG = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

    private final LocalServer s;

    GeocodeApi(LocalServer s) {
        this.s = s;
    }

    Resp handle(Req r) throws Exception {
        if (r.path.equals("/maps/api/geocode/json")) return geocode(r.p("address"));
        if (r.path.equals("/api/v1/get-location")) return location(r);
        return Resp.notFound();
    }

    private List<Object> places() throws Exception {
        return Json.list(Json.map(s.data("geocode.json")).get("places"));
    }

    /** Google geocode answer: {"results":[{formatted_address, geometry:{location:{lat,lng}}}], "status"}. */
    private Resp geocode(String address) throws Exception {
        List<Object> results = new ArrayList<Object>();
        if (address.trim().isEmpty()) return Resp.json(Json.obj("results", results, "status", "INVALID_REQUEST"));
        Matcher m = LAT_LNG.matcher(address);
        if (m.matches()) {
            Map<String, Object> p = nearest(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
            if (p != null) results.add(result(p));
        } else {
            Set<String> asked = words(address);
            for (Object o : places()) {
                Map<String, Object> p = Json.map(o);
                if (words(Json.str(p.get("formatted_address"))).containsAll(asked)) results.add(result(p));
            }
        }
        return Resp.json(Json.obj("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    private static Map<String, Object> result(Map<String, Object> p) {
        return Json.obj("formatted_address", p.get("formatted_address"),
                "geometry", Json.obj("location", Json.obj("lat", p.get("lat"), "lng", p.get("lng")),
                        "location_type", "ROOFTOP"));
    }

    /** get-location?lat&lng&key: the address parts of the nearest place, under Bing's field names. */
    private Resp location(Req r) throws Exception {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.p("lat"));
            lng = Double.parseDouble(r.p("lng"));
        } catch (NumberFormatException e) {
            return Resp.json(400, Json.obj("error", "lat and lng must be numbers"));
        }
        Map<String, Object> p = nearest(lat, lng);
        if (p == null) return Resp.notFound();
        return Resp.json(Json.obj("addressLine", p.get("addressLine"), "adminDistrict", p.get("adminDistrict"),
                "countryRegion", p.get("countryRegion"), "formattedAddress", p.get("formatted_address"),
                "neighborhood", p.get("neighborhood"), "postalCode", p.get("postalCode")));
    }

    private Map<String, Object> nearest(double lat, double lng) throws Exception {
        Map<String, Object> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : places()) {
            Map<String, Object> p = Json.map(o);
            double d = distance(lat, lng, Json.num(p.get("lat")), Json.num(p.get("lng")));
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Set<String> words(String text) {
        Set<String> out = new HashSet<String>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        out.remove("");
        return out;
    }
}
