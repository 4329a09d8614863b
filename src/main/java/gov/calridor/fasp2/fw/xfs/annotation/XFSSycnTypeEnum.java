package gov.calridor.fasp2.fw.xfs.annotation;

/**
 *<b>功能说明：</b><br>
 *  目标级别： 默认、省厅、司厅 <br>
 */
public enum XFSSycnTypeEnum {
	
	DEFAULT,//默认
	LOWER,//省厅
	SUPER,//司厅
	NOTVIRTUAL,//真实数据
	NOTSYCN;
	
	/**
	 * Per-thread value, so each request carries its own sync type. Nothing here removes it, and it
	 * stays on the thread until set again.
	 */
	private static final ThreadLocal<XFSSycnTypeEnum> tl = new ThreadLocal<XFSSycnTypeEnum>();
	
	public static void set(XFSSycnTypeEnum xst){
		tl.set(xst);
	}
	
	public static XFSSycnTypeEnum get(){
		return tl.get();
	}
}
