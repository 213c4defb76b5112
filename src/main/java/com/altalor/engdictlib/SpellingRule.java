/*
 * A single string-to-string transformation applied to input text.
 */
package com.altalor.engdictlib;

public interface SpellingRule {
    String apply(String input);
}
