/*
 * Produces spelling variants of a word by running a fixed list of rules over it. Each rule is one
 * call to a helper that rewrites a prefix, a suffix, the first occurrence of a pattern or a
 * doubled letter, and returns null when its pattern is absent. fetchSuggestions applies every rule
 * to the same lowercased word, never to another rule's output, and collects the non-empty results
 * in rule order. Nothing changes after construction.
 */
package com.altalor.engdictlib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WordSuggester{

    /**
     * List order only sets the order of the returned suggestions. Because rules run independently,
     * several can yield the same text, and duplicates are kept. For example, the ence-to-ance
     * suffix rule appears twice, so "presence" gives "presance" twice.
     */
    private List<SpellingRule> rules = Arrays.asList(
            (String word) ->  removeDuplicate(word, 'c'),
            (String word) ->  replacePattern(word, "ei", "ie"),
            (String word) ->  replacePattern(word, "g", "gg"),
            (String word) ->  replacePattern(word, "m", "mm"),
            new SpellingRule() {
                @Override
                public String apply(String word) {
                      return replacePattern(word, "ant", "ent");
            }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    return replaceEnd(word, "ence", "ance");
                }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    return replacePattern(word, "ue","u");
                }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    return replaceEnd(word, "ly", "ally");
                }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    return replaceEnd(word, "ning", "nning");
                }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    return replaceEnd(word, "er", "ar");
                }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    return replaceFirst(word, "buis", "busi");
                }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    return replaceEnd(word, "ary", "ery");
                }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    return replaceEnd(word, "er", "eur");
                }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    return removeDuplicate(word, 'm');
                }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    return removeDuplicate(word, 'l');
                }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    // Applies only to words with a double c, doubling the first m: "accomodate"
                    // becomes "accommodate". The plain m-to-mm rule gives the same result, so it
                    // is listed twice.
                    if(word.contains("cc") && word.contains("m")){
                        return replacePattern(word, "m", "mm");
                    }
                    return null;
                }},
            new SpellingRule() {
                @Override
                public String apply(String word) {
                    return replaceEnd(word, "ly", "ely");
                }},
            (String word) ->  replacePattern(word, "ate", "ite"),
            (String word) ->  replacePattern(word, "mn", "mm"),
            (String word) ->  replaceEnd(word, "cy", "sy"),
            (String word) ->  replaceEnd(word, "ance", "ence"),
            (String word) ->  replaceFirst(word, "far", "fahr"),
            (String word) ->  replaceEnd(word, "ar", "iar"),
            (String word) ->  replaceFirst(word, "flor", "fluor"),
            (String word) ->  replacePattern(word, "ie", "ei"),
            (String word) ->  replacePattern(word, "ie", "igh"),
            (String word) ->  replaceFirst(word, "for", "fore"),
            (String word) ->  replaceFirst(word, "fo", "for"),
            (String word) ->  replaceFirst(word, "fu", "fur"),
            (String word) ->  replaceFirst(word, "j", "g"),
            (String word) ->  replaceFirst(word, "gau", "gua"),
            (String word) ->  replaceEnd(word, "end", "ened"),
            (String word) ->  replaceFirst(word, "wi", "whi"),
            (String word) ->  replaceEnd(word, "for", "fore"),
            (String word) ->  replaceEnd(word, "ancy", "ency"),
            (String word) ->  replaceFirst(word, "su", "sur"),
            (String word) ->  replaceEnd(word, "cede", "sede"),
            (String word) ->  replacePattern(word, "per", "par"),
            (String word) ->  replaceEnd(word, "ce", "se"),
            (String word) ->  replaceEnd(word, "ence", "ance"),
            (String word) ->  replaceEnd(word, "gous", "gious"),
            (String word) ->  replaceEnd(word, "cally", "cly"),
            (String word) ->  replaceFirst(word, "propo", "propa"),
            (String word) ->  replaceEnd(word, "gese", "guese"),
            (String word) ->  replaceEnd(word, "can", "cian"),
            (String word) ->  replaceEnd(word, "oah", "aoh"),
            (String word) ->  replaceEnd(word, "tal", "thal"),
            (String word) ->  replacePattern(word, "nour", "nor"),
            (String word) ->  replacePattern(word, "mour", "mor"),
            (String word) ->  replaceEnd(word, "ing", "e"),
            (String word) ->  replaceEnd(word, "ing", ""),
            (String word) ->  replaceEnd(word, "s", ""),
            (String word) ->  replaceEnd(word, "ies", "y"),
            (String word) ->  replaceEnd(word, "er", "ed")

    );

    /**
     * Prefix rule: it applies only when the word starts with find, and String.replaceFirst then
     * swaps that leading match. Example: "buisness" becomes "business". find is treated as a
     * regular expression, and every pattern used here is plain letters, so it matches literally.
     */
    private String replaceFirst(String word, String find, String replace) {
        if(word.startsWith(find)) {
            return word.replaceFirst(find, replace);
        }
        return null;
    }

    /**
     * Drops one letter from the first doubled d. Example: "occur" with 'c' finds "cc" at index 1
     * and returns "o" + "cur" = "ocur". Returns null when no doubled letter exists.
     */
    private String removeDuplicate(String word, char d) {
        int index = word.indexOf(String.valueOf(d) + String.valueOf(d));
        if(index >= 0) {
            return word.substring(0, index) + word.substring(index+1);
        }
        return null;
    }

    /**
     * Suffix rule using substrings, not regex. Example: "basicly" with ly-to-ally cuts back to
     * "basic" and returns "basically".
     */
    private String replaceEnd(String word, String find, String replace) {
        if(word.endsWith(find)) {
            return word.substring(0, word.length() - find.length()) + replace;
        }
        return null;
    }

    /**
     * Replaces only the first occurrence anywhere in the word. Example: "recieve" with ie-to-ei
     * gives "receive", while the ie-to-igh rule gives "recighve".
     */
    private String replacePattern(String word, String find, String replace) {
        if(word.contains(find)) {
            return word.replaceFirst(find, replace);
        }
        return null;
    }

    /**
     * The word is lowercased for each rule, and a null word throws. Empty results are skipped,
     * such as "s" under the trailing-s rule or "ing" under the ing-removal rule. The list never
     * holds empty strings but is empty when no rule matches.
     */
    public List<String> fetchSuggestions(String word){
        List<String> result = new ArrayList<>();

        for(SpellingRule rule : rules){
            String newStr = rule.apply(word.toLowerCase());
            if(newStr != null && !newStr.isEmpty())
                result.add(newStr);
        }

        return result;
    }

}
