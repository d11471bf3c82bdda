/*
 * Acts as an SSL socket factory that passes every socket creation to a factory from a default TLS
 * context and then narrows what the socket may use. Each createSocket variant wraps its result in
 * enableTLSOnSocket. That method drops cipher suites whose names contain SSL, and protocols whose
 * names contain SSL or are exactly TLSv1. The default and supported suite lists this factory
 * reports are filtered the same way, so callers see the narrowed lists that sockets are given.
 */
package com.brarivel.bluedart;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {

	// Wrapped factory of a default TLS context
    private SSLSocketFactory internalSSLSocketFactory;

    // Build the wrapped factory from a default TLS context
	public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
		// Passing three nulls to init selects the platform's default key managers, trust managers
		// and random source.
		SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        internalSSLSocketFactory = context.getSocketFactory();
	}

	// Fetch The Cipher Suites
	@Override
	public String[] getDefaultCipherSuites() {
		return getPreferredDefaultCipherSuites(internalSSLSocketFactory);
	}

	// Fetch The Supported Cipher Suites
	@Override
	public String[] getSupportedCipherSuites() {
		return getPreferredSupportedCipherSuites(internalSSLSocketFactory);
	}

	// Create the Socket Connection
	@Override
	public Socket createSocket() throws IOException {
		return enableTLSOnSocket(internalSSLSocketFactory.createSocket());
	}

	// Create the Socket Connection
	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes s.
		return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port, autoClose));
	}

	// Create the Socket Connection
	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
	}

	// Create the Socket Connection
	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
	}

	// Create the Socket Connection
	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
	}

	// Create the Socket Connection
	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
	}

	// Enable TLS on the Socket
	private Socket enableTLSOnSocket(Socket socket) {
		// Null and non-SSL sockets pass through unchanged. Enabled suites come from the factory's
		// filtered defaults, while protocols come from what this socket supports.
		if(socket != null && (socket instanceof SSLSocket)) {
			((SSLSocket)socket).setEnabledCipherSuites(getPreferredDefaultCipherSuites(internalSSLSocketFactory));
			((SSLSocket)socket).setEnabledProtocols(getEnabledProtocols(((SSLSocket)socket)));
		}
		return socket;
	}

	// Get Preferred Default Cipher Suites
	private String[] getPreferredDefaultCipherSuites(SSLSocketFactory sslSocketFactory) {
        return getCipherSuites(sslSocketFactory.getDefaultCipherSuites());
    }

	// Get Preferred Supported Cipher Suites
	private String[] getPreferredSupportedCipherSuites(SSLSocketFactory sslSocketFactory) {
        return getCipherSuites(sslSocketFactory.getSupportedCipherSuites());
    }

	// Get Cipher Suites without SSL ones
	private String[] getCipherSuites(String cipherSuites[]) {
		// Copied into an ArrayList because the list from Arrays.asList cannot remove elements. The
		// match is a case-sensitive substring test, so names beginning SSL_ are dropped while
		// names beginning TLS_ stay.
		List<String> ciphers = new ArrayList<String>(Arrays.asList(cipherSuites));
		final Iterator<String> cipherSuiteIterator = ciphers.iterator();
		while(cipherSuiteIterator.hasNext())
			if(cipherSuiteIterator.next().contains("SSL"))
				cipherSuiteIterator.remove();
        return ciphers.toArray(new String[ciphers.size()]);
    }

	// Get Enabled Protocols without SSL and TLSv1
	private String[] getEnabledProtocols(SSLSocket socket) {
		List<String> protocols = new ArrayList<String>(Arrays.asList(socket.getSupportedProtocols()));
		final Iterator<String> protocolIterator = protocols.iterator();
		while(protocolIterator.hasNext()) {
			String protocol = protocolIterator.next();
			// Example: from SSLv3, TLSv1, TLSv1.1 and TLSv1.2, only TLSv1.1 and TLSv1.2 remain.
			// TLSv1 is matched exactly, ignoring case, so TLSv1.1 survives. If nothing remains, an
			// empty array is returned.
			if(protocol.contains("SSL") || protocol.equalsIgnoreCase("TLSv1"))
				protocolIterator.remove();
		}
        return protocols.toArray(new String[protocols.size()]);
    }
}
