package cn.velberia.mobilekit.utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * A POST with no body, run synchronously on the caller's thread. The finally block clears the
 * parser, so each instance can usefully execute only once.
 */
public final class HttpPostRequest {

	private static boolean debugEnabled = false;

	private boolean busy = false;

	private List listeners;

	private ResponseParser parser;
	private String url = null;
	private HttpPost request;
	private boolean timedOut = false;
	private boolean running = false;
	private Object result;
	private int status;
	private int timeoutMs = 30000;

	/**
	 * Status values set here: 1 means success, 2 means the response had no entity, and 8 means the
	 * parser returned null. Any other failure leaves the status at 0.
	 */
	public boolean isSuccess() {
		return (status == 1);
	}

	public void execute() {
		try {
			running = true;

			// 将链接中的空格替换为下划线
			url = url.replaceAll(" ", "_");
			
			request = new HttpPost(url);
			HttpClient httpClient;
			//判断是否为https的请求
			final String http1 = "https://";
			if(url.indexOf(http1) == 0){
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), ServerConfig.port));
				schemeRegistry.register(new Scheme("https", new TlsSocketFactory(), ServerConfig.backupPort));

				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
				HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

				ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
				httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);
			} else {
				// Other URLs use the default client with the same connect and read timeouts,
				// timeoutMs (30000 ms).
				httpClient = new DefaultHttpClient();
				HttpParams params = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
				HttpConnectionParams.setSoTimeout(params, timeoutMs);
			}

			timedOut = false;
			long time = System.currentTimeMillis();

			busy = true;

			HttpResponse httpResponse = null;

			int sc = 0;
			HttpEntity respEntity = null;

			// A ClientProtocolException ends the call with status left at 0.
			try {
				httpResponse = httpClient.execute(request);
			} catch (ClientProtocolException e) {
				return;
			} catch (IOException e) {
			} catch (Exception e) {
			}

			StatusLine sl = httpResponse.getStatusLine();
			sc = sl.getStatusCode();

			String response = null;

			try {
				respEntity = httpResponse.getEntity();

				if (respEntity == null) {
					status = 2;
					return;
				}

				response = EntityUtils.toString(respEntity);
				busy = false;

			} catch (ParseException e) {
				return;
			} catch (IOException e) {
				return;
			} catch (Exception e1) {
				return;
			} finally {

				// Releases the entity's stream whether or not reading it succeeded.
				if (respEntity != null) {
					respEntity.consumeContent();
				}
			}

			try {
				// The whole body goes to the parser. An AppException leaves status at 0.
				result = parser.parse(response);

				if (result == null) {
					status = 8;
					// 解析结果为空
					return;
				}
			} catch (AppException e) {
				e.printStackTrace();
				return;
			}

			status = 1;

		} catch (Throwable t) {
			t.printStackTrace();

		} finally {
			busy = false;
			running = false;

			// Dropping these references means a finished request holds neither its parser nor its
			// HttpPost.
			parser = null;
			request = null;
			listeners = null;
		}
	}

	public HttpPostRequest(ResponseParser parser, String url) {
		if (parser == null) {
			throw new NullPointerException("parser is null");
		}
		if (url == null) {
			throw new NullPointerException("url is null");
		}

		this.parser = parser;
		this.url = url;
	}
}
