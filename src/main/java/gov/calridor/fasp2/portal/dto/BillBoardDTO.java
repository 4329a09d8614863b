package gov.calridor.fasp2.portal.dto;

import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;

import oracle.sql.CLOB;

/**
 * Bill board record kept as key/value pairs in the FaspDTO map; each accessor reads or writes one
 * fixed lower-case key.
 */
public class BillBoardDTO extends FaspDTO implements Serializable {

	private static final long serialVersionUID = 183400233495344085L;

	private final static String GUID = "guid";
	private final static String TITLE = "title";
	private final static String CREATEBY = "createby";
	private final static String CREATETIME = "createtime";
	private final static String LASTUPDATETIME = "lastupdatetime";
	private final static String EFFECTIVETIME = "effectivetime";
	private final static String EXPIRATIONTIME = "expirationtime";
	private final static String TYPE = "type";
	private final static String CONTENT = "content";
	private final static String ISAPPENDIX = "isappendix";
	private final static String APPENDIXID = "appendixid";
	private final static String APPENDIXNAME = "appendixname";

	/**
	 * 装载guid
	 *
	 * @return
	 */
	public String BillBoardloadGuid() {
		String guid = "";
		guid = StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmssSSS") + StringUtil.createUUID8();
		return guid;
	}

	/**
	 * 名称:guid</br> 定义:</br>
	 *
	 * @return 返回String类型的对象
	 */
	public String getGUID() {
		return this.getString(GUID);
	}

	/**
	 * 名称:guid</br> 定义:</br>
	 *
	 * @param guid
	 *            要设置的guid
	 */
	public void setGUID(String guid) {
		this.put(GUID, guid);
	}

	/**
	 * Overwrites any existing guid with a newly generated one.
	 */
	public void setGUID() {
		this.put(GUID, BillBoardloadGuid());
	}

	/**
	 * 名称:title</br> 定义:</br>
	 *
	 * @return 返回String类型的对象
	 */
	public String getTitle() {
		return this.getString(TITLE);
	}

	/**
	 * 名称:title</br> 定义:</br>
	 *
	 * @param title
	 *            要设置的title
	 */
	public void setTitle(String title) {
		this.put(TITLE, title);
	}

	/**
	 * 名称:createby</br> 定义:</br>
	 *
	 * @return 返回String类型的对象
	 */
	public String getCreateBy() {
		return this.getString(CREATEBY);
	}

	/**
	 * 名称:createby</br> 定义:</br>
	 *
	 * @param createby
	 *            要设置的createby
	 */
	public void setCreateBy(String createby) {
		this.put(CREATEBY, createby);
	}

	/**
	 * 名称:createtime</br> 定义:</br>
	 *
	 * @return 返回String类型的对象
	 */
	public String getCreateTime() {
		return this.getString(CREATETIME);
	}

	/**
	 * 名称:createtime</br> 定义:</br>
	 *
	 * @param createtime
	 *            要设置的createtime
	 */
	public void setCreateTime(String createtime) {
		this.put(CREATETIME, createtime);
	}

	/**
	 * 名称:LASTUPDATETIME</br> 定义:返回最后更新时间</br>
	 *
	 * @return 返回String类型的LASTUPDATETIME
	 */
	public String getLastUpdateTime() {
		return this.getString(LASTUPDATETIME);
	}

	/**
	 * 名称:LASTUPDATETIME</br> 定义:设置最后更新时间</br>
	 *
	 * @param lastupdatetime
	 *            要设置的lastupdatetime
	 */
	public void setLastUpdateTime(String lastupdatetime) {
		this.put(LASTUPDATETIME, lastupdatetime);
	}

	/**
	 * Stamps the current time in the same yyyyMMddHHmmssSSS form used for generated guids.
	 */
	public void setLastUpdateTime() {
		this.put(LASTUPDATETIME, StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmssSSS"));
	}

	/**
	 * 名称:effectivetime</br> 定义:</br>
	 *
	 * @return 返回String类型的对象
	 */
	public String getEffectiveTime() {
		return this.getString(EFFECTIVETIME);
	}

	/**
	 * 名称:effectivetime</br> 定义:</br>
	 *
	 * @param effectivetime
	 *            要设置的effectivetime
	 */
	public void setEffectiveTime(String effectivetime) {
		this.put(EFFECTIVETIME, effectivetime);
	}

	/**
	 * 名称:expirationtime</br> 定义:</br>
	 *
	 * @return 返回String类型的对象
	 */
	public String getExpirationTime() {
		return this.getString(EXPIRATIONTIME);
	}

	/**
	 * 名称:expirationtime</br> 定义:</br>
	 *
	 * @param expirationtime
	 *            要设置的expirationtime
	 */
	public void setExpirationTime(String expirationtime) {
		this.put(EXPIRATIONTIME, expirationtime);
	}

	/**
	 * 名称:type</br> 定义:</br>
	 *
	 * @return 返回String类型的对象
	 */
	public String getType() {
		return this.getString(TYPE);
	}

	/**
	 * 名称:type</br> 定义:</br>
	 *
	 * @param type
	 *            要设置的type
	 */
	public void setType(String type) {
		this.put(TYPE, type);
	}

	/**
	 * 名称:content</br> 定义:</br>
	 *
	 * @return 返回String类型的对象
	 */
	public String getContent() {
		return this.getString(CONTENT);
	}

	/**
	 * 名称:content</br> 定义:</br>
	 *
	 * @param content
	 *            要设置的content
	 */
	public void setContent(String content) {
		this.put(CONTENT, content);
	}

	/**
	 * 名称:isappendix</br> 定义:</br>
	 *
	 * @return 返回String类型的对象
	 */
	public String getIsAppendix() {
		return this.getString(ISAPPENDIX);
	}

	/**
	 * 名称:isappendix</br> 定义:</br>
	 *
	 * @param isappendix
	 *            要设置的isappendix
	 */
	public void setIsAppendix(String isappendix) {
		this.put(ISAPPENDIX, isappendix);
	}

	/**
	 * 名称:appendixid</br> 定义:</br>
	 *
	 * @return 返回String类型的对象
	 */
	public String getAppendixId() {
		return this.getString(APPENDIXID);
	}

	/**
	 * 名称:appendixid</br> 定义:</br>
	 *
	 * @param appendixid
	 *            要设置的appendixid
	 */
	public void setAppendixId(String appendixid) {
		this.put(APPENDIXID, appendixid);
	}

	/**
	 * 名称:appendixname</br> 定义:</br>
	 *
	 * @return 返回String类型的对象
	 */
	public String getAppendixName() {
		return this.getString(APPENDIXNAME);
	}

	/**
	 * 名称:appendixname</br> 定义:</br>
	 *
	 * @param appendixname
	 *            要设置的appendixname
	 */
	public void setAppendixName(String appendixname) {
		this.put(APPENDIXNAME, appendixname);
	}

	/**
	 * Returns null for a null clob or when reading fails. readLine drops the line breaks, so a
	 * multi-line text comes back joined on one line.
	 */
	public static String ClobToString(CLOB clob) {
		if (clob == null)
			return null;
		String reString = "";
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		try {
			Reader is = clob.getCharacterStream();// 得到流
			br = new BufferedReader(is);
			String s = br.readLine();
			while (s != null) // 执行循环将字符串全部取出付给StringBuffer由StringBuffer转成STRING
			{
				sb.append(s);
				s = br.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		reString = sb.toString();
		return reString;
	}
}
