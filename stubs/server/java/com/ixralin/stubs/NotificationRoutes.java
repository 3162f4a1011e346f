/*
 * Part of the backend stand-in (see BackendServer): the notifications of the user's company within
 * the last days, and the violation types. A notification's "ageHours" in data.json gives its time
 * as that many hours before the request.
 */
package com.ixralin.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class NotificationRoutes {

    private static final long HOUR = 3_600_000L;

    private final BackendServer mServer;

    private NotificationRoutes(BackendServer server) {
        mServer = server;
    }

    static void register(BackendServer server) {
        NotificationRoutes routes = new NotificationRoutes(server);
        server.route("GET", "/api/notifications", routes::notifications);
        server.route("GET", "/api/violationTypes", routes::violationTypes);
    }

    private BackendServer.Reply notifications(BackendServer.Request request) {
        JsonObject user = request.user();
        if (user == null) {
            return BackendServer.Reply.unauthorized();
        }
        int days;
        try {
            days = Integer.parseInt(request.param("days"));
        } catch (NumberFormatException e) {
            return BackendServer.Reply.error(400, "The interval in days is missing.");
        }
        long now = System.currentTimeMillis();
        JsonArray result = new JsonArray();
        for (JsonElement e : mServer.array("notifications")) {
            JsonObject n = e.getAsJsonObject();
            double ageHours = n.get("ageHours").getAsDouble();
            if (n.get("companyId").getAsInt() != user.get("companyId").getAsInt() || ageHours > days * 24) {
                continue;
            }
            JsonObject notification = n.deepCopy();
            notification.remove("companyId");
            notification.remove("ageHours");
            long time = now - (long) (ageHours * HOUR);
            notification.addProperty("time", time);
            notification.addProperty("formattedTime", new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(new Date(time)));
            JsonObject type = mServer.find("violationTypes", "violationId", n.get("notificationId").getAsInt());
            if (type != null) {
                notification.addProperty("type", type.get("violationName").getAsString());
            }
            result.add(notification);
        }
        return BackendServer.Reply.ok(result);
    }

    private BackendServer.Reply violationTypes(BackendServer.Request request) {
        if (request.user() == null) {
            return BackendServer.Reply.unauthorized();
        }
        return BackendServer.Reply.ok(mServer.array("violationTypes"));
    }
}
