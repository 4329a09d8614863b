/*
 * Writes Dubbo ObjectOutput values to a Hessian2 stream through a serializer factory extended with
 * FaspSerializerFactory. Narrow numeric types are widened to the Hessian int and double encodings,
 * and FASPHessian2ObjectInput narrows them back. Written data can stay buffered in Hessian2Output
 * until flushBuffer is called.
 */
package com.zenmelin.framework.serialization;

import com.alibaba.com.caucho.hessian.io.Hessian2Output;
import com.alibaba.com.caucho.hessian.io.SerializerFactory;
import com.alibaba.dubbo.common.serialize.ObjectOutput;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Hessian2 output of the fasp serialization: as dubbo's hessian2, with the DTO serializers of
 * FaspSerializerFactory.
 */
public class FASPHessian2ObjectOutput implements ObjectOutput {

	/** the factory shared by the fasp input and output */
	static final SerializerFactory SERIALIZER_FACTORY = new SerializerFactory(FASPHessian2ObjectOutput.class.getClassLoader());
	static {
		// Runs once when the class loads, which also happens when FASPHessian2ObjectInput first
		// reads this field, so neither side sees the factory without the FASP serializers.
		SERIALIZER_FACTORY.addFactory(new FaspSerializerFactory());
	}

	private final Hessian2Output out;

	public FASPHessian2ObjectOutput(OutputStream os) {
		out = new Hessian2Output(os);
		out.setSerializerFactory(SERIALIZER_FACTORY);
	}

	public void writeBool(boolean v) throws IOException {
		out.writeBoolean(v);
	}

	public void writeByte(byte v) throws IOException {
		// Hessian2 has no byte or short encoding, so both go as ints.
		out.writeInt(v);
	}

	public void writeShort(short v) throws IOException {
		out.writeInt(v);
	}

	public void writeInt(int v) throws IOException {
		out.writeInt(v);
	}

	public void writeLong(long v) throws IOException {
		out.writeLong(v);
	}

	public void writeFloat(float v) throws IOException {
		// Floats go as doubles, and readFloat casts back.
		out.writeDouble(v);
	}

	public void writeDouble(double v) throws IOException {
		out.writeDouble(v);
	}

	public void writeBytes(byte[] b) throws IOException {
		out.writeBytes(b);
	}

	public void writeBytes(byte[] b, int off, int len) throws IOException {
		out.writeBytes(b, off, len);
	}

	public void writeUTF(String v) throws IOException {
		out.writeString(v);
	}

	public void writeObject(Object obj) throws IOException {
		out.writeObject(obj);
	}

	public void flushBuffer() throws IOException {
		// Pushes the bytes Hessian2Output has buffered so far to the underlying stream.
		out.flushBuffer();
	}
}
