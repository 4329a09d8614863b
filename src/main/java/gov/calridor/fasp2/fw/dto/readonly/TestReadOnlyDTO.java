/*
 * Console driver that generates a GUID on a fresh instance, locks it with SetReadOnly, then prints
 * a writable clone.
 */
package gov.calridor.fasp2.fw.dto.readonly;

public class TestReadOnlyDTO extends ReadOnlyDTO {

    
    
    public static void main(String[] args) {
        TestReadOnlyDTO t = new TestReadOnlyDTO();
        String guid = t.loadSysGuid();
        System.out.println(guid);
        SetReadOnly.setReadOnly(true, t);
        t = (TestReadOnlyDTO) t.clone();
        System.out.println(t);
    }
    
    
    
}
