/*
 * Assigns each distinct field name, lower-cased, a consecutive index from 0 in the order added,
 * and keeps both name-to-index and index-to-name maps so ArrayMap can go either way.
 */
package gov.calridor.framework.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FieldsdefMap implements Serializable{
	private static final long serialVersionUID = -2584327117459046719L;
	private Map data;
	private Map indexKey;
	public FieldsdefMap(int columncount){
		data=new HashMap(columncount);
		indexKey=new HashMap(columncount);
	}
	public FieldsdefMap(){
		data=new HashMap();
		indexKey=new HashMap();
	}
	
	public void addField(Set set){
		if(set==null) return;
		Iterator it=set.iterator();
		while(it.hasNext()){
			String fieldname=(String)it.next();
			addField(fieldname);
		}
	}
	
	/**
	 * Names are lower-cased and repeats are ignored so the indexes stay dense: adding "Id",
	 * "NAME", "id" gives id→0 and name→1.
	 */
	public void addField(String fieldName){
		if(fieldName==null) return;
		String key=fieldName.toLowerCase();
		if(!data.containsKey(key)){
			data.put(key, new Integer(data.size()));
			indexKey.put(new Integer(indexKey.size()),key);
		}
	}
	
	/**
	 * Looks the name up exactly as given, without lower-casing it; -1 means not defined.
	 */
	public int getIndex(String fieldName){
		Integer result=(Integer)data.get(fieldName);
		if(result==null){
			return -1;
		}else{
			return result.intValue();
		}
	}
	
	public String getFieldNameByIndex(int index){
		return (String)indexKey.get(new Integer(index));
	}
	
	public int size(){
		return data.size();
	}
	public Set keySet(){
		return data.keySet();
	}
	
}
