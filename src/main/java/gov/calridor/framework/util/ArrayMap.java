/*
 * A Map whose keys are fixed by a shared FieldsdefMap, with each value kept in an Object array at
 * the position that map assigns to the field name. get, put and containsKey turn a String key into
 * an index through fields. The entry set, the values view and the iterators walk the array by
 * position, building Entry objects that read and write the same array, so writes through an entry
 * show in the map. Both views are made on first request and cached, and size always reports the
 * field count rather than the number of non-null values.
 */
package gov.calridor.framework.util;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class ArrayMap implements Map,Serializable{
	private static final long serialVersionUID = -1436417161451125125L;
	/**
	 * Values by field position; the length is fixed at construction from fieldsMap.size() and
	 * changes only when putAll swaps in another map's array.
	 */
	private Object [] table;
	private FieldsdefMap fields;
	/**
	 * Both cached views are transient, so after deserialization they start as null and are rebuilt
	 * on first request.
	 */
	private transient Set entrySet = null;
	transient volatile Collection values = null;
	
	public ArrayMap(FieldsdefMap fieldsMap){
		this.fields=fieldsMap;
		this.table=new Object[fieldsMap.size()];
	}
	/**
	 * Each defined field name is looked up in valesMap and stored; entries of valesMap whose keys
	 * are not fields are ignored.
	 */
	public ArrayMap(FieldsdefMap fieldsMap,Map valesMap){
		this.fields=fieldsMap;
		this.table=new Object[fieldsMap.size()];
		if(valesMap!=null){
			for(int i=0;i<fields.size();i++){
				String key=fields.getFieldNameByIndex(i);
				put(key,valesMap.get(key));
			}
		}
	}
	
	/**
	 * Writes by position without going through fields; index must lie in 0..table.length-1 or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void setValue(int index,Object value){
		this.table[index]=value;
	}

	/**
	 * Only the values are nulled; the key set and size stay as they were.
	 */
	public void clear() {
		for(int i=0;i<table.length;i++){
			table[i]=null;
		}
	}

	/**
	 * The key must be a String or a ClassCastException is thrown; any defined field answers true,
	 * even while its value is null.
	 */
	public boolean containsKey(Object key) {
		int idx=fields.getIndex((String)key);
		if(idx==-1){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Linear scan with null-safe equality, so a null value matches any field not yet set.
	 */
	public boolean containsValue(Object value) {
		for(int i=0;i<table.length;i++){
			Object obj=table[i];
			if(obj==null ? value==null : obj.equals(value)){
				return true;
			}
		}
		return false;
	}

	public Set entrySet() {
		Set es = entrySet;
		return es != null ? es :(entrySet=new EntrySet());
	}

	/**
	 * Returns null both for an unknown key (getIndex gives -1) and for a field whose value is
	 * null.
	 */
	public Object get(Object key) {
		int idx=fields.getIndex((String)key);
		if(idx==-1){
			return null;
		}else{
			return table[idx];
		}
	}

	/**
	 * The array length equals the field count, so the result depends only on how many fields are
	 * defined, not on stored values.
	 */
	public boolean isEmpty() {
		if(table==null || table.length==0){
			return true;
		}else{
			return false;
		}
	}

	public Set keySet() {
		return fields.keySet();
	}

	/**
	 * Unknown keys are dropped and give null; otherwise the new value is returned, e.g.
	 * put("COLUMN3","x") with COLUMN3 at index 3 sets table[3] to "x" and returns "x".
	 */
	public Object put(Object key, Object value) {
		int idx=fields.getIndex((String)key);
		if(idx==-1){
			return null;
		}else{
			table[idx]=value;
			return value;
		}
	}

	/**
	 * Takes over the other map's field definitions and a shallow copy of its array, so both maps
	 * share the value objects; any other Map type throws RuntimeException.
	 */
	public void putAll(Map t) {
		if (!(t instanceof ArrayMap)) {
			throw new RuntimeException("只支持对ArrayMap的参数！");
		}
		fields = ((ArrayMap)t).fields;
		table = ((ArrayMap)t).table.clone();
	}

	public Object remove(Object key) {
		return null;
	}

	public int size() {
		return fields.size();
	}

	public Collection values() {
		Collection vs = values;
		return (vs != null ? vs : (values = new Values()));
	}

	/**
	 * A live view over table: clearing it clears the map, and iteration goes in field order.
	 */
	private class Values extends AbstractCollection {
		public Iterator iterator() {
			return newValueIterator();
		}
		public int size() {
			return ArrayMap.this.size();
		}
		public boolean contains(Object o) {
			return containsValue(o);
		}
		public void clear() {
			ArrayMap.this.clear();
		}
	}

    /**
     * Gives a fresh Entry bound to the key's index, or null for an unknown key; EntrySet.contains
     * relies on that null.
     */
    private Map.Entry getEntry(Object key){
		int idx=fields.getIndex((String)key);
		if(idx==-1){
			return null;
		}else{
			return new Entry(idx);
		}
    }
    
    /**
     * Holds only an index and reads key and value from the outer map on each call, so it reflects
     * later puts; setValue returns the new value.
     */
    private class Entry implements Map.Entry {
    	int index;
    	public Entry(int index){
    		this.index=index;
    	}
        public Object getKey() {
        	return ArrayMap.this.fields.getFieldNameByIndex(this.index);
        }
        public Object getValue() {
            return ArrayMap.this.table[this.index];
        }
        public Object setValue(Object value) {
        	ArrayMap.this.setValue(index, value);
        	return value;
        }
        public boolean equals(Object o) {
            if (!(o instanceof Map.Entry))
                return false;
		Map.Entry e = (Map.Entry)o;
	    Object k1 = getKey();
	    Object k2 = e.getKey();
	    // Keys and then values are compared with null-safe equality; both must match.
	    if (k1 == k2 || (k1 != null && k1.equals(k2))) {
		Object v1 = getValue();
		Object v2 = e.getValue();
		if (v1 == v2 || (v1 != null && v1.equals(v2)))
		    return true;
	    }
	    return false;
        }
    }

    Iterator newKeyIterator()   {
        return new KeyIterator();
    }
    Iterator newValueIterator()   {
        return new ValueIterator();
    }
    Iterator newEntryIterator()   {
        return new EntryIterator();
    }


    private class ValueIterator extends HashIterator {
	public Object next() {
	    return nextEntry().getValue();
	}
    }

    private class KeyIterator extends HashIterator {
	public Object next() {
	    return nextEntry().getKey();
	}
    }

    private class EntryIterator extends HashIterator {
	public Object next() {
	    return nextEntry();
	}
    }
    
    /**
     * index is the next position to hand out; the walk covers 0..table.length-1 in order.
     */
    private abstract class HashIterator implements Iterator {
    	int index=0;
    	public boolean hasNext() {
    		if(ArrayMap.this.table.length>index){
    			return true;
    		}else{
    			return false;
    		}
		}
    	/**
    	 * With a table of length 3, calls return entries 0, 1 and 2, and a fourth throws
    	 * NoSuchElementException.
    	 */
    	Entry nextEntry() { 
    		if(index>=ArrayMap.this.table.length) throw new NoSuchElementException();
    		index++;
    		return new Entry(index-1);
    	}
    	public void remove() { }
	}

	private class EntrySet extends AbstractSet {
		public Iterator iterator() {
		    return newEntryIterator();
		}
		/**
		 * Looks up this map's entry for the same key and compares key and value, so an entry for
		 * an unknown key is never contained.
		 */
		public boolean contains(Object o) {
		    if (!(o instanceof Map.Entry))
		        return false;
		    Map.Entry e = (Map.Entry) o;
		    Map.Entry candidate = getEntry(e.getKey());
		    if (candidate != null && candidate.equals(e))
		        return true;
		    return false;
		}
		public boolean remove(Object o) { return false; }
		/**
		 * Counts every field position, including those holding null.
		 */
		public int size() { return ArrayMap.this.table.length; }
		public void clear() { 
			ArrayMap.this.clear(); 
		}
	}
    
    /**
     * Builds fields COLUMN0..COLUMN9 once and shares them across 10000 maps; values are j+""+i,
     * e.g. j=12, i=3 gives "123".
     */
    public static void main(String [] args){
    	int columncount=10;
    	FieldsdefMap fields=new FieldsdefMap(10);
    	for(int i=0;i<columncount;i++){
    		fields.addField("COLUMN"+i);
    	}
    	List list=new ArrayList();
    	for(int j=0;j<10000;j++){
    		Map arraymap=new ArrayMap(fields);
	    	for(int i=0;i<columncount;i++){
	    		arraymap.put("COLUMN"+i, j+""+i);
		    }
	    	System.out.println(arraymap.keySet());
	    	System.out.println(arraymap.values());
	    	Set set=arraymap.entrySet();
	    	Iterator it=set.iterator();
	    	while(it.hasNext()){
	    		Map.Entry entry=(Map.Entry)it.next();
	    		System.out.println(entry.getKey()+"-"+entry.getValue());
	    	}
	    	System.out.println(arraymap.get("COLUMN7"));
	    	list.add(arraymap);
    	}
    }

}
