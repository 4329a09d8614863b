/*
 * Builds DataSource objects from stored settings, fetching a DTO by guid through the data source
 * service when needed and decrypting its password first.
 */
package gov.calridor.fasp2.fw.dsmanager.factory;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.db.DBEnum;
import com.zenmelin.framework.util.EncryptUtil;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.dsmanager.datasource.DataSource;
import gov.calridor.fasp2.fw.dsmanager.dto.DataSourceDTO;
import gov.calridor.fasp2.fw.dsmanager.service.IDataSourceService;

public class DataSourceFactory {
	public static DataSource getDataSource(String guid) throws AppException {
		// The service is looked up by its registered bean name on every call.
		IDataSourceService service = (IDataSourceService) ServiceFactory.getBean("fasp2.fw.sysdatasourceserivce");
		return getDataSource(service.findDataSourceByGuid(guid));
	}
	
	public static DataSource getDataSource(DataSourceDTO dto) {
		// The DTO holds the password encrypted; the decrypted form is passed to DataSource as a
		// separate argument.
		return new DataSource(dto, EncryptUtil.decrypt(dto.getDatapwd()));
	}
	
	public static DataSource getDataSource(DBEnum type, String ip, String port, String sid, String name, String pwd) {
		return null;
	}
}
