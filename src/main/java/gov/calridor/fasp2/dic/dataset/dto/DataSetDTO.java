/*
 * Holds a data set's dictionary attributes as keyed values inherited from DicDTO; each getter and
 * setter reads or writes one key named by the constants below. getCount is the only method with
 * real logic. When no count is stored, it chooses a counting strategy from the dstype value and
 * gets the number from the data set DAO (looked up through ServiceFactory) or by parsing inline
 * JSON. It then stores the result so later calls reuse it. For dstype 2 and dstype 1 it casts this
 * object to DataSetViewDTO or DataSetSourceDTO, so the runtime subclass must match the stored
 * dstype.
 */
package gov.calridor.fasp2.dic.dataset.dto;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dto.DicDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

import net.sf.json.JSONArray;

public class DataSetDTO extends DicDTO{
	private static final long serialVersionUID = -9053548897705378626L;
	 
	private  static final String APPLY = "apply";
	private  static final String APP = "appid";
	private  static final String CODEMODE = "codemode";
	private  static final String PUBLISHNAME = "publishname";
	private  static final String TABLECODE = "tablecode";
	private  static final String TRANSACTIONCACHE = "transactioncache";
	private  static final String ISEXPORTTRANSLATE = "isexporttranslate";
	private  static final String EXPORTRANSLATEGUIDFORMAT = "exportranslateguidformat";
	private  static final String ISACROSSFISCAL = "isacrossfiscal";
	private  static final String ACROSSFISCALFORMAT = "acrossfiscalformat";
	private  static final String CACHETYPE = "cachetype";
	private  static final String ISPUBLIC = "ispublic";
	private  static final String CODETYPE = "codetype";
	private  static final String IMPORTSTANDARD = "importstandard";
	private  static final String DSTYPE = "dstype";
	private  static final String COUNT = "count";
	
	/**
	 * Returns the stored record count and computes it only when none is stored. The computed
	 * number is written back under the count key, so later calls return it without the DAO until
	 * setCount replaces it.
	 */
	public String getCount(){
		// Both an absent value and an empty string trigger a recount, so setCount("") forces the
		// next call to count again.
		if(this.getString(COUNT)==null||"".equals(this.getString(COUNT))){
			int con = 0;
			// The DAO is fetched from ServiceFactory by bean name on every recount rather than
			// held in a field.
			DataSetDaoSupport dsdao = (DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
			String dstype = this.getDstype();
			// dstype "0" counts by the data set's table code.
			if("0".equals(dstype)){
				con = dsdao.getCountByTablecodeFords(this.getTablecode());
			}else if("2".equals(dstype)){
				// dstype "2" requires this object to be a DataSetViewDTO, since the DAO counts by
				// the view's guid.
				DataSetViewDTO dsv = (DataSetViewDTO)this;
				dsv.getWheresql();
				con = dsdao.getCountByTablecodeFordsview(dsv.getGuid());
			}else if("1".equals(dstype)){
				DataSetSourceDTO dss = (DataSetSourceDTO)this;
				// For dstype "1" the source type decides how the datasource string is read.
				int i =  dss.getSourcetype();
				String temp = dss.getDatasource();
				if(i==1){
					// Source type 1 holds the rows inline as a JSON array, so the count is the
					// array length: [{"a":1},{"a":2}] gives 2, and an empty array gives 0.
					JSONArray dson = JSONArray.fromObject(temp);
					List<DataSetDTO> jsonlist = JSONArray.toList(dson,DataSetDTO.class);
					if(jsonlist!=null&&jsonlist.size()>0){
						con = jsonlist.size();
					}else{
						con = 0;
					}
				}else if(i==2){
					// Source type 2 hands the datasource text to the DAO to count.
					con= dsdao.getCountFordssource(temp);
					
				}else if(i==3){
					DataSetViewDTO dsv = (DataSetViewDTO)this;
					con = dsdao.getCountByTablecodeFordsview(dsv.getGuid());
				}else{
					con=0;
				}
			}
			// An unrecognised or missing dstype or source type leaves con at 0, which is then
			// cached like any real count.
			this.put(COUNT, con);
		}
		
		return this.getString(COUNT);
	}
	
	public void setCount(String count) {
		this.put(COUNT, count);
	}
	
	public String getApply() {
		return this.getString(APPLY);
	}

	public void setApply(String apply) {
		this.put(APPLY, apply);
	}

	public String getApp() {
		return this.getString(APP);
	}

	public void setApp(String app) {
		this.put(APP, app);
	}

	public String getCodemode() {
		return this.getString(CODEMODE);
	}

	public void setCodemode(String codemode) {
		this.put(CODEMODE, codemode);
	}

	public String getPublishname() {
		return this.getString(PUBLISHNAME);
	}

	public void setPublishname(String publishname) {
		this.put(PUBLISHNAME, publishname);
	}

	public String getTablecode() {
		return this.getString(TABLECODE);
	}

	public void setTablecode(String tablecode) {
		this.put(TABLECODE, tablecode);
	}

	/**
	 * Falls back to the DIC_WORK enum value whenever reading the stored value as an int throws.
	 */
	public int getTransactioncache() {
		try{
		return this.getInt(TRANSACTIONCACHE);
		}catch(Exception e){
			return DicEnum.DIC_WORK.getValue();
		}
	}

	public void setTransactioncache(int transactioncache) {
		this.put(TRANSACTIONCACHE, transactioncache);
	}

	/**
	 * Uses the same fallback pattern as getTransactioncache, but the default is 0.
	 */
	public int getCachetype() {
		try{
			return this.getInt(CACHETYPE);
			}catch(Exception e){
				return 0;
			}
	}

	public void setCachetype(int cachetype) {
		this.put(CACHETYPE, cachetype);
	}

	public String getIsexporttranslate() {
		return this.getString(ISEXPORTTRANSLATE);
	}


	/**
	 * Reads the isacrossfiscal value written by isAcrossfiscal; despite their names, the two
	 * methods act as getter and setter for that key.
	 */
	public String hasAcrossfiscal() {
		return this.getString(ISACROSSFISCAL);
	}
	
	public String getExportranslateguidformat() {
		return this.getString(EXPORTRANSLATEGUIDFORMAT);
	}

	public void setExportranslateguidformat(String exportranslateguidformat) {
		this.put(EXPORTRANSLATEGUIDFORMAT, exportranslateguidformat);
	}

	public String getImportstandard() {
		return this.getString(IMPORTSTANDARD);
	}

	public void setImportstandard(String importstandard) {
		this.put(IMPORTSTANDARD, importstandard);
	}

	public String getAcrossfiscalformat() {
		return this.getString(ACROSSFISCALFORMAT);
	}

	/**
	 * Stores the isexporttranslate value that getIsexporttranslate returns; despite the is prefix,
	 * this is the setter for that key.
	 */
	public void isExporttranslate(String isexporttranslate) {
		this.put(ISEXPORTTRANSLATE, isexporttranslate);
	}


	public void isAcrossfiscal(String isacrossfiscal) {
		this.put(ISACROSSFISCAL, isacrossfiscal);
	}

	public void setAcrossfiscalformat(String acrossfiscalformat) {
		this.put(ACROSSFISCALFORMAT, acrossfiscalformat);
	}

	/**
	 * Compares the raw stored value with the text of DIC_ISPUBLIC_YES, so any other value,
	 * including an absent one, reads as DIC_ISPUBLIC_NO.
	 */
	public DataSetEnum getPublic() {
		if(DataSetEnum.DIC_ISPUBLIC_YES.toString().equals(this.get(ISPUBLIC)))
			return DataSetEnum.DIC_ISPUBLIC_YES;
		else
			return DataSetEnum.DIC_ISPUBLIC_NO;
	}

	/**
	 * Stores the enum's toString text, which is the form getPublic compares against, so a value
	 * set here reads back as the same enum.
	 */
	public void setPublic(DataSetEnum ispublic) {
		this.put(ISPUBLIC, ispublic.toString());
	}

	public String getCodetype() {
		return this.getString(CODETYPE);
	}

	public void setCodetype(String codetype) {
		this.put(CODETYPE, codetype);
	}

	public String getDstype() {
		return this.getString(DSTYPE);
	}

	public void setDstype(String dstype) {
		this.put(DSTYPE, dstype);
	}


}
