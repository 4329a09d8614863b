/*
 * Converts an object to a byte array with Java serialization and back. The object graph must be
 * Serializable, or encode throws NotSerializableException.
 */
package gov.calridor.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <p>
 * Title: 序列化工具类
 * </p>
 * 
 */

public class SerializableUtil {
	/**
	 * 序列化
	 */
	public static byte[] encode(Object object) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream encoder = new ObjectOutputStream(out);
		encoder.writeObject(object);
		// Closing flushes the object stream's buffer into out, so toByteArray returns complete
		// data.
		encoder.close();

		return out.toByteArray();
	}

	/**
	 * 反序列化
	 */
	public static Object decode(byte[] b) throws IOException,
			ClassNotFoundException {
		ObjectInputStream decoder = new ObjectInputStream(
				new ByteArrayInputStream(b));

		return decoder.readObject();
	}
}
