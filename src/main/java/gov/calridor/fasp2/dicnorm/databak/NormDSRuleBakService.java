/*
 * Backs up and restores the metadata validation rules in fasp_t_normdsrule through the single file
 * NORMDSRULE.XML. Import parses the whole file and then replaces the rows whose normversion is
 * '999999999' with the parsed beans, using the inherited save. The getters report the file name,
 * table name, bean name and cached columns.
 */
package gov.calridor.fasp2.dicnorm.databak;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.List;

/**
 * 元数据校验规则的导入导出服务
 */
public class NormDSRuleBakService extends AbstractDicNormImport implements IImpXmlBean {
	private static final String NORMDSRULE_CODE = "fasp_t_normdsrule";
	private static final String NORMDSRULE_FILENAME = "NORMDSRULE.XML";
	private static final String NORMDSRULE_BEAN = "fasp2.dicnorm.dsrulebakservice";

	@Override
	public void imp(File file) throws Exception {
		File f=new File(file,NORMDSRULE_FILENAME);
		FileInputStream input=new FileInputStream(f);
		List<XmlBeanDTO> list = ParseImpXml.getInstance().readFileAll(input);
		try {
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stream has already been fully read into list, so closing it first does not affect
		// the save, and a failure to close is only printed.
		imp(list);
	}

	@Override
	public void imp(List<XmlBeanDTO> list) throws AppException {
		// A null or empty list returns before the delete, so an empty file keeps the existing
		// rules instead of clearing them.
		if (list == null || list.size() <= 0) {
			return ;
		}
		
		// The delete must run before save so that the imported rows replace this version's rules
		// rather than being added next to them; rows of other normversions are kept.
		String sql = "delete from fasp_t_normdsrule where normversion='999999999'";
		this.dao.update(sql);
		save(list, NORMDSRULE_CODE);
	}

	@Override
	public String getFileName() {
		return NORMDSRULE_FILENAME;
	}

	@Override
	public String getTableName() {
		return NORMDSRULE_CODE;
	}

	@Override
	public String getSpringBean() {
		return NORMDSRULE_BEAN;
	}

	@Override
	public Collection<String> getCols(String tablename) throws AppException {
		
		// Columns are read through Fasp2DaoCacheUtil for whatever table name is passed in, not
		// only for fasp_t_normdsrule.
		return Fasp2DaoCacheUtil.getTableColumn(tablename);
	}

	  /**
	   * No total flag is kept: setTotal ignores its argument and isTotal always returns false.
	   */
	  @Override
	  public void setTotal(boolean b) {
		    
		  }

		  @Override
		  public boolean isTotal()
		  {
		    return false;
		  }
}
