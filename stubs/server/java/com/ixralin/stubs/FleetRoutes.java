/*
 * Part of the backend stand-in (see BackendServer): the fleet tracking list of the selected
 * organization, group or vehicle, the vehicles near a point, and the vehicles with Bluetooth
 * sensors. Data keys: "vehicleGroups" (groupId, companyId, name), "vehicles" (the fields of a
 * fleet tracking row, with their groupId) and "bluetoothSensorVehicles" (by muId).
 */
package com.ixralin.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class FleetRoutes {

    private static final double EARTH_RADIUS_KM = 6371.0;

    private final BackendServer mServer;

    private FleetRoutes(BackendServer server) {
        mServer = server;
    }

    static void register(BackendServer server) {
        FleetRoutes routes = new FleetRoutes(server);
        server.route("GET", "/api/fleetTracking", routes::fleetTracking);
        server.route("GET", "/api/fleetTracking/nearby", routes::nearby);
        server.route("GET", "/api/bluetoothSensorVehicles", routes::bluetoothSensorVehicles);
    }

    /** The vehicles of the selection (type organization, group or vehicle, and its id) in the user's company. */
    private BackendServer.Reply fleetTracking(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        String type = request.param("type");
        int id;
        try {
            id = Integer.parseInt(request.param("id"));
        } catch (NumberFormatException e) {
            return BackendServer.Reply.error(400, "The selection id is missing.");
        }
        String field;
        if ("organization".equals(type)) {
            field = "fleetId";
        } else if ("group".equals(type)) {
            field = "groupId";
        } else if ("vehicle".equals(type)) {
            field = "muId";
        } else {
            return BackendServer.Reply.error(400, "Unknown selection type " + type + ".");
        }
        JsonArray result = new JsonArray();
        for (JsonObject vehicle : vehiclesOfCompany(user.get("companyId").getAsInt())) {
            if (vehicle.get(field).getAsInt() == id) {
                result.add(vehicle);
            }
        }
        return BackendServer.Reply.ok(result);
    }

    /** The user's company's vehicles within distance km of lat, lng, nearest first. */
    private BackendServer.Reply nearby(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        double lat, lng, distance;
        try {
            lat = Double.parseDouble(request.param("lat"));
            lng = Double.parseDouble(request.param("lng"));
            distance = Double.parseDouble(request.param("distance"));
        } catch (NullPointerException | NumberFormatException e) {
            return BackendServer.Reply.error(400, "lat, lng and distance are needed.");
        }
        JsonArray result = new JsonArray();
        vehiclesOfCompany(user.get("companyId").getAsInt()).stream()
                .filter(v -> km(lat, lng, v) <= distance)
                .sorted((a, b) -> Double.compare(km(lat, lng, a), km(lat, lng, b)))
                .forEach(result::add);
        return BackendServer.Reply.ok(result);
    }

    /** The Bluetooth sensor devices of the user's company's vehicles, with their readings. */
    private BackendServer.Reply bluetoothSensorVehicles(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        Set<Integer> muIds = new HashSet<>();
        for (JsonObject vehicle : vehiclesOfCompany(user.get("companyId").getAsInt())) {
            muIds.add(vehicle.get("muId").getAsInt());
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : mServer.array("bluetoothSensorVehicles")) {
            if (muIds.contains(e.getAsJsonObject().get("muId").getAsInt())) {
                result.add(e.deepCopy());
            }
        }
        return BackendServer.Reply.ok(result);
    }

    /** Copies of the company's vehicles with their fleet (company) and group names filled in. */
    private List<JsonObject> vehiclesOfCompany(int companyId) {
        List<JsonObject> vehicles = new ArrayList<>();
        JsonObject company = mServer.find("companies", "companyId", companyId);
        for (JsonElement e : mServer.array("vehicles")) {
            JsonObject vehicle = e.getAsJsonObject().deepCopy();
            JsonObject group = mServer.find("vehicleGroups", "groupId", vehicle.get("groupId").getAsInt());
            if (group != null && group.get("companyId").getAsInt() == companyId) {
                vehicle.addProperty("fleetId", companyId);
                vehicle.addProperty("fleetName", company.get("name").getAsString());
                vehicle.addProperty("groupName", group.get("name").getAsString());
                vehicles.add(vehicle);
            }
        }
        return vehicles;
    }

    /** Great-circle (haversine) distance in km from lat, lng to the vehicle. */
    private static double km(double lat, double lng, JsonObject vehicle) {
        double lat2 = vehicle.get("latitude").getAsDouble();
        double lng2 = vehicle.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h));
    }
}
