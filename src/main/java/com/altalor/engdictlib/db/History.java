/*
 * Holds one lookup: its time key, word and description. HistoryDao reads and writes the three
 * fields in that column order.
 */
package com.altalor.engdictlib.db;

/**
 * Entity mapped to table HISTORY: one past lookup, keyed by the time it was made.
 */
public class History {

    /**
     * Null until inserted; HistoryDao then sets it to the new row id.
     */
    private Long time;
    private String word;
    private String description;

    public History() {
    }

    public History(Long time, String word, String description) {
        this.time = time;
        this.word = word;
        this.description = description;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
