/*
 * Declares a class with no fields or methods.
 */
package com.brarero.broodon.util;

public class BitmapManager {

}
