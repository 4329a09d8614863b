/*
 * Restores the data-set view logic table from DSVIEWLOGIC.XML. imp(File) reads the whole file into
 * a list, and imp(List) replaces the table with it: all rows are deleted, then the parsed rows are
 * saved through the inherited save. Nothing is cached, and no export method is defined in this
 * class.
 */
package gov.calridor.fasp2.dic.databak.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.databak.AbstractDicImport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.List;

/**
 * 业务要素逻辑语句
 */
public class DataSetViewLogicBakService extends AbstractDicImport implements IImpXmlBean {
	public static final String DSVIEWLOGIC_TABLECODE = "fasp_t_dicdsviewlogic";
	public static final String DSVIEWLOGIC_FILENAME = "DSVIEWLOGIC.XML";
	public static final String DSVIEWLOGIC_BEANNAME = "fasp2.dic.dsviewlogicbakservice";
	

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#imp(java.io.File)
	 */
	
	public void imp(File file) throws Exception {
		File f = new File(file,DataSetViewLogicBakService.DSVIEWLOGIC_FILENAME);
		FileInputStream inputStream = new FileInputStream(f);
		// The file is fully parsed before the stream is closed; a failure while closing is only
		// printed and the import goes on.
		List<XmlBeanDTO> list = ParseImpXml.getInstance().readFileAll(inputStream);
		try {
			inputStream.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		this.imp(list);
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#imp(java.lang.Object)
	 */
	
	public void imp(List<XmlBeanDTO> list) throws AppException {
		// The delete runs before the empty check, so a null or empty list leaves the table with no
		// rows.
		String sql = "delete from " + DSVIEWLOGIC_TABLECODE;
		this.dao.update(sql);

		if(list == null || list.size() == 0) {
			return ;
		}
		// Saves into the table that was just cleared, so after a non-empty import it holds only
		// the rows save writes from the file.
		this.save(list, DSVIEWLOGIC_TABLECODE);

	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getCols(java.lang.String)
	 */
	
	public Collection<String> getCols(String tablename) throws AppException {
		// Column names for a table are taken from the DAO cache utility.
		return Fasp2DaoCacheUtil.getTableColumn(tablename);
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getFileName()
	 */
	
	public String getFileName() {
		return DSVIEWLOGIC_FILENAME;
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getTableName()
	 */
	
	public String getTableName() {
		return DSVIEWLOGIC_TABLECODE;
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getSpringBean()
	 */
	
	public String getSpringBean() {
		return DSVIEWLOGIC_BEANNAME;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.dic.databak.AbstractDicImport#setTotal(boolean)
	 */
	@Override
	public void setTotal(boolean total) {
		//Do nothing...
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.dic.databak.AbstractDicImport#isTotal()
	 */
	@Override
	public boolean isTotal() {
		// Always false; setTotal ignores its argument.
		return false;
	}
	

}
