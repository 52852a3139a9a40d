/*
 * Obtains one location fix and turns it into an AddressInfo handed to an AddressCallback. start()
 * registers this listener with a fine and a coarse best provider on a private HandlerThread and
 * starts a 10 s CountDownTimer. The first onLocationChanged clears started, reverse-geocodes the
 * fix with Geocoder, passes the result to the callback and calls stop() to unregister, drop the
 * callback and quit the thread. If no fix arrives in time, LocationTimeout does the same cleanup
 * without delivering anything. The static describeLocation and reverseGeocode can also be called
 * on their own with any Context and Location.
 */
package app.location.geocode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvafen.base.utils.log.DebugLog;

import java.io.IOException;
import java.util.List;

public class LocationHelper implements LocationListener {

    /**
     * Cleared by stop() and by the timeout, so setCallback must be called again before the next
     * start() for any result to be delivered.
     */
    public AddressCallback callback;
    public LocationManager locationManager;
    public LocationManager secondaryLocationManager;
    public Context context;
    public String gpsProvider;
    public String networkProvider;
    /**
     * Created once in the constructor and set to null by stop(); start() starts it only while it
     * is non-null.
     */
    public LocationTimeout timeoutTimer;
    /**
     * Shared by start(), onLocationChanged and the timeout; while true, start() returns at once.
     */
    public boolean started = false;
    /**
     * Owns the looper on which the listener callbacks run; stop() or the timeout quits it, and
     * each start() makes a new one.
     */
    private HandlerThread handlerThread;

    public LocationHelper(Context context) {
        this.context = context;
        // onTick does nothing, so the 1000 ms interval has no visible effect; only the 10000 ms
        // total matters.
        timeoutTimer = new LocationTimeout(1000 * 10, 1000); ///10 sec to stop auto GPS search
    }

    @SuppressLint("MissingPermission")
    public void start() {

        // Ignores a repeated start. The flag is cleared only in onLocationChanged and on timeout, so stop() alone
        // does not allow another start.
        if (started) {
            return;
        }
        // The timer is started before the try block, so it still runs and later clears started
        // when registration below throws.
        if (timeoutTimer != null) {
            timeoutTimer.start();
        }
        started = true;

        try {
            handlerThread = new HandlerThread("HandlerThread");
            // getLooper() waits until the new thread has prepared its looper, so the looper passed
            // to requestLocationUpdates is ready.
            handlerThread.start();
            Looper looper = handlerThread.getLooper();

            // Request location auto update
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            secondaryLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            Criteria hdCriteria = new Criteria();
            hdCriteria.setAccuracy(Criteria.ACCURACY_FINE);
            hdCriteria.setSpeedRequired(false);
            hdCriteria.setAltitudeRequired(false);
            hdCriteria.setBearingRequired(false);
            hdCriteria.setPowerRequirement(Criteria.POWER_LOW);
            // With enabledOnly true, only an enabled provider is returned, or null. If both
            // lookups come back empty, nothing is registered and only the timeout ends the
            // attempt.
            gpsProvider = locationManager.getBestProvider(hdCriteria, true);
            if (!TextUtils.isEmpty(gpsProvider)) {
                // minTime 1000 ms and minDistance 0 ask for updates about once a second even
                // without movement; the first fix ends the attempt anyway.
                locationManager.requestLocationUpdates(gpsProvider, 1000, 0, this, looper);
            }

            Criteria sdCriteria = new Criteria();
            sdCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
            sdCriteria.setSpeedRequired(false);
            sdCriteria.setAltitudeRequired(false);
            sdCriteria.setBearingRequired(false);
            sdCriteria.setPowerRequirement(Criteria.POWER_LOW);

            // The coarse lookup may pick the same provider as the fine one. Both registrations use
            // this same listener, so whichever fix arrives first is the one used.
            networkProvider = secondaryLocationManager.getBestProvider(sdCriteria, true);
            if (!TextUtils.isEmpty(networkProvider)) {
                secondaryLocationManager.requestLocationUpdates(networkProvider, 1000, 0, this, looper);
            }
        } catch (Exception e) {
            // On any failure, such as a missing location permission, started stays true until the
            // timeout clears it.
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the listener from both managers, drops the callback, cancels and discards the
     * timer and quits the handler thread. Each step checks for null, so a repeated call does
     * nothing more, and any exception is swallowed.
     */
    public void stop() {
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
            if (secondaryLocationManager != null) {
                secondaryLocationManager.removeUpdates(this);
            }
            callback = null;
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            if (handlerThread != null) {
                // quit() stops the looper without handling pending messages, so fixes still queued
                // for this listener are dropped.
                handlerThread.quit();
                handlerThread = null;
            }
        } catch (Exception e) {

        }
    }

    public void setCallback(AddressCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs on handlerThread's looper, so the Geocoder lookups and the callback below run on that
     * background thread, not the caller's.
     */
    @Override
    public void onLocationChanged(Location location) {

        // Cleared first so start() can run again even if the geocoding below throws.
        started = false;

        try {
            // The field is read once into a local because stop() or the timeout may null it from
            // another thread between the check and the call.
            AddressCallback currentCallback = callback;
            if (location != null && currentCallback != null) {
                // Makes its own blocking Geocoder lookup and logs the field dump it builds.
                String cityName = describeLocation(context, location);

                // Returns null when the lookup throws IOException, and the callback then receives
                // null.
                AddressInfo addressInfo = reverseGeocode(context, location);
                currentCallback.onAddressReceived(addressInfo);

                // 移除定位
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }
                if (secondaryLocationManager != null) {
                    secondaryLocationManager.removeUpdates(this);
                }
            }
            // Runs even when the callback was already dropped, so a fix arriving late, for example
            // from the other provider, still tears everything down.
            stop();

        } catch (Exception e) {

        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Fires when a provider is switched on. It neither clears started nor unregisters, so the
     * attempt continues after this delivery.
     */
    @Override
    public void onProviderEnabled(String provider) {

        /// Get Coordinates
        Location location = locationManager.getLastKnownLocation(provider);

        if (callback != null) {
            AddressInfo addressInfo = reverseGeocode(context, location);
            callback.onAddressReceived(addressInfo);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    /**
     * After 10 s without stop() being called, unregisters both managers and drops the callback, so
     * a late fix is not delivered. started is cleared so that start() can run again.
     */
    public class LocationTimeout extends CountDownTimer {
        public LocationTimeout(long millisInFuture,
                               long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Unlike stop(), leaves timeoutTimer in place, so the next start() restarts this same
         * timer. The callback is never told about the timeout.
         */
        @Override
        public void onFinish() {
            if(locationManager != null){
                ///stop GPS auto pointing
                DebugLog.e("ZLL","定位异常=========定位超时，移除定位");
                locationManager.removeUpdates(LocationHelper.this);
                callback = null;
            }
            if(secondaryLocationManager != null){
                ///stop network auto pointing
                DebugLog.e("ZLL","定位异常=========定位超时，移除定位");
                secondaryLocationManager.removeUpdates(LocationHelper.this);
                callback = null;
            }
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            started = false;

        }

        /**
         * Called every 1000 ms of the countdown; does nothing.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    /**
     * Builds a one-line dump of every Address getter, logs it and returns it. Returns "" for a
     * null location, when the lookup throws IOException or when no address comes back.
     */
    public static String describeLocation(Context context, Location location) {

        if (location == null) {
            return "";
        }

        List<Address> addresses = null;
        String cityName = "";

        Geocoder gc = new Geocoder(context);

        try {
            // With maxResults 1 the list holds at most one entry. This call blocks, and on
            // IOException addresses stays null.
            addresses = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            // 通过Address获取所有你想要的信息
            for (int i = 0; i < addresses.size(); i++) {
                Address address = addresses.get(i);

                // 街道/功能名称
                String address_Feature_Name = address.getFeatureName();

                // 省/州
                String address_Admin_Area = address.getAdminArea();

                // 省/州下属地区
                String address_Sub_Admin_Area = address.getSubAdminArea();

                // 市
                String address_Locality = address.getLocality();

                // 区
                String address_Sub_Locality = address.getSubLocality();

                // 街道
                String address_thoroughfare = address.getThoroughfare();

                // 门牌
                String address_thoroughfare_num = address.getSubThoroughfare();

                // 建筑/场所
                String address_premises = address.getPremises();

                // 邮编
                String address_postal_code = address.getPostalCode();

                // 国家代号
                String address_country_code = address.getCountryCode();

                // 国家名称
                String address_country_name = address.getCountryName();

                // 纬度
                double address_Latitude = address.getLatitude();

                // 经度
                double address_Longitude = address.getLongitude();

                // 是否存在纬度
                boolean address_HasLatitude = address.hasLatitude();

                // 是否存在经度
                boolean address_HasLongitude = address.hasLongitude();

                // 获取电话号码
                String address_Phone = address.getPhone();

                // 获取网址
                String address_Url = address.getUrl();


                // Null getters print as "null", giving for example "   getFeatureName == null
                // getAdminArea == Ontario ...". If more entries came back, only the last one would
                // survive.
                cityName = "   getFeatureName == " + address_Feature_Name + "   getAdminArea == " + address_Admin_Area + "   getSubAdminArea == " + address_Sub_Admin_Area
                        + "   getLocality == " + address_Locality + "   getSubLocality == " + address_Sub_Locality + "   getThoroughfare == " + address_thoroughfare
                        + "   getSubThoroughfare == " + address_thoroughfare_num + "   getPremises == " + address_premises + "   getPostalCode == " + address_postal_code
                        + "   getCountryCode == " + address_country_code + "   getCountryName == " + address_country_name + "   getLatitude == " + address_Latitude
                        + "   getLongitude == " + address_Longitude + "   getHasLatitude == " + address_HasLatitude + "   getHasLongitude == " + address_HasLongitude
                        + "   getPhone == " + address_Phone + "   getUrl == " + address_Url;
            }
        }

        DebugLog.e("ZLL", "cityName=========" + cityName);
        return cityName;
    }

    /**
     * 完整地址信息
     */
    public static AddressInfo reverseGeocode(Context context, Location location) {
        // A null context or location gives null, just like a failed lookup. An empty result
        // instead gives an AddressInfo whose fields are all null.
        if (context == null || location == null) {
            return null;
        }
        // Created before the lookup, so when no address comes back the caller still gets a
        // non-null object with null fields.
        AddressInfo addressInfo = new AddressInfo();
        Geocoder gc = new Geocoder(context);
        List<Address> addresses = null;
        try {
            addresses = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            DebugLog.e("ZLL", "定位异常=========" + e.getMessage());
            e.printStackTrace();
            return null;
        }

        if (addresses != null && addresses.size() > 0) {
            // 通过Address获取所有你想要的信息
            for (int i = 0; i < addresses.size(); i++) {
                Address address = addresses.get(i);
                addressInfo.setLocality(address.getLocality());
                addressInfo.setCountryName(address.getCountryName());
                addressInfo.setSubLocality(address.getSubLocality());
                // Joins six parts with no separator and skips empty ones. For example, "France",
                // "Île-de-France", "Paris" and empty lower parts give "FranceÎle-de-FranceParis".
                addressInfo.setFullAddress((TextUtils.isEmpty(address.getCountryName()) ? "" : address.getCountryName()) + (TextUtils.isEmpty(address.getAdminArea()) ? "" : address.getAdminArea()) + (TextUtils.isEmpty(address.getLocality()) ? "" : address.getLocality()) + (TextUtils.isEmpty(address.getSubLocality()) ? "" : address.getSubLocality()) + (TextUtils.isEmpty(address.getThoroughfare()) ? "" : address.getThoroughfare()) + (TextUtils.isEmpty(address.getSubThoroughfare()) ? "" : address.getSubThoroughfare()));
                // The coordinates come from the geocoded Address, not from the fix. "" + 48.8566
                // gives "48.8566".
                addressInfo.setLatitude("" + address.getLatitude());
                addressInfo.setLongitude("" + address.getLongitude());
                addressInfo.setAdminArea(address.getAdminArea());

                // 经过处理的地址街道没有重复的
                if (!TextUtils.isEmpty(address.getThoroughfare()) && !TextUtils.isEmpty(address.getSubThoroughfare()) && address.getThoroughfare().equals(address.getSubThoroughfare())) {
                    addressInfo.setStreet(TextUtils.isEmpty(address.getThoroughfare()) ? "" : address.getThoroughfare());
                } else {
                    addressInfo.setStreet((TextUtils.isEmpty(address.getThoroughfare()) ? "" : address.getThoroughfare()) + (TextUtils.isEmpty(address.getSubThoroughfare()) ? "" : address.getSubThoroughfare()));
                }

                // When both street parts are empty, the feature name is used instead, and it may
                // itself be null.
                if(TextUtils.isEmpty(addressInfo.getStreet())){
                    addressInfo.setStreet(address.getFeatureName());
                }
            }
        }
        return addressInfo;
    }
}
