/*
 * Listens on port 6789 of the given address and hands each accepted socket to a new ClientHandler
 * thread, which reads rootDir.
 */
package cn.velberia.mobilekit.share;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class ShareServer {

	String rootDir;
	private String bindAddress;
	
	public ShareServer(String rootDir, String bindAddress) {
	
		this.rootDir = rootDir;
		this.bindAddress = bindAddress; 
	}
	public ServerSocket serverSocket = null;
	private boolean stopped = false;
	public final void listen() {
		try {
			serverSocket =new ServerSocket(6789, 1, InetAddress.getByName(bindAddress));
		} catch (IOException e1) {
			// The address or port cannot be had: there is nothing to listen on.
			e1.printStackTrace();
			return;
		}
		// The loop ends only when sleep is interrupted or accept fails, for instance once the
		// public serverSocket is closed elsewhere.
		while (!(stopped)) {
			try {
				// Each accept follows a one-second pause, so at most one connection is taken per
				// second.
				Thread.sleep(1000L);
				Socket socket = this.serverSocket.accept();
				Thread thread = new Thread(new ClientHandler(this,socket));
				thread.start();
			} catch (InterruptedException e) {
				stopped = true;
			} catch (IOException e) {
				stopped = true;
			}
		}
	}
}
