/*
 * Sets the read-only flag on a read-only DTO, list or set, then walks its values or elements depth
 * first and gives the same flag to each nested read-only DTO, list or set it finds. Values of
 * other types are skipped, so read-only objects held inside ordinary collections or maps keep
 * their state. The flag setters are package-private, so code outside this package locks or unlocks
 * these objects through this class.
 */
package gov.calridor.fasp2.fw.dto.readonly;

import java.util.Collection;

/**
 * 遍历DTO的值，并为值设置是否为只读的属性
 * <p>这里不做任何的越界检查，默认认为是正确的值</p>
 */
public class SetReadOnly {
    
    /**
     * 给ReadOnlyDTO及其中的值设置只读状态
     * @param readOnly
     * @param dto
     */
    public static void setReadOnly(boolean readOnly,ReadOnlyDTO dto){
        // Only the map values are walked, and keys are never checked for nested containers.
        Collection c = dto.values();
        dto.isReadOnly(readOnly);
        for(Object v:c){
            doSetReadOnly(readOnly,v);
        }
    }
    
    /**
     * 给ReadOnlyLinkedList及其中的元素设置只读状态
     * @param readOnly
     * @param dto
     */
    public static void setReadOnly(boolean readOnly,ReadOnlyLinkedList dto){
        
        dto.isReadOnly(readOnly);
        for(Object v:dto){
            doSetReadOnly(readOnly,v);
        }
    }
    
    /**
     * 给ReadOnlySet及其中的元素设置只读状态
     * @param readOnly
     * @param dto
     */
    public static void setReadOnly(boolean readOnly,ReadOnlySet dto){
        dto.isReadOnly(readOnly);
        for(Object v:dto){
            doSetReadOnly(readOnly,v);
        }
    }
    
    /**
     * 给ReadOnlyArrayList及其中的元素设置只读状态
     * @param readOnly
     * @param dto
     */
    public static void setReadOnly(boolean readOnly,ReadOnlyArrayList dto){
        dto.isReadOnly(readOnly);
        for(Object v:dto){
            doSetReadOnly(readOnly,v);
        }
    }
    
    /**
     * 给实现只读的集合类型指定级联设置
     * @param readOnly
     * @param v
     */
    private static void doSetReadOnly(boolean readOnly,Object v){
        // Each branch casts so that the matching setReadOnly overload is picked at compile time,
        // then recurses into that container's contents. Setting the flag here and again inside
        // setReadOnly leaves the same state.
        if(v instanceof ReadOnlyDTO){
            ReadOnlyDTO cvdto = (ReadOnlyDTO)v;
            cvdto.isReadOnly(readOnly);
            SetReadOnly.setReadOnly(readOnly,cvdto);
        }else if(v instanceof ReadOnlyArrayList){
            ReadOnlyArrayList cvdto = ( ReadOnlyArrayList)v;
            cvdto.isReadOnly(readOnly);
            SetReadOnly.setReadOnly(readOnly,cvdto);
        }else if(v instanceof ReadOnlyLinkedList){
            ReadOnlyLinkedList cvdto = ( ReadOnlyLinkedList)v;
            cvdto.isReadOnly(readOnly);
            SetReadOnly.setReadOnly(readOnly,cvdto);
        }else if(v instanceof ReadOnlySet){
            ReadOnlySet cvdto = ( ReadOnlySet)v;
            cvdto.isReadOnly(readOnly);
            SetReadOnly.setReadOnly(readOnly,cvdto);
        }
    }
}
