/*
 * Declares an empty class; its instances hold no fields and offer no methods.
 */
package unnamed;

public class AccessMarker {
}
