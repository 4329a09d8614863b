/*
 * Base class for the adapters: its constructor asks a factory-made loader whether the app is
 * common and keeps the answer in isCommon.
 */
package gov.calridor.fasp2.fasp1adpater;

import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;

public class Fasp1Adpater {
	boolean isCommon = false;
	public Fasp1Adpater(){
		ILoadAppid ils = LoadAppidFactory.newInstance();
		this.isCommon = ils.isCommon();
	}
}
