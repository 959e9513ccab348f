/*
 * Declares an empty public final class with no members or behavior.
 */
package com.dralafen.antivirus.security;

public final class Placeholder {
}
