package com.ixralin;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.ixralin.castrolfilozof";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "castrol";
  public static final int VERSION_CODE = 192;
  public static final String VERSION_NAME = "3.24.8";
  public static final String LocationEndpoint = "http://lstest.tracking-host.example/ls";
  public static final String TestWebSocketEndpoint = "https://test.tracking-host.example/ws";
  public static final String WebSocketEndpoint = "https://www.app-backend.example/ws";
  public static final String serverPrefix = "";
  public static final String wldRequest = "/ngwld";
  public static final Boolean multiServer = false;
}
