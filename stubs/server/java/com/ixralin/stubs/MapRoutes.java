/*
 * Part of the backend stand-in (see BackendServer): the map's vehicle locations of the selection,
 * the vehicle tree that the socket registers vehicles by, and the map's fast search inside a
 * polygon. Vehicles are under "vehicles" in data.json (their company is their group's, under
 * "vehicleGroups"), addresses under "addresses". Also starts the socket server stand-in
 * (SocketServer).
 */
package com.ixralin.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class MapRoutes {

    /** The vehicle fields that a map location carries. */
    private static final String[] LOCATION_FIELDS = {"muId", "plate", "vehicleLabel", "latitude", "longitude",
            "direction", "state", "stopDuration", "driverName", "driverGsm", "initialIgnition",
            "ignitionState", "lastIgnition", "batteryLevel"};
    static final String VEHICLE_RESULT_TYPE = "Araç";
    static final String ADDRESS_RESULT_TYPE = "Adres";

    private final BackendServer mServer;

    private MapRoutes(BackendServer server) {
        mServer = server;
    }

    static void register(BackendServer server) {
        MapRoutes routes = new MapRoutes(server);
        server.route("GET", "/api/map/locations", routes::locations);
        server.route("GET", "/api/map/vehicletree", routes::vehicleTree);
        server.route("GET", "/api/map/fastsearch", routes::fastSearch);
        SocketServer.start(server);
    }

    /** The vehicles of the company (through their groups). */
    static List<JsonObject> companyVehicles(BackendServer server, int companyId) {
        List<JsonObject> vehicles = new ArrayList<>();
        for (JsonElement e : server.array("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject group = server.find("vehicleGroups", "groupId", v.get("groupId").getAsInt());
            if (group != null && group.get("companyId").getAsInt() == companyId) {
                vehicles.add(v);
            }
        }
        return vehicles;
    }

    private List<JsonObject> companyVehicles(JsonObject user) {
        return companyVehicles(mServer, user.get("companyId").getAsInt());
    }

    /** The stored last locations (directions in degrees) of the selected organization, group or vehicle. */
    private BackendServer.Reply locations(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        String type = request.param("selectedType");
        String id = request.param("selectedId");
        boolean organization = "organization".equals(type);
        String field = "group".equals(type) ? "groupId" : "vehicle".equals(type) ? "muId" : null;
        if (id == null || (!organization && field == null)) {
            return BackendServer.Reply.error(400, "Unknown selection.");
        }
        JsonArray result = new JsonArray();
        for (JsonObject v : companyVehicles(user)) {
            if (organization ? id.equals(user.get("companyId").getAsString()) : v.get(field).getAsString().equals(id)) {
                JsonObject location = new JsonObject();
                for (String f : LOCATION_FIELDS) {
                    if (v.has(f)) location.add(f, v.get(f));
                }
                location.add("speed", v.get("lastSpeed"));
                location.addProperty("cache", true);
                result.add(location);
            }
        }
        return BackendServer.Reply.ok(result);
    }

    private BackendServer.Reply vehicleTree(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        JsonArray result = new JsonArray();
        for (JsonObject v : companyVehicles(user)) {
            JsonObject item = new JsonObject();
            for (String f : new String[]{"muId", "plate", "vendorCode", "networkId"}) {
                item.add(f, v.get(f));
            }
            result.add(item);
        }
        return BackendServer.Reply.ok(result);
    }

    /**
     * Vehicles whose plate and addresses whose name hold the query (case and spaces ignored) and
     * whose place is inside the "bbox" polygon (WKT "POLYGON((lng lat, ...))").
     */
    private BackendServer.Reply fastSearch(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        double[][] polygon = polygon(request.param("bbox"));
        if (polygon == null) {
            return BackendServer.Reply.error(400, "The search area is not a polygon.");
        }
        String query = normalize(request.param("query"));
        JsonArray result = new JsonArray();
        for (JsonObject v : companyVehicles(user)) {
            addIfFound(result, VEHICLE_RESULT_TYPE, v.get("plate").getAsString(), v, query, polygon);
        }
        for (JsonElement e : mServer.array("addresses")) {
            JsonObject a = e.getAsJsonObject();
            addIfFound(result, ADDRESS_RESULT_TYPE, a.get("name").getAsString(), a, query, polygon);
        }
        return BackendServer.Reply.ok(result);
    }

    private static void addIfFound(JsonArray result, String type, String name, JsonObject place, String query, double[][] polygon) {
        double lat = place.get("latitude").getAsDouble();
        double lng = place.get("longitude").getAsDouble();
        if (!query.isEmpty() && normalize(name).contains(query) && inside(polygon, lng, lat)) {
            JsonObject hit = new JsonObject();
            hit.addProperty("type", type);
            hit.addProperty("name", name);
            hit.addProperty("geometry", "POINT(" + lng + " " + lat + ")");
            result.add(hit);
        }
    }

    private static String normalize(String s) {
        return s == null ? "" : s.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    /** The ring of a WKT polygon as {lng, lat} pairs, or null when it has fewer than three. */
    static double[][] polygon(String wkt) {
        if (wkt == null || !wkt.startsWith("POLYGON((") || !wkt.endsWith("))")) {
            return null;
        }
        String body = wkt.substring("POLYGON((".length(), wkt.length() - 2).trim();
        if (body.isEmpty()) {
            return null;
        }
        String[] points = body.split(",");
        if (points.length < 3) {
            return null;
        }
        double[][] ring = new double[points.length][];
        try {
            for (int i = 0; i < points.length; i++) {
                String[] xy = points[i].trim().split("\\s+");
                ring[i] = new double[]{Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
            }
        } catch (RuntimeException e) {
            return null;
        }
        return ring;
    }

    /** Ray casting: whether (x, y) lies inside the ring. */
    static boolean inside(double[][] ring, double x, double y) {
        boolean in = false;
        for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
            if ((ring[i][1] > y) != (ring[j][1] > y)
                    && x < (ring[j][0] - ring[i][0]) * (y - ring[i][1]) / (ring[j][1] - ring[i][1]) + ring[i][0]) {
                in = !in;
            }
        }
        return in;
    }
}
