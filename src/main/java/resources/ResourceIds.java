/*
 * Holds one shared, mutable static integer identifier named primaryId.
 */
package resources;

public abstract class ResourceIds {
   public static int primaryId=2131296482;
}
