/*
 * Supplies TLS sockets to the Apache HTTP client through its SocketFactory and
 * LayeredSocketFactory interfaces. An SSLContext for the "TLS" protocol is built on first use and
 * reused afterwards. It is initialised with null key managers, trust managers and random source,
 * so the platform defaults apply. connectSocket takes a new socket from createSocket when none is
 * passed, binds it locally if asked, then connects using the timeouts read from the HttpParams.
 * Both connectSocket and the layered createSocket complete the handshake and check the peer's
 * certificate against the host name.
 */
package com.unionpay.mobile.android.net;

import android.content.Context;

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

public class TlsSocketFactory implements LayeredSocketFactory,
		SocketFactory {

	private SSLContext sslContext = null;
	private Context context;

	public TlsSocketFactory(Context context) {
		this.context = context;
	}

	private static SSLContext createSslContext(Context context) throws IOException {
		SSLContext sslContext = null;

		try {
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, null);
		} catch (Exception e) {
			// Any failure from getInstance or init is rethrown as an IOException carrying only its
			// message, matching the checked exception the socket interfaces declare.
			throw new IOException(e.getMessage());
		}

		return sslContext;
	}

	private SSLContext getSslContext() throws IOException {
		// Built lazily on the first call and then reused; the context is passed along but
		// createSslContext never reads it.
		if (sslContext == null) {
			sslContext = createSslContext(this.context);
		}

		return sslContext;
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A socket passed in is cast to SSLSocket, so it must already be one or a
		// ClassCastException follows.
		SSLSocket sslSocket = (SSLSocket) (socket != null ? socket
				: createSocket());

		// Binds only when a local address or a positive port is given; a negative port becomes 0,
		// meaning any free port. A null address with port -1 skips binding entirely.
		if (localAddress != null || localPort > 0) {
			localPort = localPort < 0 ? 0 : localPort;
			InetSocketAddress isa = new InetSocketAddress(localAddress,
					localPort);
			sslSocket.bind(isa);
		}

		// Under Socket.connect, a connection timeout of 0 waits without limit.
		sslSocket.connect(remoteAddress, connTimeout);
		sslSocket.setSoTimeout(soTimeout);
		sslSocket.startHandshake();
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslSocket);

		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public boolean isSecure(Socket socket) {
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host,
				port, autoClose);
		sslSocket.startHandshake();
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public boolean equals(Object obj) {
		// Any two instances are equal and hash alike, whatever context each holds.
		return (obj != null) && obj.getClass().equals(TlsSocketFactory.class);
	}

	@Override
	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}
}
