/*
 * Wraps HashSet so that add, addAll, clear, remove, removeAll, retainAll and removal through
 * iterator() each call checkWritable first. checkWritable throws ReadOnlyException once the
 * package-private flag is set. clone deep-copies through BeanUtil and, when this set is read-only,
 * clears the flag on the copy through SetReadOnly. It returns null if cloning fails.
 */
package gov.calridor.fasp2.fw.dto.readonly;

import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.fw.dto.readonly.exception.ReadOnlyException;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * <p>只读的Set集合</p>
 */
public class ReadOnlySet<E> extends HashSet<E> implements Serializable,Cloneable,Set<E> {
    
    /**
     * Starts false; only this package can set it, as isReadOnly has package access.
     */
    private boolean isReadOnly = false;
    
    /**
     * 给子类或其他类使用的，设置是否只读状态
     * @param readOnly
     */
    void isReadOnly(boolean readOnly){
        this.isReadOnly = readOnly;
    }
    
    /**
     * 是否只读
     */
    public boolean hasReadOnly(){
        return this.isReadOnly;
    }
    
    private void checkWritable(){
        if(this.isReadOnly==true){
            throw new ReadOnlyException();
        }
    }
    
    public boolean add(E e){
        checkWritable();
        return super.add(e);
    }
    
    public boolean addAll(Collection<? extends E> c) {
        checkWritable();
        return super.addAll(c);
    }
    
    public void clear() {
        checkWritable();
        super.clear();
    }
    
    public boolean remove(Object o) {
        checkWritable();
        return super.remove(o);
    }
    
    public boolean removeAll(Collection<?> c) {
        checkWritable();
        return super.removeAll(c);
    }
    
    public boolean retainAll(Collection<?> c) {
        checkWritable();
        return super.retainAll(c);
    }
    
    /**
     * Traversal passes straight through and only remove is guarded. The flag is read when remove
     * is called, not when the iterator is made.
     */
    public Iterator<E> iterator() {
        final Iterator<E> it = super.iterator();
        return new Iterator<E>() {
            public boolean hasNext() {
                return it.hasNext();
            }
            public E next() {
                return it.next();
            }
            public void remove() {
                checkWritable();
                it.remove();
            }
        };
    }
    
    /**
     * 克隆，克隆出的集合不是只读的
     * @return 克隆的集合，失败时为null
     */
    public ReadOnlySet<E> clone(){
        // Callers must check for null, which is returned when deepClone throws.
        ReadOnlySet<E> dto = null;
        try{
            dto = (ReadOnlySet<E>)BeanUtil.deepClone(this);
            if(this.isReadOnly==true){
                SetReadOnly.setReadOnly(false, dto);
            }
        }catch(Exception e){
            new RuntimeException(e);
            dto = null;
        }
        return dto;
    }
    
   
}
