/*
 * Typed accessors over the key-value storage inherited from ReadOnlyDTO for one contrast row. Each
 * setter puts a value under a fixed lowercase key that matches a column name, and each getter
 * reads it back through the base class's typed lookup.
 */
package gov.calridor.fasp2.fi.dto;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

/**
 * 业务要素和对接平台业务要素 只读 生成的抽象类
 */
public class AbstractFIDscontrastDTO  extends ReadOnlyDTO {
	
	/** serialVersionUID */
	private static final long serialVersionUID = 3730025682171418163L;
	
	private static final String LOCALELEMENTCODE = "localelementcode";
	private static final String JOINELEMENTCODE = "joinelementcode";
	private static final String JOINGUID = "joinguid";
	private static final String ISVIEW = "isview";

	public void setLocalelementcode(String localelementcode){
		put(LOCALELEMENTCODE,localelementcode);
	}
	public String getLocalelementcode() {
		return getString(LOCALELEMENTCODE);
	}

	public void setJoinelementcode(String joinelementcode){
		put(JOINELEMENTCODE,joinelementcode);
	}
	public String getJoinelementcode() {
		return getString(JOINELEMENTCODE);
	}

	public void setJoinguid(String joinguid){
		put(JOINGUID,joinguid);
	}
	public String getJoinguid() {
		return getString(JOINGUID);
	}

	/**
	 * isview is stored and read as an int here, whereas FiDsContrastDTO handles the same key as a
	 * boolean.
	 */
	public void setIsview(int isview){
		put(ISVIEW,isview);
	}
	public int getIsview() {
		return getInt(ISVIEW);
	}

}
