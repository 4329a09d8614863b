package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

/**
 * 用于记录选中的凭证
 */
public class FmVoucherAccountlistDTO{

	/**
	 * 0 means no voucher has been selected yet.
	 */
	private int vchid = 0;

	/**
	 * @return vchid
	 */
	public int getVchid() {
		return vchid;
	}
	/**
	 * @param vchid		设置 vchid
	 */
	public void setVchid(int vchid) {
		this.vchid = vchid;
	}
	/**
	 * Does nothing, so vchid keeps its value.
	 */
	public void deleteVchid(){
		
	}
}
