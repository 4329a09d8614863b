/*
 * Wraps ArrayList so that each overridden mutating method first calls checkWritable. checkWritable
 * throws ReadOnlyException once the package-private isReadOnly(true) has set the flag, and reading
 * methods are never blocked. The flag starts false, so a new list is writable until code in this
 * package marks it. clone makes a deep copy through BeanUtil. When this list is read-only, clone
 * passes the copy to SetReadOnly.setReadOnly with false so the caller gets a writable copy.
 */
package gov.calridor.fasp2.fw.dto.readonly;

import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.fw.dto.readonly.exception.ReadOnlyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * 
 * <p>只读的数组集合</p>
 */
public class ReadOnlyArrayList<E> extends ArrayList<E> implements Serializable,Cloneable,List<E> {
    
    /**
     * Read-only flag, false until isReadOnly(true) is called; that setter has package access, so
     * only code in this package can flip it.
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
    
    /**
     * Shared guard run before each super call, so a read-only list throws before its size or
     * contents change.
     */
    private void checkWritable(){
        if(this.isReadOnly==true){
            throw new ReadOnlyException();
        }
    }
    
    public boolean add(E e){
        checkWritable();
        return super.add(e);
    }
    
    public void add(int index, E element) {
        checkWritable();
        super.add(index, element);
    }
    
    public boolean addAll(Collection<? extends E> c) {
        checkWritable();
        return super.addAll(c);
    }
    
    public boolean addAll(int index, Collection<? extends E> c) {
        checkWritable();
        return super.addAll(index, c);
    }
    
    public void clear() {
        checkWritable();
        super.clear();
    }
    
    public E remove(int index) {
        checkWritable();
        return super.remove(index);
    }
    
    public boolean remove(Object o) {
        checkWritable();
        return super.remove(o);
    }
    
    protected void removeRange(int fromIndex, int toIndex) {
        checkWritable();
        super.removeRange(fromIndex, toIndex);
    }
    
    public E set(int index, E element) {
        checkWritable();
        return super.set(index, element);
    }
    
    public boolean removeAll(Collection<?> c) {
        checkWritable();
        return super.removeAll(c);
    }
    
    public boolean retainAll(Collection<?> c) {
        checkWritable();
        return super.retainAll(c);
    }
    
    public boolean removeIf(Predicate<? super E> filter) {
        checkWritable();
        return super.removeIf(filter);
    }
    
    /**
     * 克隆，克隆出的集合不是只读的
     * @return 克隆的集合，失败时为null
     */
    public ReadOnlyArrayList<E> clone(){
        // Returns null instead of throwing when BeanUtil.deepClone fails, so callers must check
        // the result.
        ReadOnlyArrayList<E> dto = null;
        try{
            dto = (ReadOnlyArrayList<E>)BeanUtil.deepClone(this);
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
