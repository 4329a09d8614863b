/*
 * Backs up and restores the data-set rule table as a single file, DSRULE.XML. imp(File) parses the
 * whole file and passes the rows to imp(List). imp(List) replaces the table: it deletes every row,
 * then saves the parsed rows through the inherited save. The getters return the table, file and
 * bean-name constants declared here.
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
 * 业务要素规则备份恢复
 * @Name: DataSetRuleBakService
 */
public class DataSetRuleBakService extends AbstractDicImport implements IImpXmlBean {
	public static final String DSRULE_TABLECODE = "fasp_t_dicdsrule";
	public static final String DSRULE_FILENAME = "DSRULE.XML";
	public static final String DSRULE_BEANNAME = "fasp2.dic.dsrulebakservice";
	

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#imp(java.io.File)
	 */
	
	public void imp(File file) throws Exception {
		File f = new File(file,DSRULE_FILENAME);
		FileInputStream inputStream = new FileInputStream(f);
		// The whole file is read into memory before the stream is closed; a failure while closing
		// is only printed.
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
		// The empty check comes before the delete, so a null or empty list leaves the existing
		// rules in place instead of clearing the table.
		if(list == null || list.size() == 0) {
			return ;
		}
		// Delete-then-save: every existing row is removed, including rows absent from the file, so
		// after a non-empty import the table holds only what save writes from the list.
		String sql = "delete from " + DSRULE_TABLECODE;
		this.dao.update(sql);
		this.save(list, DSRULE_TABLECODE);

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
		return DSRULE_FILENAME;
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getTableName()
	 */
	
	public String getTableName() {
		return DSRULE_TABLECODE;
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getSpringBean()
	 */
	
	public String getSpringBean() {
		return DSRULE_BEANNAME;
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
