/*
 * Declares testXA, the one operation Test1 implements.
 */
package nouse;

public interface ITest1 {

	void testXA() ;
}
