/*
 * Writes objects with Java serialization to files or byte arrays, reads them back, and packs
 * export files into a zip. The list form of seri writes each Module into a temp folder under the
 * given path and zips that folder. deSeriZip unzips next to the archive and reads the .ser files
 * it finds there. Both readers build their stream through newObjectInputStream, which rejects any
 * class outside a fixed name pattern before objects are created.
 */
package gov.calridor.fasp.dm.migration.engine;

import gov.calridor.fasp.dm.migration.model.Module;
import gov.calridor.framework.util.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class SeriUtil {
	
	/**
	 * 将对象seri化到指定文件.
	 * @param target
	 * @param filepath
	 * @throws IOException
	 */
	public static void seri(Object target, String filepath) throws IOException{
		
		File f = ZipUtils.assignFile(filepath);
		FileOutputStream out = new FileOutputStream(f);
		ObjectOutputStream os = new ObjectOutputStream(out);
		os.writeObject(target);
		os.close();
	}

	/**
	 * 将对象seri化到字节数组.
	 * @param target
	 * @return
	 * @throws IOException
	 */
	public static byte[] seri(Object target) throws IOException{
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(out);
		os.writeObject(target);
		os.close();
		return out.toByteArray();
	}
	
	/**
	 * 将存放对象的字节组还原成对象.
	 * @param buffer
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object deSeri(Byte[] buffer) throws IOException, ClassNotFoundException{
		// Unboxes each Byte into a primitive array, so a null element throws NullPointerException.
		byte[] dataBuffer = new byte[buffer.length];
		for(int i = 0; i < buffer.length; i++){
			dataBuffer[i] = buffer[i];
		}
		ByteArrayInputStream in = new ByteArrayInputStream(dataBuffer);
		ObjectInputStream ois = newObjectInputStream(in);
		Object target  = ois.readObject( );
		ois.close();
		return target;
	}

	/**
	 * 读导出文件的对象流:只接受导出的树(TreeNode、模块及业务DTO、Hibernate集合)所含的类,
	 * 其余的类在生成对象前即拒绝.
	 */
	private static ObjectInputStream newObjectInputStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// resolveClass is called for every class descriptor in the stream, including field
				// types and array classes, before any instance is built.
				if (!desc.getName().matches(EXPORTED_CLASSES)) {
					throw new InvalidClassException(desc.getName(), "不是导出数据中的类");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * The whole name must match one of these: an array descriptor, a lower-case-only primitive
	 * name, the listed java.lang types, anything under java.util, java.math or java.sql, the
	 * gov.calridor packages, or Hibernate collection classes.
	 */
	private static final String EXPORTED_CLASSES = "\\[.*|[a-z]+|java\\.lang\\.(Object|String|Number|Integer|Long|Short|Byte|Double|Float|Boolean|Character|Enum)"
			+ "|java\\.(util|math|sql)\\..*|gov\\.calridor\\..*|org\\.hibernate\\.collection\\..*";

	/**
	 * 序列化批量的对象
	 * @param modules
	 * @param path
	 * @param fileName
	 * @throws IOException
	 */
	public static void seri(List modules, String path, String fileName) throws IOException{
		for ( int i = 0 ; i < modules.size(); i++ ) {
			Module m = (Module) modules.get(i);
			// The index keeps names unique when several modules share a target class; the second
			// module of class X is written as X_1.ser.
			String filepath = makSeriFilename( m, path, i);
			seri(m,filepath);
		}
		// The temp folder is zipped into path\fileName; the paths use backslash separators.
		ZipUtils.doZip(path + "\\temp\\" , path + "\\" + fileName, true);
	}
	
	/**
	 * 生成文件名.
	 * @param m
	 * @param path
	 * @param i
	 * @return
	 */
	private static String makSeriFilename(Module m, String path, int i) {
		StringBuffer buf = new StringBuffer();
		// Path "D:\exp", class "a.B" and index 2 give "D:\exp\temp\a.B_2.ser".
		buf.append(path).append("\\temp\\").append(m.getTargetClazz().getName()).append("_").append(i).append(".ser");
		return buf.toString();
	}
	/**
	 * 反序列化单个对象.
	 * @param filepath
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object deSeri(String filepath) throws FileNotFoundException, IOException, ClassNotFoundException{
		ObjectInputStream ois = newObjectInputStream(new FileInputStream(new File(filepath)));
		Object target  = ois.readObject( );
		ois.close();
		return target;
	}

	/**
	 * 反序列化文件(zip格式)
	 * @param zipFilepath
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
	public static List deSeriZip(String zipFilepath) throws FileNotFoundException, IOException, ClassNotFoundException{
		if (!zipFilepath.endsWith(".zip") && zipFilepath.endsWith(".rar"))  throw new RuntimeException("不是zip文件");
		File f = new File(zipFilepath);
		List list = new ArrayList();
		File dir = f.getParentFile();
		// Extraction goes into the archive's own directory, and every .ser file in that directory
		// is read, including any placed there earlier; listFiles gives no fixed order.
		ZipUtils.doUnzip(f.getPath(), dir.getPath());
		File[] files =  dir.listFiles();
		for(int i= 0; i < files.length; i++){
			//处理解压的单个模块文件
			if(files[i].getName().endsWith(".ser")){
				list.add(deSeri(files[i].getPath()));
			}
		}
		return list;
	}
}
