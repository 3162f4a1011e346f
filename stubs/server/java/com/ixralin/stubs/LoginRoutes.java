/*
 * Part of the backend stand-in (see BackendServer): the domain lookup, login, captcha.
 */
package com.ixralin.stubs;

import com.google.gson.JsonObject;
import com.ixralin.BuildConfig;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

class LoginRoutes {

    /** Failed logins of a user after which a captcha is asked for. */
    static final int FAILURES_BEFORE_CAPTCHA = 3;

    private final BackendServer mServer;
    private final Random mRandom = new Random();

    private LoginRoutes(BackendServer server) {
        mServer = server;
    }

    static void register(BackendServer server) {
        LoginRoutes routes = new LoginRoutes(server);
        server.route("GET", BuildConfig.wldRequest, routes::lookup);
        server.route("POST", "/api/login", routes::login);
        server.route("GET", "/captcha", routes::captcha);
    }

    private BackendServer.Reply lookup(BackendServer.Request request) {
        if (mServer.find("users", "username", request.param("username")) == null) {
            return BackendServer.Reply.error(404, "No domain is known for this user.");
        }
        return BackendServer.Reply.ok(mServer.apiUrl());
    }

    private BackendServer.Reply login(BackendServer.Request request) {
        JsonObject user = mServer.find("users", "username", request.param("username"));
        if (user == null) {
            return BackendServer.Reply.error(401, "Wrong username or password.");
        }
        int failures = user.has("failures") ? user.get("failures").getAsInt() : 0;
        if (failures >= FAILURES_BEFORE_CAPTCHA) {
            String code = mServer.mCaptchas.remove(String.valueOf(request.param("captchaKey")));
            if (code == null || !code.equals(request.param("captchaCode"))) {
                return rejected("The security code is wrong.", true);
            }
        }
        if (!user.get("password").getAsString().equals(request.param("password"))) {
            user.addProperty("failures", ++failures);
            return rejected("Wrong username or password.", failures >= FAILURES_BEFORE_CAPTCHA);
        }
        user.addProperty("failures", 0);
        JsonObject company = mServer.find("companies", "companyId", user.get("companyId").getAsInt());
        if (!company.get("paid").getAsBoolean()) {
            return BackendServer.Reply.error(402, "The subscription of " + company.get("name").getAsString() + " has not been paid.");
        }
        JsonObject result = user.deepCopy();
        result.remove("password");
        result.remove("failures");
        result.remove("companies");
        result.addProperty("companyName", company.get("name").getAsString());
        result.addProperty("token", mServer.newSession(user));
        return BackendServer.Reply.ok(result);
    }

    private BackendServer.Reply rejected(String message, boolean forceCaptcha) {
        BackendServer.Reply reply = BackendServer.Reply.error(401, message);
        if (forceCaptcha) {
            JsonObject result = new JsonObject();
            result.addProperty("forceCaptcha", true);
            ((JsonObject) reply.mBody).add("result", result);
        }
        return reply;
    }

    private BackendServer.Reply captcha(BackendServer.Request request) throws Exception {
        String key = Long.toHexString(mRandom.nextLong());
        String code = String.valueOf(10000 + mRandom.nextInt(90000));
        mServer.mCaptchas.put(key, code);
        JsonObject result = new JsonObject();
        result.addProperty("key", key);
        result.addProperty("image", Base64.getEncoder().encodeToString(image(code)));
        return BackendServer.Reply.ok(result);
    }

    /** The code drawn as a PNG image. */
    private static byte[] image(String code) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(160, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 50);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
        g.drawString(code, 20, 38);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
