/*
 * Wraps LinkedList so that every overridden list and deque mutator first calls checkWritable. So
 * do removal, replacement and insertion through the returned iterators. checkWritable throws
 * ReadOnlyException once the package-private isReadOnly(true) has set the flag, while reading and
 * iterator traversal are not blocked. clone deep-copies through BeanUtil and, if this list is
 * read-only, hands the copy to SetReadOnly.setReadOnly with false to get a writable copy. It
 * returns null if cloning fails.
 */
package gov.calridor.fasp2.fw.dto.readonly;

import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.fw.dto.readonly.exception.ReadOnlyException;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * 
 * <p>只读的链表集合</p>
 */
public class ReadOnlyLinkedList<E> extends LinkedList<E> implements Serializable,Cloneable,List<E> {
    
    /**
     * Starts false; only code in this package can flip it, because the setter has package access.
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
     * Called before each super call, so a read-only list throws before any node is linked or
     * unlinked.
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
    
    public void addFirst(E e) {
        checkWritable();
        super.addFirst(e);
    }
    
    public void addLast(E e) {
        checkWritable();
        super.addLast(e);
    }
    
    public E removeFirst() {
        checkWritable();
        return super.removeFirst();
    }
    
    public E removeLast() {
        checkWritable();
        return super.removeLast();
    }
    
    /**
     * poll, pollFirst and pollLast remove the element they return, so they are guarded even though
     * they read like queries.
     */
    public E poll() {
        checkWritable();
        return super.poll();
    }
    
    public E pollFirst() {
        checkWritable();
        return super.pollFirst();
    }
    
    public E pollLast() {
        checkWritable();
        return super.pollLast();
    }
    
    public boolean removeLastOccurrence(Object o) {
        checkWritable();
        return super.removeLastOccurrence(o);
    }
    
    public ListIterator<E> listIterator(int index) {
        // LinkedList inherits iterator() from AbstractSequentialList, which returns
        // listIterator(), and that call ends here. So plain iterators and for-each loops also get
        // this guarded wrapper.
        final ListIterator<E> it = super.listIterator(index);
        return new ListIterator<E>() {
            public boolean hasNext() { return it.hasNext(); }
            public E next() { return it.next(); }
            public boolean hasPrevious() { return it.hasPrevious(); }
            public E previous() { return it.previous(); }
            public int nextIndex() { return it.nextIndex(); }
            public int previousIndex() { return it.previousIndex(); }
            // Each mutating iterator call checks the flag when it is called, so an iterator
            // obtained while the list was writable starts throwing once the list is marked
            // read-only.
            public void remove() { checkWritable(); it.remove(); }
            public void set(E e) { checkWritable(); it.set(e); }
            public void add(E e) { checkWritable(); it.add(e); }
        };
    }
    
    public Iterator<E> descendingIterator() {
        // Removal through the reverse iterator is guarded the same way; traversal passes straight
        // through.
        final Iterator<E> it = super.descendingIterator();
        return new Iterator<E>() {
            public boolean hasNext() { return it.hasNext(); }
            public E next() { return it.next(); }
            public void remove() { checkWritable(); it.remove(); }
        };
    }
    
    /**
     * 克隆，克隆出的集合不是只读的
     * @return 克隆的集合，失败时为null
     */
    public ReadOnlyLinkedList<E> clone(){
        // Returns null instead of throwing when deepClone fails.
        ReadOnlyLinkedList<E> dto = null;
        try{
            dto = (ReadOnlyLinkedList<E>)BeanUtil.deepClone(this);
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
