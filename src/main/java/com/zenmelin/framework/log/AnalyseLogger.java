/*
 * Declares a class that has no fields or methods.
 */
package com.zenmelin.framework.log;

public class AnalyseLogger {
}
