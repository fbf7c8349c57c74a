/*
 * Declares an empty class with no members.
 */
package common;

public class Test {

}
