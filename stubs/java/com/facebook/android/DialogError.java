/* Stand-in for the Facebook Android SDK's com.facebook.android.DialogError (a failed sign-in dialog). */
package com.facebook.android;

public class DialogError extends Throwable {
}
