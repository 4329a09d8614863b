/*
 * LinkedList that can be locked: while its flag is set, each add, addAll, set, remove, removeAll,
 * retainAll, removeRange and clear override throws ReadOnlyException, and reads and traversal stay
 * allowed. Only the package-private setter changes the flag, and SetReadOnly uses it to lock or
 * unlock this list along with the read-only containers among its elements. clone produces a deep
 * copy, and when this list is locked the copy is unlocked.
 */
package gov.calridor.fasp2.fw.dto.readonly;

import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.fw.dto.readonly.exception.ReadOnlyException;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * <p>只读的链表集合</p>
 */
public class ReadOnlyLinkedList<E> extends LinkedList<E> implements Serializable,Cloneable,List<E> {
    
    /**
     * Starts false, so a new list is writable until SetReadOnly locks it.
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
     * Runs before each superclass call, so a rejected mutation throws without changing the list.
     */
    private void isReadOnly(){
        if(this.isReadOnly==true){
            throw new ReadOnlyException();
        }
    }
    
    public boolean add(E e){
        isReadOnly();
        return super.add(e);
    }
    
    public void add(int index, E element) {
        isReadOnly();
        super.add(index, element);
    }
    
    public boolean addAll(Collection<? extends E> c) {
        isReadOnly();
        return super.addAll(c);
    }
    
    public boolean addAll(int index, Collection<? extends E> c) {
        isReadOnly();
        return super.addAll(index, c);
    }
    
    public void clear() {
        isReadOnly();
        super.clear();
    }
    
    public E remove(int index) {
        isReadOnly();
        return super.remove(index);
    }
    
    public boolean remove(Object o) {
        isReadOnly();
        return super.remove(o);
    }
    
    protected void removeRange(int fromIndex, int toIndex) {
        isReadOnly();
        super.removeRange(fromIndex, toIndex);
    }
    
    public E set(int index, E element) {
        isReadOnly();
        return super.set(index, element);
    }
    
    public boolean removeAll(Collection<?> c) {
        isReadOnly();
        return super.removeAll(c);
    }
    
    public boolean retainAll(Collection<?> c) {
        isReadOnly();
        return super.retainAll(c);
    }
    
    /**
     * 克隆，克隆出的集合不是只读的
     * @return 克隆的集合，失败时为null
     */
    public ReadOnlyLinkedList<E> clone(){
        ReadOnlyLinkedList<E> dto = null;
        try{
            // The copy comes from BeanUtil.deepClone, and the cast expects a ReadOnlyLinkedList
            // back.
            dto = (ReadOnlyLinkedList<E>)BeanUtil.deepClone(this);
            // Only a locked source needs this step: the copy and the read-only containers inside
            // it are set writable, and the original stays locked.
            if(this.isReadOnly==true){
                SetReadOnly.setReadOnly(false, dto);
            }
        }catch(Exception e){
            // Any failure while copying ends with a null return, so callers must handle null.
            new RuntimeException(e);
            dto = null;
        }
        return dto;
    }
}
