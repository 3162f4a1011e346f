package com.ixralin.presenters.impls;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixralin.enums.MapTagType;
import com.ixralin.enums.VehicleStateColorWithDirection;
import com.ixralin.pojos.MapLocation;
import com.ixralin.pojos.VehicleTreeResponse;
import com.ixralin.presenters.MapContract;
import com.ixralin.socket.SocketDataConsumer;
import com.ixralin.socket.SocketOperations;
import com.ixralin.socket.SocketVehicleData;
import com.ixralin.utils.DateUtils;
import com.ixralin.utils.Prefs;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * Presenter for the general map screen: builds vehicle marker bitmaps, keeps markers indexed by
 * muId, runs the socket handshake (connect, register, then muRegister of the vehicle list) and
 * supplies tile providers.
 */
public class MapGeneralPresenterImpl implements MapContract.GeneralPresenter, SocketOperations.SocketListener,
        SocketDataConsumer, SocketOperations.VehicleOperations4Socket.VehicleOperationsListener {

    private static final String TAG = "MapGeneralPrImpl";

    private MapContract.GeneralView mView;
    private Context mContext;
    TextView tv;

    private ArrayList<Marker> markerList;
    private HashMap<Integer, Marker> markerHashMap;

    private SocketOperations mSocketOperations;
    private SocketOperations.VehicleOperations4Socket mVehicleOperations4Socket;

    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Starts empty, so the first socket register falls through to fetching the vehicle list. It is
     * replaced, not appended to, each time realVehicleListIsReady runs.
     */
    private ArrayList<VehicleTreeResponse> realVehicleList = new ArrayList<>();

    public MapGeneralPresenterImpl(MapContract.GeneralView view, Context context) {
        mContext = context;
        mView = view;

        markerList = new ArrayList<>();
        markerHashMap = new HashMap<>();
    }

    /**
     * This function creates a MarkerOptions object that defines the visual and behavioral characteristics of a marker on the map.
     * The function is used in a class that interacts with the Google Maps API.
     * <p>
     * The function takes two parameters, a MapLocation object and a boolean value.
     * The MapLocation object contains information about the location of the marker on the map, such as its latitude, longitude, and direction.
     * The boolean value specifies whether or not the function should use a tag on the marker.
     * <p>
     * Inside the function, a new LatLng object is created with the latitude and longitude values from the MapLocation object.
     * The function also determines the direction that the marker should be pointing based on whether the MapLocation object is cached or not.
     * <p>
     * A new MarkerOptions object is then created with the position and title set to the plate value from the MapLocation object.
     * If the useTag parameter is true, the function uses the manageMarkerTag() method to create a custom icon for the marker.
     * The parameters passed to manageMarkerTag() include the vehicle label, plate, driver name, stop duration, speed, state,
     * and direction of the vehicle represented by the marker.
     * <p>
     * If useTag is false, the function uses the createMarkerIcon() method to create a default icon for the marker.
     * The parameters passed to createMarkerIcon() include the state and direction of the vehicle represented by the marker.
     * <p>
     * Finally, the function sets the anchor point of the marker to the center of the icon and returns the MarkerOptions object.
     *
     * @param mapLocation points to vehicle location on the map
     * @param useTag      will be use tag or not
     * @return markerOptions
     */
    @Override
    public MarkerOptions createMarkerOptions(MapLocation mapLocation, Boolean useTag) {
        // Returns null instead of throwing when any step fails, so callers must check the result
        // before adding it to the map.
        MarkerOptions markerOptions;

        try {
            LatLng latLng = new LatLng(mapLocation.latitude, mapLocation.longitude);
            float direction;
            // Cached locations already carry the direction in degrees, while live ones carry
            // radians. For example, a live 1.5708 becomes about 90 degrees. Converting a cached
            // value again would spin the arrow to a wrong heading.
            if (mapLocation.cache) {
                direction = mapLocation.direction.floatValue();
            } else {
                direction = (float) Math.toDegrees(mapLocation.direction);
            }
            markerOptions = new MarkerOptions().position(latLng)
                    .title(mapLocation.plate);

            if (useTag) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(manageMarkerTag(mapLocation.vehicleLabel,
                        mapLocation.plate,
                        mapLocation.driverName,
                        String.valueOf(mapLocation.stopDuration),
                        String.valueOf(mapLocation.speed),
                        mapLocation.state,
                        direction)));
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(false, false, null, null,
                        mapLocation.state, direction)));
            }

            // Centering the anchor keeps the rotated arrow over the vehicle's coordinate. A corner
            // anchor would shift the marker as the heading changes.
            markerOptions.anchor(0.5f, 0.5f);
            return markerOptions;
        } catch (Exception e) {
            // Any failure, including a null direction or a missing arrow drawable, is recorded
            // here and ends in the null return below.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return null;
    }

    /**
     * This function adds a marker to collections
     *
     * @param marker which marker will be add
     */
    @Override
    public void addMarkerToCollections(Marker marker) {
        markerList.add(marker);
        // The marker's tag must already be a MapLocation. A null tag throws NullPointerException
        // and another type throws ClassCastException. A second marker with the same muId replaces
        // the first in the map, but both stay in the list.
        markerHashMap.put(((MapLocation) marker.getTag()).muId, marker);
    }

    /**
     * This function deletes all collections related to marking
     */
    @Override
    public void clearMarkerCollections() {
        markerList.clear();
        markerHashMap.clear();
    }

    /**
     * This function returns marker list
     *
     * @return markerList
     */
    @Override
    public ArrayList<Marker> getMarkerList() {
        return markerList;
    }

    /**
     * This function returns marker with hashmap type
     *
     * @return markerHashMap
     */
    @Override
    public HashMap<Integer, Marker> getMarkerHashMap() {
        return markerHashMap;
    }

    /**
     * This function set markerList
     *
     * @param markerList ArrayList<Marker> list
     */
    @Override
    public void setMarkerList(ArrayList<Marker> markerList) {
        // The given list is stored as is, not copied, so later changes by the caller show up here.
        this.markerList = markerList;
    }

    /**
     * This function set markerHashMap
     *
     * @param markerHashMap HashMap<Integer,Marker>
     */
    @Override
    public void setMarkerHashMap(HashMap<Integer, Marker> markerHashMap) {
        this.markerHashMap = markerHashMap;
    }

    /**
     * This function for managing marker tag that defines icon of the marker
     *
     * @param vehicleLabel vehicle label shown when the label tag is enabled
     * @param plate        plate shown when the plate tag is enabled
     * @param driverName   driver name shown when the driver tag is enabled
     * @param stopDuration stop duration of the vehicle
     * @param speed        speed shown when the speed tag is enabled
     * @param stateCode    this code defines color of arrow that shows vehicle state
     * @param direction    this direction shows in which direction it is moving
     * @return marker bitmap
     */
    protected Bitmap manageMarkerTag(String vehicleLabel, String plate, String driverName,
                                     String stopDuration, String speed, Integer stateCode, float direction) {

        // When map tags are switched off, only the rotated arrow is drawn and every text argument
        // is ignored.
        if (!Prefs.getShowMapTag(mContext)) {
            return createMarkerIcon(false, false, null, null, stateCode,
                    direction);
        }
        ArrayList<String> list = new ArrayList();

        // The lines keep a fixed order: plate, label, driver, speed. A null value skips its line
        // even when its tag type is enabled.
        if (Prefs.showMapTagType(mContext, MapTagType.PLATE) && plate != null) {
            // kontrolleri yaparak ekliyorum
            list.add(plate.length() > 10 ? plate.substring(0, 10) + "..." : plate);
        }
        if (Prefs.showMapTagType(mContext, MapTagType.VEHICLELABEL) && vehicleLabel != null) {
            // kontrolleri yaparak ekliyorum
            list.add(vehicleLabel.length() > 10 ? vehicleLabel.substring(0, 10) + "..." : vehicleLabel);
        }
        if (Prefs.showMapTagType(mContext, MapTagType.DRIVER) && driverName != null) {
            // kontrolleri yaparak ekliyorum
            list.add(driverName.length() > 10 ? driverName.substring(0, 10) + "..." : driverName);
        }
        // Speed is never truncated. A null Integer speed arrives here as the string "null", so
        // this check does not drop it.
        if (Prefs.showMapTagType(mContext, MapTagType.SPEED) && speed != null) {
            list.add(speed + " km/h");
        }

        // An empty list must not reach the list overload, because that method reads list.get(0)
        // without a size check.
        if (list.size() == 0) {
            return createMarkerIcon(false, false, null, null, stateCode,
                    direction);
        } else {
            return createMarkerIcon(list, stateCode, direction);

        }

    }

    /**
     * This function for creating marker related to arrow type to state and selected map tag tupe
     *
     * @param list      this is stringArray list agains of map tag types
     * @param stateCode this code defines color of arrow that shows vehicle state
     * @param direction this direction shows in which direction it is moving
     * @return new bitmap
     */
    private Bitmap createMarkerIcon(ArrayList<String> list, Integer stateCode, float direction) {

        // A mutable decode is requested, but the canvas draws on the rotated copy returned by
        // rotateAndScaleBitmap. That copy comes from Bitmap.createBitmap with a matrix, which
        // yields a mutable bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;

        // get the arrow
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
                VehicleStateColorWithDirection.getColorDrawableByStateCode(stateCode), options);

        // rotate/scale arrow
        float arrowScale = 1.08f;
        // The arrow is rotated and enlarged by 1.08 before text is drawn, so the labels stay
        // upright and do not turn with the heading.
        Bitmap rotateImage = rotateAndScaleBitmap(bm, direction, arrowScale);

        // Sizes are in dp and are converted with screen density. At density 2.0, r_radius = 2,
        // r_height = 14 and r_interval = 6 pixels.
        float scale = mContext.getResources().getDisplayMetrics().density;
        // initialize the rectangle parameters
        int r_radius = (int) (1 * scale);

        int r_height = (int) (7 * scale); // interval between lines
        int r_interval = (int) (3 * scale);

        Canvas canvas = new Canvas(rotateImage);

        final float textSize = 9.5f;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        // The int cast truncates the pixel size. At density 1.5, 9.5 × 1.5 = 14.25 becomes 14.
        textPaint.setTextSize((int) (textSize * scale));
        Rect bounds = new Rect();
        // Only the first line is measured. Its height and width set the box size and the x
        // position for every line, so longer later lines are not accounted for.
        textPaint.getTextBounds(list.get(0), 0, list.get(0).length(), bounds);

        // if the text is bigger than the rectangle, decrease the text size of
        // 0.5
        if (bounds.width() >= canvas.getWidth()) {
            textPaint.setTextSize((int) ((textSize - 0.5f) * scale));
            bounds = new Rect();
            textPaint.getTextBounds(list.get(0), 0, list.get(0).length(), bounds);
        }

        // middle-point of width, to center the text
        int xPos = (canvas.getWidth() - bounds.width()) / 2;

        // Headings strictly between 0 and 359 degrees put the box at the top of the bitmap.
        // Exactly 0, 359 and above, or negative values use the bottom layout.
        if (direction > 0 && direction < 359) {// up position

            // draw a rectangle struct
            // draw external rect

            Paint externalRectPainter = new Paint();
            externalRectPainter.setAntiAlias(true);
            externalRectPainter.setColor(Color.BLACK);
            externalRectPainter.setStyle(Paint.Style.FILL);

            int rect_width = canvas.getWidth();
            // Each line adds text height + r_height + r_radius. With a text height of 14 at
            // density 2, three lines give (14 + 14 + 2) × 3 = 90 px, which can exceed the bitmap
            // height and be clipped.
            int rect_height = (bounds.height() + r_height + r_radius) * list.size();

            RectF extRect = new RectF(0, 0, rect_width, rect_height);
            canvas.drawRoundRect(extRect, r_radius, r_radius, externalRectPainter);

            // draw inner rect

            Paint internalRectPainter = new Paint();
            internalRectPainter.setAntiAlias(true);
            internalRectPainter.setColor(Color.WHITE);
            internalRectPainter.setStyle(Paint.Style.FILL);

            rect_width = canvas.getWidth() - r_radius;
            rect_height = (bounds.height() + r_height) * list.size();

            // Insetting by r_radius on the left, top and right leaves a black border of r_radius
            // around the white fill.
            RectF intRect = new RectF(0 + r_radius, r_radius, rect_width, rect_height);
            canvas.drawRoundRect(intRect, r_radius, r_radius, internalRectPainter);

            for (int i = 1; i <= list.size(); i++) {
                // draw names on the rectangles
                canvas.drawText(list.get(i - 1), xPos, (r_interval + r_height + r_radius) * i, textPaint);

            }

        } else {// down position

            // draw a rectangle struct
            // draw external rect

            Paint externalRectPainter = new Paint();
            externalRectPainter.setAntiAlias(true);
            externalRectPainter.setColor(Color.BLACK);
            externalRectPainter.setStyle(Paint.Style.FILL);

            int rect_width = canvas.getWidth();
            // In this branch the box ends at the bitmap's bottom edge and starts one line height
            // per line above it.
            int rect_height = canvas.getHeight();

            RectF extRect = new RectF(0, canvas.getHeight() - (bounds.height() + r_height) * list.size(), rect_width, rect_height);
            canvas.drawRoundRect(extRect, r_radius, r_radius, externalRectPainter);

            // draw inner rect

            Paint internalRectPainter = new Paint();
            internalRectPainter.setAntiAlias(true);
            internalRectPainter.setColor(Color.WHITE);
            internalRectPainter.setStyle(Paint.Style.FILL);

            rect_width = canvas.getWidth() - r_radius;
            rect_height = canvas.getHeight();

            RectF intRect = new RectF(0 + r_radius, canvas.getHeight() - (bounds.height() + r_height) * list.size() + r_radius,
                    rect_width, rect_height);
            canvas.drawRoundRect(intRect, r_radius, r_radius, internalRectPainter);

            for (int i = 1; i <= list.size(); i++) {
                // draw names on the rectangles
                // vertical position: the last line ends at the bottom edge, each earlier one a line higher
                canvas.drawText(list.get(i - 1), xPos, canvas.getHeight() - bounds.height() + r_interval
                        - (bounds.height() + r_height) * (list.size() - i), textPaint);

            }

        }
        bm.recycle();

        return rotateImage;
    }

    /**
     * This function for creating marker related to arrow type to state and selected map tag tupe
     *
     * @param showText   it has to be true ot false to show tag type
     * @param twoLines   it has to be true ot false to show tag type as two line type
     * @param text       this will be write on the top of arrow
     * @param secondText this will be write on the down of arrow
     * @param stateCode  this code defines color of arrow that shows vehicle state
     * @param direction  this direction shows in which direction it is moving
     * @return new bitmap
     */
    protected Bitmap createMarkerIcon(Boolean showText, Boolean twoLines, String text, String secondText, Integer stateCode, float direction) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;

        // get the arrow
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
                VehicleStateColorWithDirection.getColorDrawableByStateCode(stateCode), options);

        // rotate/scale arrow
        float arrowScale = 1.08f;
        Bitmap rotateImage = rotateAndScaleBitmap(bm, direction, arrowScale);

        // A false flag, null text or whitespace-only text yields the bare rotated arrow with no
        // box.
        if (showText != false && text != null && text.trim().length() > 0) {

            String displayedText = text;

            float scale = mContext.getResources().getDisplayMetrics().density;
            // initialize the rectangle parameters
            int r_radius = (int) (1 * scale);
            int r_height = (int) (7 * scale); // interval between lines
            int r_interval = (int) (3 * scale);

            // This uses the same 10-character cut as manageMarkerTag. Text truncated there arrives
            // with 13 characters and would be cut again here.
            if (text.length() > 10) {
                displayedText = text.substring(0, 10) + "...";
            }

            Canvas canvas = new Canvas(rotateImage);

            final float textSize = 9.5f;
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize((int) (textSize * scale));
            Rect bounds = new Rect();
            textPaint.getTextBounds(displayedText, 0, displayedText.length(), bounds);

            // if the text is bigger than the rectangle, decrease the text size
            // of 0.5
            if (bounds.width() >= canvas.getWidth()) {
                textPaint.setTextSize((int) ((textSize - 0.5f) * scale));
                bounds = new Rect();
                textPaint.getTextBounds(displayedText, 0, displayedText.length(), bounds);
            }

            // middle-point of width, to center the text
            int xPos = (canvas.getWidth() - bounds.width()) / 2;

            if (direction > 0 && direction < 359) {// up position

                // draw a rectangle struct
                // draw external rect

                Paint externalRectPainter = new Paint();
                externalRectPainter.setAntiAlias(true);
                externalRectPainter.setColor(Color.BLACK);
                externalRectPainter.setStyle(Paint.Style.FILL);

                // When twoLines is true, the box is doubled and secondText is drawn. secondText
                // must then be non-null, because Canvas.drawText throws on null.
                if (twoLines) {// two lines are needed
                    RectF extRect = new RectF(0, 0, canvas.getWidth(), (bounds.height() + r_height + r_radius) * 2);
                    canvas.drawRoundRect(extRect, r_radius, r_radius, externalRectPainter);
                } else {// one lines is enough
                    // A single line makes the box one line tall: text height + r_height +
                    // r_radius.
                    RectF extRect = new RectF(0, 0, canvas.getWidth(), bounds.height() + r_height + r_radius);
                    canvas.drawRoundRect(extRect, r_radius, r_radius, externalRectPainter);
                }

                // draw inner rect

                Paint internalRectPainter = new Paint();
                internalRectPainter.setAntiAlias(true);
                internalRectPainter.setColor(Color.WHITE);
                internalRectPainter.setStyle(Paint.Style.FILL);

                if (twoLines) {// two lines are needed
                    RectF intRect = new RectF(0 + r_radius, r_radius, canvas.getWidth() - r_radius,
                            (bounds.height() + r_height) * 2);
                    canvas.drawRoundRect(intRect, r_radius, r_radius, internalRectPainter);
                } else {// one lines is enough
                    RectF intRect = new RectF(0 + r_radius, r_radius, canvas.getWidth() - r_radius,
                            bounds.height() + r_height);
                    canvas.drawRoundRect(intRect, r_radius, r_radius, internalRectPainter);
                }

                // draw names on the rectangles
                // vertical position
                canvas.drawText(displayedText, xPos, r_interval + r_height + r_radius, textPaint);

                if (twoLines) {// two lines are needed
                    canvas.drawText(secondText, xPos, (r_interval + r_height + r_radius) * 2, textPaint);
                }

            } else {// down position

                // draw a rectangle struct
                // draw external rect

                Paint externalRectPainter = new Paint();
                externalRectPainter.setAntiAlias(true);
                externalRectPainter.setColor(Color.BLACK);
                externalRectPainter.setStyle(Paint.Style.FILL);

                if (twoLines) {// two lines are needed
                    RectF extRect = new RectF(0, canvas.getHeight() - bounds.height() - r_height, canvas.getWidth(),
                            (canvas.getHeight() - bounds.height() - r_height) * 2);
                    canvas.drawRoundRect(extRect, r_radius, r_radius, externalRectPainter);
                } else {// one line is enough
                    // A single line in the bottom layout fills from one line height above the
                    // bottom edge down to the edge itself.
                    RectF extRect = new RectF(0, canvas.getHeight() - bounds.height() - r_height, canvas.getWidth(),
                            canvas.getHeight());
                    canvas.drawRoundRect(extRect, r_radius, r_radius, externalRectPainter);
                }

                // draw inner rect

                Paint internalRectPainter = new Paint();
                internalRectPainter.setAntiAlias(true);
                internalRectPainter.setColor(Color.WHITE);
                internalRectPainter.setStyle(Paint.Style.FILL);

                if (twoLines) {// two lines are needed
                    RectF intRect = new RectF(0 + r_radius,
                            canvas.getHeight() - bounds.height() - r_height + r_radius, canvas.getWidth() - r_radius,
                            (canvas.getHeight() - bounds.height() - r_height + r_radius) * 2);
                    canvas.drawRoundRect(intRect, r_radius, r_radius, internalRectPainter);
                } else {// one line is enough
                    RectF intRect = new RectF(0 + r_radius,
                            canvas.getHeight() - bounds.height() - r_height + r_radius, canvas.getWidth() - r_radius,
                            canvas.getHeight() - r_radius);
                    canvas.drawRoundRect(intRect, r_radius, r_radius, internalRectPainter);
                }
                // draw names on the rectangles
                // vertical position
                canvas.drawText(displayedText, xPos, canvas.getHeight() - bounds.height() + r_interval, textPaint);

                if (twoLines) {// two lines are needed
                    canvas.drawText(secondText, xPos, (canvas.getHeight() - bounds.height() + r_interval) * 2, textPaint);
                }

            }
        }
        bm.recycle();

        return rotateImage;
    }

    /**
     * This function creating rotated marker
     *
     * @param source main bitmap that arrow
     * @param angle  direction
     * @param scale  scale factor
     * @return new bitmap
     */
    public static Bitmap rotateAndScaleBitmap(Bitmap source, float angle, float scale) {
        // The rotation is applied first and the scale after it, both about the origin.
        // Bitmap.createBitmap then enlarges the output to hold the rotated bounds. A 100 px square
        // arrow at 0 degrees comes out at about 108 px, and at 45 degrees at about 1.41 × 108 ≈
        // 153 px.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        matrix.postScale(scale, scale);

        // Filtering is on so that rotated edges are smoothed.
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The source bitmap is recycled here, so callers must not draw or read it after this call.
        source.recycle();
        return rotatedBitmap;
    }

    /**
     * open connection to socket
     */
    @Override
    public void openSocket() {
        mSocketOperations = new SocketOperations();

        // The setup runs in the callback, after a SocketOperations connection is available.
        mSocketOperations.getSocketConnection(new Runnable() {
            @Override
            public void run() {
                // Clearing before setting keeps this presenter from being registered twice as the
                // listener when openSocket is called again.
                mSocketOperations.clearSocketListener();
                mSocketOperations.setSocketListener(MapGeneralPresenterImpl.this);

                // openSocket is only called when the socket is not already connected, to avoid a
                // second connect on a live socket.
                if (!mSocketOperations.isConnected()) {
                    mSocketOperations.openSocket();
                }

                // A new VehicleOperations4Socket is made on each open. Its listener is cleared
                // before this presenter is set, again to avoid duplicate callbacks.
                mVehicleOperations4Socket = new SocketOperations.VehicleOperations4Socket();
                mVehicleOperations4Socket.clearVehicleOperationsListener();
                mVehicleOperations4Socket.setVehicleOperationsListener(MapGeneralPresenterImpl.this);

                Log.d(TAG, "open socket is sent");
            }
        });
    }

    /**
     * close connection to socket
     */
    protected void closeSocket() {
        try {
            // This can run after onSocketDisconnect has nulled mSocketOperations. The resulting
            // exception is caught and recorded instead of being thrown.
            mSocketOperations.closeSocket();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * register socket to find vehicle
     */
    private void registerSocket() {
        // Register payload: userId, companyId, server and accessToken from Prefs, plus the fixed
        // screen state "tracking.map". A successful reply arrives in onSocketRegister.
        JsonObject registerJsonObject = new JsonObject();
        registerJsonObject.addProperty("userId", Prefs.getUserId(mContext));
        registerJsonObject.addProperty("companyId", Prefs.getCompanyId(mContext));
        registerJsonObject.addProperty("server", Prefs.getUserSystemName(mContext));
        registerJsonObject.addProperty("state", "tracking.map");
        registerJsonObject.addProperty("accessToken", Prefs.getToken(mContext));
        Log.d(TAG, "register socket message is:" + registerJsonObject.toString());
        try {
            mSocketOperations.registerSocket(registerJsonObject);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * check out the real vehicle list and then MuRegistry 2 socket
     */
    private void getVehicleListAndMuRegister2Socket() {
        // With no vehicles yet, the list is requested first. realVehicleListIsReady then calls
        // socketMuRegister once the list arrives.
        if (realVehicleList != null && realVehicleList.size() > 0) {
            socketMuRegister();
        } else {
            Log.d(TAG, "realVehicleList is empty and heading to getVehicleList4Socket");
            mVehicleOperations4Socket.getVehicleList4Socket();
        }
    }

    /**
     * register vehicle list to socket
     */
    private void socketMuRegister() {
        Log.d(TAG, "socketMuRegister t1");
        // This is null before openSocket and after a disconnect. In that case nothing is sent.
        if (mSocketOperations == null) {
            return;
        } else {
            Log.d(TAG, "mSocketOperations is not null");
        }

        if (realVehicleList != null && realVehicleList.size() > 0) {
            Log.d(TAG, "socketMuRegister t2");
            Log.d(TAG, "realVehicleList is ready & full");
            // Payload shape: {"vehicles":[{"vendorCode":…,"networkId":…}, …]}, with one entry per
            // vehicle in realVehicleList.
            JsonArray vehicleJsonArray = new JsonArray();
            for (VehicleTreeResponse vehicle : realVehicleList) {
                JsonObject vehicleJsonObject = new JsonObject();
                vehicleJsonObject.addProperty("vendorCode", vehicle.getVendorCode());
                vehicleJsonObject.addProperty("networkId", vehicle.getNetworkId());
                vehicleJsonArray.add(vehicleJsonObject);
            }

            JsonObject realVehicleListRegisterJsonObject = new JsonObject();
            realVehicleListRegisterJsonObject.add("vehicles", vehicleJsonArray);
            Log.d(TAG, realVehicleListRegisterJsonObject.toString());
            mSocketOperations.muRegister(realVehicleListRegisterJsonObject);
        } else {
            if (realVehicleList == null) {
                Log.d(TAG, "realVehicleList is null");
            } else if (realVehicleList.size() == 0) {
                Log.d(TAG, "realVehicleList is empty");
            }
        }
    }

    /**
     * unregistry vehicle list to socket
     */
    @Override
    public void socketMuUnregister() {
        if (mSocketOperations == null) {
            return;
        }

        // This sends the same vehicle list that was registered, so the unregister matches the
        // earlier muRegister. An empty list sends nothing, and then onSocketMuUnregister never
        // fires to close the socket.
        if (realVehicleList != null && realVehicleList.size() > 0) {
            JsonArray vehicleJsonArray = new JsonArray();
            for (VehicleTreeResponse vehicle : realVehicleList) {
                JsonObject vehicleJsonObject = new JsonObject();
                vehicleJsonObject.addProperty("vendorCode", vehicle.getVendorCode());
                vehicleJsonObject.addProperty("networkId", vehicle.getNetworkId());
                vehicleJsonArray.add(vehicleJsonObject);
            }

            JsonObject realVehicleListUnregisterJsonObject = new JsonObject();
            realVehicleListUnregisterJsonObject.add("vehicles", vehicleJsonArray);
            Log.d(TAG, realVehicleListUnregisterJsonObject.toString());
            mSocketOperations.muUnregister(realVehicleListUnregisterJsonObject);
        }
    }

    /**
     * returns SocketVehicleData from socketData
     *
     * @param socketData raw socket message
     * @return SocketVehicleData
     */
    private SocketVehicleData getSocketVehicleDataFromJson(JSONObject socketData) {
        Gson gson = new Gson();
        // The org.json object is turned back into text and parsed by Gson. This lets the Gson
        // field mapping of SocketVehicleData apply.
        JsonElement socketDataElement = new JsonParser().parse(socketData.toString());
        return gson.fromJson(socketDataElement, SocketVehicleData.class);
    }

    /**
     * on socket connect situation
     */
    @Override
    public void onSocketConnect() {
        Log.d(TAG, "Socket is connected");
        try {
            // Connecting is the first step. The register reply then leads to the vehicle-list
            // muRegister.
            registerSocket();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * on socket error
     */
    @Override
    public void onSocketConnectError() {
        Log.d(TAG, "Socket connection error");

        // the socket could not connect, so close it
        try {
            // A failed connect is closed right away. mSocketOperations is null if a disconnect
            // already cleared it, and that case is caught below.
            mSocketOperations.closeSocket();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * on socket disconnect situation
     */
    @Override
    public void onSocketDisconnect() {
        Log.d(TAG, "Socket is disconnected");

        // Both references are dropped, so a later openSocket builds fresh objects and calls from
        // here on see null. mVehicleOperations4Socket is assumed set whenever mSocketOperations
        // is.
        if (mSocketOperations != null) {
            mSocketOperations.clearSocketListener();

            mVehicleOperations4Socket.clearVehicleOperationsListener();
            mVehicleOperations4Socket = null;
            mSocketOperations = null;
        }
    }

    /**
     * on socket register
     *
     * @param socketData it has vehicle data
     */
    @Override
    public void onSocketRegister(JSONObject socketData) {
        Log.d(TAG, "inside onSocketRegister");
        Log.d(TAG, socketData.toString());
        // Only a successful register moves on to registering vehicles. A failure closes the socket
        // in onSocketRegisterFailed.
        getVehicleListAndMuRegister2Socket();
    }

    @Override
    public void onSocketRegisterFailed(JSONObject socketData) {
        Log.d(TAG, "inside onSocketRegisterFailed");
        Log.d(TAG, socketData.toString());
        // Register, muRegister and muUnregister replies other than muRegister success all close
        // the socket.
        closeSocket();
    }

    @Override
    public void onSocketMuRegister(JSONObject socketData) {
        Log.d(TAG, "inside onSocketMuRegister");
        Log.d(TAG, socketData.toString());
    }

    @Override
    public void onSocketMuRegisterFailed(JSONObject socketData) {
        Log.d(TAG, "inside onSocketMuRegisterFailed");
        Log.d(TAG, socketData.toString());
        closeSocket();
    }

    @Override
    public void onSocketMuUnregister(JSONObject socketData) {
        Log.d(TAG, "inside onSocketMuUnregister");
        Log.d(TAG, socketData.toString());
        // A successful unregister also ends the session by closing the socket.
        closeSocket();
    }

    @Override
    public void onSocketMuUnregisterFailed(JSONObject socketData) {
        Log.d(TAG, "inside onSocketMuUnregisterFailed");
        Log.d(TAG, socketData.toString());
        closeSocket();
    }

    @Override
    public void onSocketVehicleLocationChanged(JSONObject socketData) {
        SocketVehicleData socketVehicleData = getSocketVehicleDataFromJson(socketData);

        // ignore data without position or state
        if (socketVehicleData == null || socketVehicleData.latitude == null || socketVehicleData.longtitude == null
                || socketVehicleData.state == null) {
            return;
        }

        Log.w(TAG, "socketVehicleData is coming:");
        Log.w(TAG, socketVehicleData.toString());
        // Only a message timed within the last minute updates the map, once; older positions are
        // ignored.
        // check if vehicle location time is within the last minute
        if (DateUtils.isWithin1MinuteFromNow(socketVehicleData.time)) {
            Log.d(TAG, "socketVehicleData.time is coming: " + socketVehicleData.time);
            updateVehicleLocationOnMap(socketVehicleData);
        }
    }

    /**
     * Empty here. Subclasses override it to move their markers.
     */
    protected void updateVehicleLocationOnMap(SocketVehicleData socketVehicleData) {
    }

    /**
     * real vehicle list is prepared, you can set it to variable here
     */
    @Override
    public void realVehicleListIsReady() {
        Log.d(TAG, "inside realVehicleListIsReady");

        // The returned map is passed to filterSocketVehicleList, which removes entries from it in
        // place.
        HashMap<String, VehicleTreeResponse> realVehicleHashMap = SocketOperations.VehicleOperations4Socket.getRealVehicleHashMap();
        Log.d(TAG, realVehicleHashMap.toString());

        // filter map realVehicleList. Only add vehicles that are in vehicle hashmap
        realVehicleList = filterSocketVehicleList(realVehicleHashMap);
        socketMuRegister();
    }

    /**
     * filtering socket vehicle hashmap to only add vehicles that are in the vehicle hashmap
     *
     * @param socketVehicleHashMap socket vehicle hashmap, filtered in place
     * @return vehicles that have a marker
     */
    private ArrayList<VehicleTreeResponse> filterSocketVehicleList(
            HashMap<String, VehicleTreeResponse> socketVehicleHashMap) {
        // filter map realVehicleList. Only add vehicles that are in the vehicle hashmap
        Set<Integer> vehicleIdKeys = getMarkerHashMap().keySet();
        // Marker keys are Integer muIds, while the socket map is keyed by String. Each id is
        // turned into text, so 42 becomes "42" to match.
        Set<String> vehicleIdStringKeys = new HashSet<String>();
        Iterator<Integer> it = vehicleIdKeys.iterator();
        while (it.hasNext()) {
            vehicleIdStringKeys.add(String.valueOf(it.next()));
        }

        // filter socketVehicleHashMap to only contain vehicles in marker hashmap
        socketVehicleHashMap.keySet().retainAll(vehicleIdStringKeys);

        return new ArrayList<VehicleTreeResponse>(socketVehicleHashMap.values());
    }

    /**
     * evaluation for animation marker in google map
     */
    protected class LatLngEvaluator implements TypeEvaluator<LatLng> {
        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            // Latitude and longitude are interpolated linearly and separately. At fraction 0.5
            // from (40, 30) to (42, 32), the result is (41, 31).
            return new LatLng(startValue.latitude
                    + (endValue.latitude - startValue.latitude) * fraction, startValue.longitude
                    + (endValue.longitude - startValue.longitude) * fraction);
        }
    }

    /**
     * Animate Marker onMap
     *
     * @param marker Marker shows vehicle on map
     * @param toVal  This value will be animation old coordinate -> toVal
     */
    protected void animateMarker2(final Marker marker, LatLng toVal) {
        LatLng fromVal = marker.getPosition();
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new LatLngEvaluator(), fromVal, toVal);
        // The marker slides from its current position to toVal over 500 ms. A new call starts a
        // separate animator and does not cancel one already running.
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The marker is captured as final by the listener. Each frame sets its position
                // directly on the map marker.
                if (marker != null) {
                    LatLng newPosition = (LatLng) animation.getAnimatedValue();
                    marker.setPosition(newPosition);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * @return tile provider for the street map server
     */
    @Override
    public TileProvider getIxralinTileProvider() {
        // Tiles are 256 × 256 pixels. Each provider builds its URL from zoom, x and y in that
        // order of the format string.
        TileProvider tileProvider = new UrlTileProvider(256, 256) {

            /**
             * @param x    tile x coordinate
             * @param y    tile y coordinate
             * @param zoom zoom level
             * @return tile url, or null if the zoom level is not supported
             */
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String url = String.format(
                        "http://tiles.fleetmap.example/app/v3/street/standard/%d/%d/%d.png", zoom,
                        x, y);

                // check if tile exists
                if (!checkTileExists(x, y, zoom)) {
                    return null;
                }

                try {
                    return new URL(url);
                } catch (MalformedURLException e) {
                    // The format string is fixed and only integers are inserted. A malformed URL
                    // would mean a broken template, so this fails loudly instead of returning
                    // null.
                    throw new AssertionError(e);
                }
            }

            /**
             * Check that the tile server supports the requested zoom level (0-19).
             *
             * @param x    tile x coordinate
             * @param y    tile y coordinate
             * @param zoom zoom level
             * @return true if the tile is supported
             */
            private boolean checkTileExists(int x, int y, int zoom) {
                if ((zoom < 0 || zoom > 19)) {
                    return false;
                }

                return true;
            }
        };
        return tileProvider;
    }

    /**
     * @return OpenStreetMap tile provider
     */
    @Override
    public TileProvider getOsmTileProvider() {
        TileProvider tileProvider = new UrlTileProvider(256, 256) {

            /**
             * @param x    tile x coordinate
             * @param y    tile y coordinate
             * @param zoom zoom level
             * @return tile url, or null if the zoom level is not supported
             */
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                // Same zoom limit and URL building as the street provider, with a different
                // server.
                String url = String.format("https://tile.openstreetmap.de/%d/%d/%d.png",
                        zoom, x, y);

                // check if tile exists
                if (!checkTileExists(x, y, zoom)) {
                    return null;
                }

                try {
                    return new URL(url);
                } catch (MalformedURLException e) {
                    throw new AssertionError(e);
                }
            }

            /**
             * Check that the tile server supports the requested zoom level (0-19).
             *
             * @param x    tile x coordinate
             * @param y    tile y coordinate
             * @param zoom zoom level
             * @return true if the tile is supported
             */
            private boolean checkTileExists(int x, int y, int zoom) {
                if ((zoom < 0 || zoom > 19)) {
                    return false;
                }

                return true;
            }
        };
        return tileProvider;
    }

    /**
     * @return google Satellite tile provider
     */
    @Override
    public TileProvider getGoogleSatelliteTileProvider() {
        TileProvider tileProvider = new UrlTileProvider(256, 256) {

            /**
             * @param x    tile x coordinate
             * @param y    tile y coordinate
             * @param zoom zoom level
             * @return tile url, or null if the zoom level is not supported
             */
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String url = String.format(
                        "http://mt0.google.com/vt/lyrs=y&z=%d&x=%d&y=%d&scale=3", zoom, x, y);

                // The URL is logged before the zoom check, so requests that end up returning null
                // are logged too.
                Log.d(TAG, "Google Satellite Tile Requested: " + url);

                // check if tile exists
                if (!checkTileExists(x, y, zoom)) {
                    return null;
                }

                try {
                    return new URL(url);
                } catch (MalformedURLException e) {
                    throw new AssertionError(e);
                }
            }

            /**
             * Check that the tile server supports the requested zoom level (0-19).
             *
             * @param x    tile x coordinate
             * @param y    tile y coordinate
             * @param zoom zoom level
             * @return true if the tile is supported
             */
            private boolean checkTileExists(int x, int y, int zoom) {
                if ((zoom < 0 || zoom > 19)) {
                    return false;
                }

                return true;
            }
        };
        return tileProvider;
    }

    /**
     * applies previous selected map tile type to the map
     */
    @Override
    public void getMapTileType() {
        // The stored tile type and traffic flag are read from Prefs and handed to the view.
        // Nothing is fetched or changed here.
        int mapTileType = Prefs.getInt(mContext, "map_type");
        boolean showTraffic = Prefs.getMapShowTraffic(mContext);

        mView.applyMapTileType(mapTileType);
        mView.applyShowTraffic(showTraffic);
    }

}
