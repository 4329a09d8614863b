/*
 * Control-row view of GLCommonDTO that adds no keys, only the two constructors.
 */
package gov.calridor.fasp2.gl.dto.impl;

import java.util.Map;

public class GLCtrlDTO extends GLCommonDTO {
	private static final long serialVersionUID = 1L;

	public GLCtrlDTO() {
		super();
	}


	public GLCtrlDTO(Map m) {
		this.putAll(m);
	}

}
