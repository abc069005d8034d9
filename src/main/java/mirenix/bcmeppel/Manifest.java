/*
 * Holds the app's push-messaging permission name as a constant.
 */
package mirenix.bcmeppel;

public final class Manifest {
	
	public static final class permission {
		public static final String C2D_MESSAGE="mirenix.bcmeppel.permission.C2D_MESSAGE";
						
	}
}
