/*
 * Answers one connection on its own thread. A parser built on the socket's input stream and the
 * server's root directory runs first, then a writer on the output stream with the same root
 * directory. Exceptions are swallowed.
 */
package cn.velberia.mobilekit.share;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class ClientHandler implements Runnable {

	final ShareServer server;
	private Socket socket;
	public ClientHandler(ShareServer server,Socket socket) {
		
		this.server = server;
		this.socket = socket;
	}
	@Override
	public final void run() {
		try {
			InputStream inputStream = this.socket.getInputStream();
			OutputStream outputStream = this.socket.getOutputStream();

			HttpRequestParser parser = new HttpRequestParser(inputStream, server.rootDir);
			parser.parse();

			HttpResponseWriter writer = new HttpResponseWriter(outputStream, server.rootDir);
			// The writer reads the already parsed request, so it must be set before write is
			// called.
			writer.request = parser;
			writer.write();
		} catch (Exception e) {
		} finally {
			// Only one request is answered per connection; the socket is closed however it ended.
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
