/*
 * Rebuilds a DTO from a Hessian map stream. A key that names one of the class's fields is read
 * with that field's type and set on the field; any other key becomes a plain map entry of the new
 * instance.
 */
package com.zenmelin.framework.serialization;

import com.alibaba.com.caucho.hessian.io.AbstractHessianInput;
import com.alibaba.com.caucho.hessian.io.AbstractMapDeserializer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads back what FaspDTOSerializer wrote: a new DTO of the class, its entries and its fields.
 */
public class FaspDTODeserializer extends AbstractMapDeserializer {

	private final Class cl;

	/**
	 * Field lookup by the key the serializer writes for it, the field prefix followed by the field
	 * name.
	 */
	private final Map<String, Field> fields = new HashMap<String, Field>();

	public FaspDTODeserializer(Class cl) {
		this.cl = cl;
		for (Field f : FaspDTOSerializer.fieldsOf(cl))
			fields.put(FaspDTOSerializer.FIELD_PREFIX + f.getName(), f);
	}

	public Class getType() {
		return cl;
	}

	public Object readMap(AbstractHessianInput in) throws IOException {
		Map dto;
		try {
			dto = (Map) cl.newInstance();
		} catch (Exception e) {
			throw new IOException(e);
		}
		// Registered before any entry is read, so that a reference back to this DTO inside its own
		// entries resolves to it.
		in.addRef(dto);
		while (!in.isEnd()) {
			Object key = in.readObject();
			Field f = fields.get(key);
			// A field's value is read with the field's declared type so Hessian can convert it to
			// that type.
			Object value = f != null ? in.readObject(f.getType()) : in.readObject();
			try {
				if (f != null)
					f.set(dto, value);
				else
					dto.put(key, value);
			} catch (IllegalAccessException e) {
				throw new IOException(e);
			}
		}
		in.readMapEnd();
		return dto;
	}
}
