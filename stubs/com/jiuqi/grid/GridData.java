// Stand-in for the ezReport engine's com.jiuqi.grid.GridData (not served): a generated report grid.
package com.jiuqi.grid;

import java.util.Base64;

public class GridData {
	private final byte[] data;

	public GridData(byte[] data) {
		this.data = data;
	}

	public static String gridToBase64(GridData grid) {
		return Base64.getEncoder().encodeToString(grid.data);
	}
}
