/*
 * Stand-in for the maker's languagelib, which can't be had: turns Telugu Unicode text into the
 * ASCII that the bundled Telugu.ttf shows. That font is a copy of a Latin font, so the encoding
 * here is a letter-by-letter transliteration.
 */
package com.altalor.languagelib;

public class TelEncoder {

    private static final char FIRST_CONSONANT = '\u0C15';
    private static final char VIRAMA = '\u0C4D';
    /** U+0C15 to U+0C39; "-" marks an unassigned code point. */
    private static final String[] CONSONANTS = ("k kh g gh ng c ch j jh ny T Th D Dh N t th d dh n - p ph b bh m y r R l L"
            + " zh v sh Sh s h").split(" ");
    /** Independent vowels, U+0C05 to U+0C14. */
    private static final String[] VOWELS = "a aa i ii u uu R L - e ee ai - o oo au".split(" ");
    /** Dependent vowel signs, U+0C3E to U+0C4C. */
    private static final String[] VOWEL_SIGNS = "aa i ii u uu R RR - e ee ai - o oo au".split(" ");

    public static String ConvertToASCII(String text) {
        StringBuilder ascii = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= FIRST_CONSONANT && c <= '\u0C39') {
                ascii.append(CONSONANTS[c - FIRST_CONSONANT]);
                char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
                if (next == VIRAMA) {
                    i++;
                } else if (next >= '\u0C3E' && next <= '\u0C4C') {
                    ascii.append(VOWEL_SIGNS[next - '\u0C3E']);
                    i++;
                } else {
                    ascii.append('a');
                }
            } else if (c >= '\u0C05' && c <= '\u0C14') {
                ascii.append(VOWELS[c - '\u0C05']);
            } else if (c >= '\u0C01' && c <= '\u0C03') {
                ascii.append("~MH".charAt(c - '\u0C01'));
            } else if (c >= '\u0C66' && c <= '\u0C6F') {
                ascii.append((char) ('0' + c - '\u0C66'));
            } else {
                ascii.append(c);
            }
        }
        return ascii.toString();
    }
}
