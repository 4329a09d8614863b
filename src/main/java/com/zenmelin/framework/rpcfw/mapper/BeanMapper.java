/*
 * Maps JavaBeans through java.beans introspection. The writing side lists readable properties,
 * leaving out getClass by stopping at Object, and sends each value through the ObjectReader. The
 * rebuilding side creates the bean. Then, for each writable property present in the literal, it
 * rebuilds the value with that property's own structure entry and calls the setter. Properties
 * absent from the literal keep whatever the bean's constructor set.
 */
package com.zenmelin.framework.rpcfw.mapper;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Beans and DTOs as {property:value,...} through their getters, rebuilt through their setters.
 * The structure holds the structure of each property (its declared type when the value is null).
 */
public class BeanMapper implements Mapper {

	public void readObjectStructure(Class clazz, Object object, ObjectReader reader) throws IOException {
		reader.writeStructure(JSONObject.quote(clazz.getName()) + ":{");
		// a null bean is described by its class only, so self-referencing types end here
		if (object != null) {
			List<PropertyDescriptor> ps = readable(clazz);
			for (int i = 0; i < ps.size(); i++) {
				PropertyDescriptor p = ps.get(i);
				// Each property entry is name:{className:{...}}, one level deeper, so that
				// ObjectWriter.rebuild can read the first key as the class name.
				reader.writeStructure((i > 0 ? "," : "") + JSONObject.quote(p.getName()) + ":{");
				reader.readObjectStructure(p.getPropertyType(), get(p, object));
				reader.writeStructure("}");
			}
		}
		reader.writeStructure("}");
	}

	public void readObjectValue(Object object, ObjectReader reader) throws IOException {
		reader.writeValue("{");
		List<PropertyDescriptor> ps = readable(object.getClass());
		for (int i = 0; i < ps.size(); i++) {
			PropertyDescriptor p = ps.get(i);
			reader.writeValue((i > 0 ? "," : "") + JSONObject.quote(p.getName()) + ":");
			reader.readObjectValue(get(p, object));
		}
		reader.writeValue("}");
	}

	public Object writeObject(Class clazz, ProtocolObject subclassType, Object value) throws RPCException {
		if (!(value instanceof ProtocolObject)) {
			return null;
		}
		ProtocolObject o = (ProtocolObject) value;
		// The fallback class is clazz itself, so an interface or abstract type ends in an
		// RPCException rather than a default bean.
		Object bean = MapMapper.newInstance(clazz, clazz);
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(clazz).getPropertyDescriptors()) {
				Method set = p.getWriteMethod();
				if (set == null || !o.has(p.getName())) {
					continue;
				}
				// Without a structure, each property is rebuilt by its declared type alone.
				Object v = ObjectWriter.rebuild(subclassType == null ? null : subclassType.getProtocolObject(p.getName()),
						o.opt(p.getName()), p.getPropertyType());
				// A null can't be passed to a primitive setter, so the call is skipped and the
				// field keeps its default.
				if (v != null || !p.getPropertyType().isPrimitive()) {
					set.invoke(bean, v);
				}
			}
		} catch (RPCException e) {
			// Rethrown unchanged so that the inner message, such as a class not found, isn't
			// wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new RPCException("Can't fill " + clazz.getName(), e);
		}
		return bean;
	}

	private static List<PropertyDescriptor> readable(Class clazz) throws IOException {
		List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(clazz, Object.class).getPropertyDescriptors()) {
				// Only getters without parameters are kept, because get() invokes them with no
				// arguments.
				if (p.getReadMethod() != null && p.getReadMethod().getParameterTypes().length == 0) {
					list.add(p);
				}
			}
		} catch (IntrospectionException e) {
			// Converted because the reading methods of the Mapper declare only IOException.
			throw new IOException(e.getMessage());
		}
		return list;
	}

	private static Object get(PropertyDescriptor p, Object bean) throws IOException {
		try {
			return p.getReadMethod().invoke(bean);
		} catch (Exception e) {
			// Reflective failures arrive here as InvocationTargetException or access errors, and
			// their text is appended to the message.
			throw new IOException("Can't read " + p.getName() + " of " + bean.getClass().getName() + ": " + e);
		}
	}
}
