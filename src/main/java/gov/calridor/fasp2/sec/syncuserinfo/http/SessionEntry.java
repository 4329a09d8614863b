/*
 * Holds an object as a Base64 string of its Java serialization, so it can be kept in user
 * properties and later rebuilt with get(). The constructor records in isSerializable whether
 * serialization succeeded. A NotSerializableException leaves os null and the flag false, while any
 * other IOException is rethrown unchecked.
 */
package gov.calridor.fasp2.sec.syncuserinfo.http;

import com.zenmelin.framework.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <p>Title: 财政信息共享数据交换平台</p>
 * <p>Description: 存放session的实体类</p>
 */
public class SessionEntry implements Serializable {
    /**
     * 序列化id
     */
    private static final long serialVersionUID = 9028420467732198573L;

    private String os=null;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    private boolean serializable=false;
    public SessionEntry(Object o) {
        // 序列化后以Base64字符串保存
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(o);
            os = Base64.encodeBase64String(bos.toByteArray());
            serializable = true;
        } catch (NotSerializableException e) {
            // 不可序列化的对象留给原session存放
            serializable = false;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isSerializable() {
        return serializable;
    }

    /**
     * Each call decodes os and deserializes it anew, so callers get a fresh object every time; I/O
     * failures and missing classes are rethrown as RuntimeException.
     */
    public Object get() {
        try {
            ObjectInputStream in =new ObjectInputStream(new ByteArrayInputStream(Base64.decodeBase64(os)));
            return  in.readObject();
        }catch(IOException e){
            throw new RuntimeException(e);
        }catch(ClassNotFoundException e1){
            throw new RuntimeException(e1);
        }
    }
}
