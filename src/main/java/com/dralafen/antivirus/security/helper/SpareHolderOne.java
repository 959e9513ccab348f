/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dralafen.antivirus.security.helper;

class SpareHolderOne {
}
