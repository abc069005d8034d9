package mirenix.bcmeppel.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Calls one of the app's web services with GET, ASMX style: the service URL, "/" and the method
 * name when there is one, then the parameters as a query string. Returns the body as text, or
 * "timeout" when the service can't be reached, which the callers treat as a failure.
 */
public class WebService {

	private String webServiceUrl;

	public WebService(String serviceName) {
		webServiceUrl = serviceName;
	}

	public String webGet(String methodName, Map<String, String> params) {
		StringBuilder url = new StringBuilder(webServiceUrl);
		if (methodName != null && methodName.length() > 0) {
			url.append("/").append(methodName);
		}
		try {
			if (params != null && !params.isEmpty()) {
				String separator = "?";
				for (Map.Entry<String, String> param : params.entrySet()) {
					String value = param.getValue() == null ? "" : param.getValue();
					url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
							.append("=").append(URLEncoder.encode(value, "UTF-8"));
					separator = "&";
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			if (in != null) {
				in.close();
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "timeout";
		}
	}
}
