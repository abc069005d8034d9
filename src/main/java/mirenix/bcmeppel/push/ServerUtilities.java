package mirenix.bcmeppel.push;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Map;

import mirenix.bcmeppel.R;
import mirenix.bcmeppel.json.WebService;

/**
 * Registers the device's push registration id with the app server.
 */
public final class ServerUtilities {

	private ServerUtilities() {
	}

	/**
	 * Sends the token to the app server for this app and device. The server answers true when it
	 * keeps the token; only then the device is marked registered on the server.
	 */
	public static boolean register(Context context, String regId, String appID, String udid) {
		WebService webService = new WebService(context.getString(R.string.updateToken));
		Map<String,String> params = new HashMap<String, String>();
		params.put("AppID", appID);
		params.put("UDID", udid);
		params.put("Token", regId);
		String response = webService.webGet("", params);
		System.out.println("Returns: " + response);
		boolean registered = response.trim().equals("true");
		if (registered) {
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
		return registered;
	}
}
