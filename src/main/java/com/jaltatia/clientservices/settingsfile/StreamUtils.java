package com.jaltatia.clientservices.settingsfile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class StreamUtils {

	/** 
	 * Reads InputStream fully to a byte array and closes it.
	 * @throws IOException on IO error
	 */
	static byte[] readFullyAndClose(InputStream stream) throws IOException {
		// Reads the stream in 1024-byte chunks until read returns -1. An empty stream yields a
		// zero-length array, and the stream is closed on every path.
		try {				
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while((len = stream.read( buf )) != -1) {
			    s.write( buf, 0, len );
			}
			return s.toByteArray();
		} finally { // whatever happened close the stream
			stream.close();
		}
	}
	
	
}
