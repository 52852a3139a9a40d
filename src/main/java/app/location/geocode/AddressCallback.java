/*
 * Receives the reverse-geocoded AddressInfo from LocationHelper, which may pass null.
 */
package app.location.geocode;

public interface AddressCallback {

	void onAddressReceived(AddressInfo addressInfo);

}
