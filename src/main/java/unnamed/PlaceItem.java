/*
 * Place subclass whose constructor takes a key but passes only the other fields to Place, so the
 * key is not kept.
 */
package unnamed;

public final class PlaceItem extends Place {
    public PlaceItem(String key, String name, double latitude, double longitude, String street, String city, String phone, String email, String website) {
        super(name, latitude, longitude, street, city, phone, email, website);
    }
}
