/* Stand-in for the Facebook Android SDK's com.facebook.android.FacebookError (an error Facebook reported). */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
