/*
 * Part of the backend stand-in (see BackendServer): the vehicle details of one vehicle, from the
 * "vehicles" list (with "vehicleGroups" and "companies") and the per-vehicle "vehicleDetails" (keyed
 * by muId) of the data file. An output command changes the output at once and stays in progress
 * until the vehicle acknowledges it, which it does after a controls read has reported it in
 * progress.
 */
package com.ixralin.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class DetailsRoutes {

    private static final String[] OUTPUTS = {"siren", "emergency", "immobilizer", "slowlyStopTheVehicle", "externalLights"};

    private final BackendServer mServer;

    private DetailsRoutes(BackendServer server) {
        mServer = server;
    }

    static void register(BackendServer server) {
        DetailsRoutes routes = new DetailsRoutes(server);
        String vehicle = "/api/vehicles/(\\d+)";
        server.route("GET", vehicle + "/state", routes.of(routes::state));
        server.route("POST", vehicle + "/state/sync", routes.of(routes::sync));
        server.route("GET", vehicle + "/outputs", routes.of(routes::outputs));
        server.route("POST", vehicle + "/outputs", routes.of(routes::command));
        server.route("GET", vehicle + "/valet", routes.of(routes::valet));
        server.route("POST", vehicle + "/valet", routes.of(routes::setValet));
        server.route("GET", vehicle + "/canbus", routes.of((r, v, d) -> v.get("canbus").getAsBoolean()
                ? part(d, "canbus") : BackendServer.Reply.error(404, "This vehicle has no CAN bus.")));
        server.route("GET", vehicle + "/notifications", routes.of((r, v, d) -> part(d, "notifications")));
        server.route("GET", vehicle + "/location", routes.of(routes::location));
        server.route("GET", vehicle + "/location/detail", routes.of(routes::locationDetail));
        server.route("GET", vehicle + "/sensors", routes.of((r, v, d) -> part(d, "sensors")));
        server.route("GET", vehicle + "/property", routes.of((r, v, d) -> part(d, "property")));
        server.route("GET", vehicle + "/summary", routes.of(routes::summary));
    }

    /** A route on one vehicle of the user's company, with its "vehicles" entry and its details. */
    interface VehicleHandler {
        BackendServer.Reply handle(BackendServer.Request request, JsonObject vehicle, JsonObject details);
    }

    private BackendServer.Handler of(VehicleHandler handler) {
        return request -> {
            JsonObject user = request.user();
            if (user == null) {
                return BackendServer.Reply.unauthorized();
            }
            JsonObject vehicle = mServer.find("vehicles", "muId", request.path(1));
            JsonObject details = mServer.data().getAsJsonObject("vehicleDetails").getAsJsonObject(request.path(1));
            if (vehicle == null || details == null || companyId(vehicle) != user.get("companyId").getAsInt()) {
                return BackendServer.Reply.error(404, "No such vehicle.");
            }
            return handler.handle(request, vehicle, details);
        };
    }

    private int companyId(JsonObject vehicle) {
        return group(vehicle).get("companyId").getAsInt();
    }

    private JsonObject group(JsonObject vehicle) {
        return mServer.find("vehicleGroups", "groupId", vehicle.get("groupId").getAsInt());
    }

    /** The details' part under key, or 404 when the vehicle has none. */
    private static BackendServer.Reply part(JsonObject details, String key) {
        if (!details.has(key)) {
            return BackendServer.Reply.error(404, "This vehicle has no " + key + " data.");
        }
        return BackendServer.Reply.ok(details.get(key));
    }

    private BackendServer.Reply state(BackendServer.Request request, JsonObject vehicle, JsonObject details) {
        JsonObject state = new JsonObject();
        state.add("stateInfo", vehicle.get("stateInfo"));
        state.add("ignition", details.get("ignition"));
        state.add("speed", vehicle.get("lastSpeed"));
        state.add("driverName", vehicle.get("driverName"));
        state.add("lastSignalTime", vehicle.get("lastSignalTime"));
        return BackendServer.Reply.ok(state);
    }

    /** The vehicle is asked to send its state now: it answers with a fresh signal time. */
    private BackendServer.Reply sync(BackendServer.Request request, JsonObject vehicle, JsonObject details) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        vehicle.addProperty("lastSignalTime", format.format(new Date()));
        return state(request, vehicle, details);
    }

    private BackendServer.Reply outputs(BackendServer.Request request, JsonObject vehicle, JsonObject details) {
        JsonObject answer = details.getAsJsonObject("outputs").deepCopy();
        answer.add("commandStates", commandStates(details));
        // The vehicle acknowledges the commands that have now been reported in progress.
        details.add("commands", new JsonObject());
        return BackendServer.Reply.ok(answer);
    }

    private BackendServer.Reply command(BackendServer.Request request, JsonObject vehicle, JsonObject details) {
        String name = String.valueOf(request.param("output"));
        String output = name.isEmpty() ? name : Character.toLowerCase(name.charAt(0)) + name.substring(1);
        JsonObject outputs = details.getAsJsonObject("outputs");
        if (!outputs.has(output)) {
            return BackendServer.Reply.error(400, "Unknown output: " + name);
        }
        if (commandStates(details).get(output).getAsBoolean()) {
            return BackendServer.Reply.error(409, "A command for this output is still in progress.");
        }
        outputs.addProperty(output, Boolean.parseBoolean(request.param("state")));
        if (!details.has("commands")) {
            details.add("commands", new JsonObject());
        }
        details.getAsJsonObject("commands").addProperty(output, true);
        return BackendServer.Reply.ok(commandStates(details));
    }

    /** Per output, whether a command is in progress. */
    private static JsonObject commandStates(JsonObject details) {
        JsonObject commands = details.has("commands") ? details.getAsJsonObject("commands") : new JsonObject();
        JsonObject states = new JsonObject();
        for (String output : OUTPUTS) {
            states.addProperty(output, commands.has(output));
        }
        return states;
    }

    /** The valet mode, or null for a vehicle that has none. */
    private BackendServer.Reply valet(BackendServer.Request request, JsonObject vehicle, JsonObject details) {
        return BackendServer.Reply.ok(details.get("valetMode"));
    }

    private BackendServer.Reply setValet(BackendServer.Request request, JsonObject vehicle, JsonObject details) {
        if (!details.has("valetMode")) {
            return part(details, "valetMode");
        }
        details.addProperty("valetMode", Boolean.parseBoolean(request.param("enable")));
        return BackendServer.Reply.ok(details.get("valetMode"));
    }

    /** The vehicle's stored last location (direction in degrees). */
    private BackendServer.Reply location(BackendServer.Request request, JsonObject vehicle, JsonObject details) {
        JsonObject location = new JsonObject();
        for (String key : new String[]{"muId", "plate", "vehicleLabel", "latitude", "longitude", "state", "driverName"}) {
            location.add(key, vehicle.get(key));
        }
        location.add("direction", vehicle.has("direction") ? vehicle.get("direction") : new JsonPrimitive(0));
        location.add("speed", vehicle.get("lastSpeed"));
        location.addProperty("cache", true);
        return BackendServer.Reply.ok(location);
    }

    private BackendServer.Reply locationDetail(BackendServer.Request request, JsonObject vehicle, JsonObject details) {
        if (!vehicle.has("latitude")) {
            return BackendServer.Reply.error(404, "This vehicle has no location.");
        }
        JsonObject detail = new JsonObject();
        detail.add("address", vehicle.get("addressString"));
        detail.add("gpsTime", vehicle.get("lastGpsTime"));
        detail.add("satellites", details.get("satellites"));
        return BackendServer.Reply.ok(detail);
    }

    /** The vehicle's company and group, and how many vehicles the group has. */
    private BackendServer.Reply summary(BackendServer.Request request, JsonObject vehicle, JsonObject details) {
        JsonObject group = group(vehicle);
        int count = 0;
        for (JsonElement e : mServer.array("vehicles")) {
            if (e.getAsJsonObject().get("groupId").equals(group.get("groupId"))) {
                count++;
            }
        }
        JsonObject summary = new JsonObject();
        summary.add("companyName", mServer.find("companies", "companyId", companyId(vehicle)).get("name"));
        summary.add("groupName", group.get("name"));
        summary.addProperty("groupVehicleCount", count);
        return BackendServer.Reply.ok(summary);
    }
}
