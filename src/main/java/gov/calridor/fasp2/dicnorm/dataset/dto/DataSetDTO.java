package gov.calridor.fasp2.dicnorm.dataset.dto;

import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dicnorm.dto.DicDTO;

/**
 * 数据集DTO
 * 
 */
public class DataSetDTO extends DicDTO {
	
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = -9053548897705378626L;
	/**
	 * 所属系统
	 */
	private static final String APPLY = "apply";
	/**
	 * 类型所属APP
	 */
	private static final String APP = "app";
	/**
	 * 编码模式 ;0-分段 ;1-整编 ;
	 */
	private static final String CODEMODE = "codemode";
	/**
	 * 虚拟目录名称
	 */
	private static final String PUBLISHNAME = "publishname";
	/**
	 * 表编号
	 */
	private static final String TABLECODE = "tablecode";
	
	/**
	 * 数据集所属类型
	 */
	private static final String TRANSACTIONCACHE = "transactioncache";
	
	/**
	 * 导出是否翻译
	 */
	private static final String ISEXPORTTRANSLATE="isexporttranslate";
	
	/**
	 * 翻译标准
	 */
	private static final String EXPORRTRANSLATEGUIDFORMAT="exportranslateguidformat";
	
	/**
	 * 是否导入跨年度数据
	 */
	private static final String ISACROSSFISCAL="isacrossfiscal";
	
	/**
	 * 跨年标准 1:+1年 -1:-1年 0:不转换
	 */
	private static final String ACROSSFISCALFORMAT="acrossfiscalformat";
	
	/**
	 * 缓存类型 0不缓存 1以用户做为缓存key 2以用数据集做为缓存Key
	 */
	private static final String CACHETYPE="cachetype";
	
	/**
	 * 是否为公开数据集。 0：否；1：是
	 */
	private static final String ISPUBLIC="ispublic";
	
	
	/**
	 * 存储数据集编码模式及产生编码的机构标记
	 */
	private static final String CODETYPE = "codetype";
	
	/**
	 * 导入是否走标准 
	 */
	private static final String IMPORTSTANDARD = "importstandard";
	
	/**
	 * 版本号
	 */
	private static final String NORMVERSION = "normversion";
	
	/**
	 * 是否为系统数据集 0否 1是
	 */
	private static final String ISSYS = "issys";
	
	/**
	 * 数据集类型
	 */
	private static final String DSTYPE = "dstype";

	/**
	 * 版本号
	 */
	public String getNormversion() {
		// The key is shared with subclasses that redeclare the same constant, so overrides read
		// the same entry.
		return this.getString(NORMVERSION);
	}

	public void setNormversion(String normversion) {
		this.put(NORMVERSION, normversion);
	}

	public boolean isSys() {
		// Reads the flag through the base class boolean conversion; setSys writes it the same way
		// so the stored form stays consistent.
		return this.getBoolean(ISSYS);
	}
	
	public void setSys(boolean is) {
		this.setBoolean(ISSYS, is);
	}
	
	/**
	 * 获得所属系统
	 * @return 所属系统
	 */
	public String getApply() {
		return this.getString(APPLY);
	}
	/**
	 * 设置所属系统
	 * @param apply 所属系统
	 */
	public void setApply(String apply) {
		this.put(APPLY, apply);
	}

	/**
	 * 获得类型所属APP
	 * @return 类型所属APP
	 */
	public String getApp() {
		return this.getString(APP);
	}

	/**
	 * 设置类型所属APP
	 * @param app 类型所属APP
	 */
	public void setApp(String app) {
		this.put(APP, app);
	}

	/**
	 * 获得编码模式
	 * @return 编码模式
	 */
	public String getCodemode() {
		return this.getString(CODEMODE);
	}

	/**
	 * 设置编码模式
	 * @param codemode 编码模式
	 */
	public void setCodemode(String codemode) {
		this.put(CODEMODE, codemode);
	}

	/**
	 * 获得虚拟目录名称
	 * @return 虚拟目录名称
	 */
	public String getPublishname() {
		return this.getString(PUBLISHNAME);
	}

	/**
	 * 设置虚拟目录名称
	 * @param publishname 虚拟目录名称
	 */
	public void setPublishname(String publishname) {
		this.put(PUBLISHNAME, publishname);
	}

	/**
	 * 获得表编号
	 * @return 表编号
	 */
	public String getTablecode() {
		return this.getString(TABLECODE);
	}

	/**
	 * 设置表编号
	 * @param tablecode 表编号
	 */
	public void setTablecode(String tablecode) {
		this.put(TABLECODE, tablecode);
	}
	
	/**
	 * 获得数据集类型
	 * @return 数据集类型（0:工作区;1:指标库;）
	 */
	public int getTransactioncache() {
		// A missing or non-numeric value falls back to the work-area type instead of throwing, so
		// callers always get a usable type.
		try{
			return this.getInt(TRANSACTIONCACHE);
		}catch(Exception e){
			return  DicEnum.DIC_WORK.getValue();
		}
	}

	/**
	 * 设置数据集类型
	 * @param transactioncache 数据集类型（0:工作区;1:指标库;）
	 */
	public void setTransactioncache(int  transactioncache) {
		this.put(TRANSACTIONCACHE, transactioncache);
	}
	
		/**
	 * 获得缓存类型
	 * @return 缓存类型 0不缓存 1以用户做为缓存key 2以用数据集做为缓存Key
	 */
	public int getCachetype() {
		// Any failure to read the value as an int is treated as 0, meaning no caching.
		try{
			return this.getInt(CACHETYPE);
		}catch(Exception e){
			return  0;
		}
	}

	/**
	 * 设置缓存类型
	 * @param cachetype 缓存类型 0不缓存 1以用户做为缓存key 2以用数据集做为缓存Key
	 */
	public void setCachetype(int cachetype) {
		this.put(CACHETYPE, cachetype);
	}

	/**
	 * 判断导出是否翻译
	 * @return 是否翻译
	 */
	public String getIsexporttranslate() {
		return this.getString(ISEXPORTTRANSLATE);
	}

	/**
	 * 判断是否跨年导入
	 * @return 是否跨年
	 */
	public String hasAcrossfiscal() {
		// Returns the raw stored flag string, not a boolean; the setter is isAcrossfiscal.
		return this.getString(ISACROSSFISCAL);
	}
	
	/**
	 * 获取翻译标准
	 * @return 翻译标准
	 */
	public String getExportranslateguidformat() {
		return this.getString(EXPORRTRANSLATEGUIDFORMAT);
	}
	
	/**
	 * 设置翻译标准
	 * @param exportranslateguidformat 翻译标准
	 */
	public void setExportranslateguidformat(String exportranslateguidformat) {
		this.put(EXPORRTRANSLATEGUIDFORMAT, exportranslateguidformat);
	}

	/**
	 * 获取导入标准
	 * @return 导入是否走标准
	 */
	public String getImportstandard() {
		return this.getString(IMPORTSTANDARD);
	}
	
	/**
	 * 获取跨年标准
	 * @return 跨年标准 1:+1年 -1:-1年 0:不转换
	 */
	public String getAcrossfiscalformat() {
		return this.getString(ACROSSFISCALFORMAT);
	}
	
	/**
	 * 设置是否翻译
	 * @param isexporttranslate 是否翻译
	 */
	public void isExporttranslate(String isexporttranslate) {
		// Despite its name this is the setter for the export translate flag.
		this.put(ISEXPORTTRANSLATE, isexporttranslate);
	}

	/**
	 * 设置是否跨年
	 * @param isacrossfiscal 是否跨年
	 */
	public void isAcrossfiscal(String isacrossfiscal) {
		// Despite its name this is the setter for the across-fiscal flag.
		this.put(ISACROSSFISCAL, isacrossfiscal);
	}

	/**
	 * 设置跨年标准
	 * @param acrossfiscalformat 跨年标准 1:+1年 -1:-1年 0:不转换
	 */
	public void setAcrossfiscalformat(String acrossfiscalformat) {
		this.put(ACROSSFISCALFORMAT, acrossfiscalformat);
	}

	public DataSetEnum getPublic() {
		// Only a stored value equal to the YES constant's string counts as public; null, empty or
		// any other value reads as not public.
		if(DataSetEnum.DIC_ISPUBLIC_YES.toString().equals(this.get(ISPUBLIC))) {
			return DataSetEnum.DIC_ISPUBLIC_YES ;
		}else {
			return DataSetEnum.DIC_ISPUBLIC_NO ;
		}
		
	}

	/**
	 * 设置是否为公开数据集
	 * @param ispublic 是否为公开数据集。 0：否；1：是
	 */
	public void setPublic(DataSetEnum  ispublic) {
		// Stores the enum's string form so getPublic can compare it back; a null argument throws
		// here.
		this.put(ISPUBLIC, ispublic.toString());
	}
	
	/**
	 * 获取数据集编码模式及产生编码的机构标记
	 * @return 编码类型
	 */
	public String getCodetype() {
		return this.getString(CODETYPE);
	}

	/**
	 * 设置数据集编码模式及产生编码的机构标记
	 * @param codetype 编码类型
	 */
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
