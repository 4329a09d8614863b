package gov.calridor.framework.profiler.script;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.springframework.util.FileCopyUtils;

public class FileIO {
	
	/**
	 * 写文件
	 * @param file 目标文件
	 * @param content 文件内容
	 */
	public static void writeFile(File file,String content){
		try {
			if (!file.exists()) {
				file.createNewFile();				
			} 

			// Opened in append mode, so repeated writes add to the file rather than replacing it.
			FileWriter writer = new FileWriter(file,true);
			FileCopyUtils.copy(content,writer);			
		} catch (IOException e) {
			// IO failures are only printed; callers are not told of them.
			e.printStackTrace();
		} 
	}
	/**
	 * 写文件
	 * @param fileName 目标文件名
	 * @param dir 目标文件路径
	 * @param content 文件内容
	 */
	public static void writeFile(String fileName,String dir,String content){
		File fdir = new File(dir);
		// Missing parent directories are created first so the file can be created inside them.
		if(!fdir.exists()){
			fdir.mkdirs();
		}
		File f = new File(dir,fileName);
		writeFile(f,content);
	}
}
