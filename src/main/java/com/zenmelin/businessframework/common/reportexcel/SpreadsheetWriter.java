package com.zenmelin.businessframework.common.reportexcel;

import java.io.Writer;

import org.apache.poi.xssf.usermodel.examples.BigGridDemo;

/**
 * Streams the xml of one xlsx sheet (rows and inline-string or number cells) to a writer: the
 * writer of POI's BigGridDemo.
 */
public class SpreadsheetWriter extends BigGridDemo.SpreadsheetWriter {

	public SpreadsheetWriter(Writer out) {
		super(out);
	}
}
