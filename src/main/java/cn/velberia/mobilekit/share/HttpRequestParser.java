/*
 * Reads the request line, splits off the method and the target, drops any query string and
 * URL-decodes the rest into path. It then reads header lines up to the blank line that ends them.
 * Both fields start as "" and stay "" when the stream ends before a request line.
 */
package cn.velberia.mobilekit.share;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;

/**
 * Reads one HTTP request from a share client: its method and decoded path. Headers are read and
 * dropped.
 */
public final class HttpRequestParser {
	private final InputStream in;
	final String rootDir;
	String method = "";
	String path = "";

	public HttpRequestParser(InputStream in, String rootDir) {
		this.in = in;
		this.rootDir = rootDir;
	}

	public final void parse() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String requestLine = reader.readLine();
		// The client closed without sending a line: method and path stay "".
		if (requestLine == null) {
			return;
		}
		String[] parts = requestLine.split(" ");
		method = parts[0];
		if (parts.length > 1) {
			String target = parts[1];
			int query = target.indexOf('?');
			// "GET /a%20b.png?x=1 HTTP/1.1" gives path "/a b.png"; URLDecoder also turns '+' into
			// a space.
			path = URLDecoder.decode(query < 0 ? target : target.substring(0, query), "UTF-8");
		}
		String header;
		// Ends at the blank line after the headers, or at end of stream.
		while ((header = reader.readLine()) != null && header.length() > 0) {
		}
	}
}
