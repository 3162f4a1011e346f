/*
 * Part of the backend stand-in (see BackendServer): the user's companies and the change of company,
 * the left menu tree (the company, its groups and their vehicles), and the notification center's
 * device registrations (kept under "notificationDevices").
 */
package com.ixralin.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MainRoutes {

    private final BackendServer mServer;

    private MainRoutes(BackendServer server) {
        mServer = server;
    }

    static void register(BackendServer server) {
        MainRoutes routes = new MainRoutes(server);
        server.route("GET", "/api/companies", routes::companies);
        server.route("POST", "/api/companies/update", routes::updateCompany);
        server.route("GET", "/api/leftMenu", routes::leftMenu);
        server.route("POST", "/api/notificationCenter/register", routes::registerDevice);
        server.route("POST", "/api/notificationCenter/logout", routes::logoutDevice);
    }

    private BackendServer.Reply companies(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        JsonArray result = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("companies")) {
            JsonObject company = mServer.find("companies", "companyId", id.getAsInt());
            JsonObject item = new JsonObject();
            item.add("companyId", company.get("companyId"));
            item.add("name", company.get("name"));
            result.add(item);
        }
        return BackendServer.Reply.ok(result);
    }

    private BackendServer.Reply updateCompany(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        String companyId = request.param("companyId");
        for (JsonElement id : user.getAsJsonArray("companies")) {
            if (id.getAsString().equals(companyId)) {
                user.addProperty("companyId", id.getAsInt());
                return BackendServer.Reply.ok(id.getAsInt());
            }
        }
        return BackendServer.Reply.error(403, "This company is not among yours.");
    }

    private BackendServer.Reply leftMenu(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        int companyId = user.get("companyId").getAsInt();
        JsonObject organization = item("organization", companyId,
                mServer.find("companies", "companyId", companyId).get("name").getAsString());
        for (JsonElement g : mServer.array("vehicleGroups")) {
            JsonObject group = g.getAsJsonObject();
            if (group.get("companyId").getAsInt() != companyId) {
                continue;
            }
            JsonObject groupItem = item("group", group.get("groupId").getAsInt(), group.get("name").getAsString());
            for (JsonElement v : mServer.array("vehicles")) {
                JsonObject vehicle = v.getAsJsonObject();
                if (vehicle.get("groupId").getAsInt() == group.get("groupId").getAsInt()) {
                    groupItem.getAsJsonArray("children").add(item("vehicle", vehicle.get("muId").getAsInt(),
                            vehicle.get("plate").getAsString()));
                }
            }
            organization.getAsJsonArray("children").add(groupItem);
        }
        return BackendServer.Reply.ok(organization);
    }

    private static JsonObject item(String type, int id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.add("children", new JsonArray());
        return item;
    }

    /** Registers the device's Firebase token for the session's user; a token has one user. */
    private BackendServer.Reply registerDevice(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        String firebaseToken = request.param("firebaseToken");
        if (firebaseToken == null || firebaseToken.isEmpty()) {
            return BackendServer.Reply.error(400, "The device token is missing.");
        }
        removeDevice(firebaseToken, null);
        JsonObject device = new JsonObject();
        device.add("userId", user.get("userId"));
        device.addProperty("firebaseToken", firebaseToken);
        mServer.array("notificationDevices").add(device);
        return BackendServer.Reply.ok(device);
    }

    private BackendServer.Reply logoutDevice(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        String firebaseToken = request.param("firebaseToken");
        if (firebaseToken == null || firebaseToken.isEmpty()) {
            return BackendServer.Reply.error(400, "The device token is missing.");
        }
        return BackendServer.Reply.ok(removeDevice(firebaseToken, user.get("userId").getAsInt()));
    }

    /** Removes the token's registration (of that user only, if userId is given); true if it was there. */
    private boolean removeDevice(String firebaseToken, Integer userId) {
        JsonArray devices = mServer.array("notificationDevices");
        for (int i = 0; i < devices.size(); i++) {
            JsonObject device = devices.get(i).getAsJsonObject();
            if (device.get("firebaseToken").getAsString().equals(firebaseToken)
                    && (userId == null || device.get("userId").getAsInt() == userId)) {
                devices.remove(i);
                return true;
            }
        }
        return false;
    }
}
