/*
 * Defines importing registered table structures from a directory and exporting the given
 * tablecodes into it; the service and the forwarding client both implement it.
 */
package gov.calridor.fasp2.dic.databak;

import com.zenmelin.framework.exception.AppException;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface IDicDataTableBakService {

	public abstract void imp(File file) throws AppException, IOException;

	public abstract void exp(File file,List<String> tablecodeList) throws AppException, IOException;

}
