/*
 * Forwards each call and adds no logic. Record save, delete and listing go to FmBaseInfoManaBO,
 * while element configuration and value-set calls go to FmRefDataSetManaBO. Both BOs must be
 * injected through the setters before any call.
 */
package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;

import java.util.List;

public class FmBaseInfoManaBPO implements IFmBaseInfoManaBPO {
	private FmBaseInfoManaBO theFmBaseInfoManaBO;

	/** 表数据集管理BO对象 */
	private FmRefDataSetManaBO theFmRefDataSetManaBO;

	public List findElementSuits(int acctsystypeid) throws AppException {
		return 	this.theFmRefDataSetManaBO.findElementSuits(acctsystypeid);
	}
	/**
	 * Returns exactly what the BO returns, including its new empty list for empty input.
	 */
	public List saveFmBaseInfos(List mains) throws AppException {
		return this.theFmBaseInfoManaBO.saveFmBaseInfos(mains);
	}

	public void deleteFmBaseInfo(FmDoElementDTO main) throws AppException {
		this.theFmBaseInfoManaBO.deleteFmBaseInfo(main);
	}

	public List findFmBaseinfos(int acctsystypeid) throws AppException {
		return this.theFmBaseInfoManaBO.findFmBaseinfos(acctsystypeid);
	}

	public List findElementInfos(int acctsystypeid, String elementcode) throws AppException {
		return this.theFmRefDataSetManaBO.findElementInfos(acctsystypeid, elementcode);
	}

	/**
	 * The interface takes (infos, elementcode) but the BO expects (elementcode, infos), so the
	 * arguments are swapped here; update and delete below do the same.
	 */
	public List createElementInfos(List infos, String elementcode) throws AppException {
		return this.theFmRefDataSetManaBO.createElementInfos(elementcode, infos);
	}

	public List updateElementInfos(List infos, String elementcode) throws AppException {
		return this.theFmRefDataSetManaBO.updateElementInfos(elementcode, infos);
	}

	public List deleteElementInfos(List infos, String elementcode) throws AppException {
		return this.theFmRefDataSetManaBO.deleteElementInfos(elementcode, infos);
	}
	
	public List findElementByAcctsystype(int acctsystypeid) throws AppException {
		return this.theFmRefDataSetManaBO.findElementByAcctsystype(acctsystypeid);
	}
	public void setTheFmBaseInfoManaBO(FmBaseInfoManaBO theFmBaseInfoManaBO) {
		this.theFmBaseInfoManaBO = theFmBaseInfoManaBO;
	}

	public void setTheFmRefDataSetManaBO(
			FmRefDataSetManaBO theFmRefDataSetManaBO) {
		this.theFmRefDataSetManaBO = theFmRefDataSetManaBO;
	}
}
