/*
 * Declares a class with no members.
 */
package test;

public class JMSSender {
}
