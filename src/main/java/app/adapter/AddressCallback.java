/*
 * Receives an address split into street, number, complement, neighborhood and city.
 */
package app.adapter;

public interface AddressCallback {
	void onAddress(String street, String number, String complement, String neighborhood, String city);
}
