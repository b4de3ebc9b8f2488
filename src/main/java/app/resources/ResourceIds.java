/*
 * Holds one integer resource identifier constant for other code to reference.
 */
package app.resources;

public final class ResourceIds {

    public static final int legend = 2131623936;

}
