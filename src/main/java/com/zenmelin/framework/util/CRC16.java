package com.zenmelin.framework.util;

/**
 * CRC-16 (polynomial 0xA001, reflected, start 0) of a byte array, as StringUtil.getCRC16String.
 */
public class CRC16 {

	private int value = 0;

	public CRC16(byte[] data) {
		for (byte b : data) {
			value ^= (b & 0xFF);
			for (int i = 0; i < 8; i++)
				value = (value & 1) != 0 ? (value >>> 1) ^ 0xA001 : value >>> 1;
		}
	}

	public int getValue() {
		return value;
	}
}
