/*
 * Wraps a required, non-null socket, exposing its input stream and a flush of its output.
 */
package com.JalnoVo.MiniWeb;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class SocketWrapper {
	
	public final Socket socket;
	
	public SocketWrapper(Socket socket) {
		if (socket == null)
			throw new NullPointerException();
		
		this.socket = socket;
	}

	public InputStream getInputStream() throws IOException {
	
		return socket.getInputStream();
	}


	public void flushOutput() {
		try {
			// An IOException while flushing is swallowed, so the caller gets no sign that the
			// flush failed.
			socket.getOutputStream().flush();
		} catch (IOException e) {
		}
	}
}
