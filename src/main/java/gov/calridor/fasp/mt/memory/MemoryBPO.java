/*
 * Implements IMemoryBPO by passing each call unchanged to the injected MemoryBO, which must be set
 * through setMemoryBO before any call; AppException from getCountNum propagates as is.
 */
package gov.calridor.fasp.mt.memory;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public class MemoryBPO implements IMemoryBPO {

	private MemoryBO memoryBO;
	
	public MemoryBO getMemoryBO() {
		return memoryBO;
	}
	public void setMemoryBO(MemoryBO memoryBO) {
		this.memoryBO = memoryBO;
	}

	public List getMemoryData() {
		return memoryBO.getMemoryData();
	}
	public List getCountNum() throws AppException{
		return memoryBO.getCountNum();
	}

	public List<Map<String, String>> getDetailsUser(String organType) {
		return memoryBO.getDetailsUser(organType);
	}

}
