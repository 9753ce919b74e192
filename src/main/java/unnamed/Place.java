/*
 * Holds a search result's fixed contact fields and, for a result with a position, builds its map
 * marker at construction, using the map canvas's shared place image as the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A search result. A place with coordinates (not both 0) gets a map marker drawn with the place
 * image.
 */
public abstract class Place {
   public final String name;
   public final String street;
   public final String city;
   public final String phone;
   public final String email;
   public final String website;
   public final boolean hasLocation;
   public MapMarker marker;

   public Place(String name, double latitude, double longitude, String street, String city,
         String phone, String email, String website) {
      this.name = name;
      this.street = street;
      this.city = city;
      this.phone = phone;
      this.email = email;
      this.website = website;
      // A result at exactly 0,0 counts as having no position, so it gets no marker and marker
      // stays null.
      hasLocation = latitude != 0 || longitude != 0;
      if (hasLocation) {
         // Coordinate takes longitude first, so the order is reversed from the constructor's
         // latitude, longitude parameters.
         marker = new MapMarker(0, name, new ImageSprite(icon()), new Coordinate(longitude, latitude));
      }
   }

   public static Image icon() {
      return MapCanvas.instance.placeImage;
   }
}
