/*
 * Reads Dubbo ObjectInput values from a Hessian2 stream, each typed read using the Hessian2 call
 * that matches how FASPHessian2ObjectOutput wrote that type. Both ends share one serializer
 * factory, so typed maps are resolved through the same added FaspSerializerFactory.
 */
package com.zenmelin.framework.serialization;

import com.alibaba.com.caucho.hessian.io.Hessian2Input;
import com.alibaba.dubbo.common.serialize.ObjectInput;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Hessian2 input of the fasp serialization, reading what FASPHessian2ObjectOutput wrote.
 */
public class FASPHessian2ObjectInput implements ObjectInput {

	private final Hessian2Input in;

	public FASPHessian2ObjectInput(InputStream is) {
		in = new Hessian2Input(is);
		// The same factory instance the output side uses, so reads and writes look up types in one
		// place.
		in.setSerializerFactory(FASPHessian2ObjectOutput.SERIALIZER_FACTORY);
	}

	public boolean readBool() throws IOException {
		return in.readBoolean();
	}

	public byte readByte() throws IOException {
		// Bytes and shorts travel as Hessian ints (see writeByte), so they are narrowed back here,
		// and an int outside the byte range wraps.
		return (byte) in.readInt();
	}

	public short readShort() throws IOException {
		return (short) in.readInt();
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public long readLong() throws IOException {
		return in.readLong();
	}

	public float readFloat() throws IOException {
		// Floats are written as doubles, so the read narrows back to float.
		return (float) in.readDouble();
	}

	public double readDouble() throws IOException {
		return in.readDouble();
	}

	public byte[] readBytes() throws IOException {
		return in.readBytes();
	}

	public String readUTF() throws IOException {
		return in.readString();
	}

	public Object readObject() throws IOException {
		return in.readObject();
	}

	@SuppressWarnings("unchecked")
	public <T> T readObject(Class<T> cls) throws IOException {
		return (T) in.readObject(cls);
	}

	/**
	 * The generic type is not used, and only the class guides the read.
	 */
	public <T> T readObject(Class<T> cls, Type type) throws IOException {
		return readObject(cls);
	}
}
