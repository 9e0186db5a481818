/*
 * Declares an empty subclass of BaseKeyInfo that adds no members.
 */
package com.solmevia.privatespace.crypto;

public class SafeBoxKeyInfo extends BaseKeyInfo {
}
