// Stand-in for Google Play services' DataMap (play-services-wearable), written for this project:
// no registry serves Play services. A working key-value map of byte arrays (the only kind of
// value the app puts in one), written to and read from bytes as messages carry it.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values a message between phone and watch carries.
 */
public class DataMap {
	private final LinkedHashMap<String, byte[]> values = new LinkedHashMap<String, byte[]>();

	public void putByteArray(String key, byte[] value) {
		values.put(key, value);
	}

	/** The bytes under key, or null when the map has none. */
	public byte[] getByteArray(String key) {
		return values.get(key);
	}

	public byte[] toByteArray() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeInt(values.size());
			for (Map.Entry<String, byte[]> e : values.entrySet()) {
				out.writeUTF(e.getKey());
				byte[] v = e.getValue();
				out.writeInt(v == null ? -1 : v.length);
				if (v != null) out.write(v);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/** The map that toByteArray wrote into bytes; IllegalArgumentException for other bytes. */
	public static DataMap fromByteArray(byte[] bytes) {
		DataMap map = new DataMap();
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
			for (int n = in.readInt(); n > 0; n--) {
				String key = in.readUTF();
				int length = in.readInt();
				byte[] v = length < 0 ? null : new byte[length];
				if (v != null) in.readFully(v);
				map.values.put(key, v);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("no DataMap", e);
		}
		return map;
	}
}
