package com.zenmelin.framework.serialization;

import com.alibaba.com.caucho.hessian.io.AbstractHessianOutput;
import com.alibaba.com.caucho.hessian.io.AbstractSerializer;
import com.zenmelin.framework.dto.CommonDTO;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes a CommonDTO as a typed hessian map: its entries, then the fields its subclasses declare
 * beside the map, each under FIELD_PREFIX + its name.
 */
public class FaspDTOSerializer extends AbstractSerializer {

	static final String FIELD_PREFIX = "fasp.dto.field:";

	private final Class cl;

	private final List<Field> fields = new ArrayList<Field>();

	public FaspDTOSerializer(Class cl, ClassLoader loader) {
		this.cl = cl;
		fields.addAll(fieldsOf(cl));
	}

	/**
	 * The instance fields declared from cl up to CommonDTO, made accessible.
	 */
	static List<Field> fieldsOf(Class cl) {
		List<Field> list = new ArrayList<Field>();
		for (Class c = cl; c != null && c != CommonDTO.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	public void writeObject(Object obj, AbstractHessianOutput out) throws IOException {
		if (out.addRef(obj))
			return;
		out.writeMapBegin(cl.getName());
		for (Object o : ((Map) obj).entrySet()) {
			Map.Entry e = (Map.Entry) o;
			out.writeObject(e.getKey());
			out.writeObject(e.getValue());
		}
		try {
			for (Field f : fields) {
				out.writeObject(FIELD_PREFIX + f.getName());
				out.writeObject(f.get(obj));
			}
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		}
		out.writeMapEnd();
	}
}
