/*
 * Declares an empty class with no fields or methods.
 */
package info.bellalix.androidlib;

public class Misc {

}
