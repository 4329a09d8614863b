/*
 * Hessian serializer factory that supplies FASP DTO serializers and deserializers only for
 * CommonDTO types and returns null for any other class. Instances are cached per concrete class in
 * two maps shared by every call on the same factory. Each lookup also leaves its result in a
 * last-fetched field.
 */
package com.zenmelin.framework.serialization;

import com.alibaba.com.caucho.hessian.io.AbstractSerializerFactory;
import com.alibaba.com.caucho.hessian.io.Deserializer;
import com.alibaba.com.caucho.hessian.io.HessianProtocolException;
import com.alibaba.com.caucho.hessian.io.Serializer;
import com.zenmelin.framework.dto.CommonDTO;

import java.util.HashMap;

public class FaspSerializerFactory extends AbstractSerializerFactory {

	 // 最近一次取得的序列化工具
    private FaspDTOSerializer _faspSerializer = null;
    // 序列化工具缓存Map
    private HashMap<Class, FaspDTOSerializer> _faspSerializermapper =
    	new HashMap<Class, FaspDTOSerializer>();
    // 最近一次取得的反序列化工具
    private FaspDTODeserializer _faspDeserializer = null;
    // 反序列化工具缓存Map
    private HashMap<Class, FaspDTODeserializer> _faspDeserializermapper =
    	new HashMap<Class, FaspDTODeserializer>();
	
	@Override    
	public Serializer getSerializer(final Class cl)
			throws HessianProtocolException {
		// Subclasses match too: a DTO extending CommonDTO gets its own serializer, keyed by its
		// concrete class.
		if(CommonDTO.class.isAssignableFrom(cl)){
			 // 尝试获取缓存的序列化工具类
			_faspSerializer = _faspSerializermapper.get(cl);
            if(_faspSerializer == null){
            	// Built with the class's own loader on first request, then reused from the map for
            	// that class.
            	_faspSerializer = new FaspDTOSerializer(cl, cl.getClassLoader());
            	_faspSerializermapper.put(cl, _faspSerializer);
            }
            return _faspSerializer;
		} else {
			// Null means this factory does not handle the class.
			return null;
		}
	}

	@Override
	public Deserializer getDeserializer(final Class cl)
			throws HessianProtocolException {
		if(CommonDTO.class.isAssignableFrom(cl)){
		     // 尝试获取缓存的反序列化工具类
			_faspDeserializer = _faspDeserializermapper.get(cl);
            if(_faspDeserializer == null){
            	// The deserializer needs only the class; it is created once per class and then
            	// cached.
            	_faspDeserializer = new FaspDTODeserializer(cl);
            	_faspDeserializermapper.put(cl, _faspDeserializer);
            }
            return _faspDeserializer;
        } else {
        	// Null means this factory does not handle the class.
        	return null;
        }
	}
}
