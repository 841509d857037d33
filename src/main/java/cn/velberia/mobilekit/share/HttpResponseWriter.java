/*
 * The caller sets request to a parsed HttpRequestParser and then calls write(); without it write()
 * throws NullPointerException. Every answer is a head with a status, a type, an exact
 * Content-Length and Connection: close, followed by the body, then a flush. The share page is
 * built whole in memory, while files are streamed.
 */
package cn.velberia.mobilekit.share;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Answers a parsed share request: "/" gets the share page of the folder, "/name" the file of that
 * name under it, anything else 404.
 */
public final class HttpResponseWriter {
	private final OutputStream out;
	private final String rootDir;
	public HttpRequestParser request;

	public HttpResponseWriter(OutputStream out, String rootDir) {
		this.out = out;
		this.rootDir = rootDir;
	}

	public final void write() throws IOException {
		String path = request.path;
		// Only the exact path "/" gets the page.
		if (path.equals("/")) {
			byte[] page = SharePageUtil.buildSharePage(rootDir).getBytes("UTF-8");
			writeHead("200 OK", "text/html; charset=UTF-8", page.length);
			out.write(page);
		} else {
			File file = new File(rootDir, path);
			// The length check sends an empty path, from a request with no line, straight to 404;
			// isFile also sends folders and missing files there.
			if (path.length() > 1 && file.isFile()) {
				// The length comes from the file on disk, so the head can be sent before streaming
				// the body in 8 KB chunks without loading the whole file.
				writeHead("200 OK", contentType(file.getName()), file.length());
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					// The file is closed even when writing to the client fails.
					in.close();
				}
			} else {
				byte[] body = "<h1>404 Not Found</h1>".getBytes("UTF-8");
				writeHead("404 Not Found", "text/html; charset=UTF-8", body.length);
				out.write(body);
			}
		}
		out.flush();
	}

	private void writeHead(String status, String type, long length) throws IOException {
		String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
				+ "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes("UTF-8"));
	}

	/**
	 * Suffixes match in any case, so "Photo.JPG" gives image/jpeg; unknown suffixes get
	 * application/octet-stream.
	 */
	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}
}
