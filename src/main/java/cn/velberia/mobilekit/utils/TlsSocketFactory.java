package cn.velberia.mobilekit.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 基于TLS的套接字工厂，用于https连接。
 */
public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory{
	/**
	 * Built on first use and reused for every socket from this instance.
	 */
	private SSLContext sslContext = null;

	/**
	 * Null key managers, trust managers and random source select the platform defaults, so server
	 * certificates are checked against the system trust store. Setup failures surface as an
	 * IOException that carries only the message.
	 */
	private static SSLContext createSslContext() throws IOException{
		try{
			SSLContext context = SSLContext.getInstance("TLS");
			// 使用系统默认的证书校验
			context.init(null, null, null);
			return context;
		}catch(Exception e){
			throw new IOException(e.getMessage());
		}
	}

	private SSLContext getSslContext() throws IOException{
		if (sslContext == null)
			sslContext = createSslContext();
		return sslContext;
	}
	
	/**
	 * A socket passed in must already be an SSLSocket, or the cast fails. The connect timeout
	 * applies to connect, and the read timeout is set afterwards. The strict verifier starts the
	 * handshake and throws SSLException when the certificate does not match the host.
	 */
	@Override
    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        SSLSocket sslSocket = (SSLSocket) ((socket != null) ? socket : createSocket());

        // A negative local port is turned into 0, meaning any port, before binding.
        if ((localAddress != null) || (localPort > 0)) {
            // bind to the local address if one is provided
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslSocket.bind(isa);
        }

        sslSocket.connect(remoteAddress, connTimeout);
        sslSocket.setSoTimeout(soTimeout);
        SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(host, sslSocket);
        return sslSocket;
    }
	
	/**
	 * Layers TLS over an already connected socket, then checks the host name the same way as
	 * connectSocket.
	 */
	@Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        // 校验证书是否签发给所连接的主机
        SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(host, sslSocket);
        return sslSocket;
    }
    
	@Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

	/**
	 * Every socket from this factory is TLS, so it always reports secure.
	 */
	@Override
    public boolean isSecure(Socket socket) {
        return true;
    }
  
    /**
     * All instances are equal to each other and share one hash code.
     */
    @Override
    public boolean equals(Object obj) {
    	return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
    }
  
    @Override
    public int hashCode() {
    	return TlsSocketFactory.class.hashCode();
    }
}
