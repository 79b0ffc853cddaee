/*
 * Checks LevenshteinDistance's word distance, its character distance, and the matched-word count
 * traced back from the mDist table. getDistanceWordNew fills that table, and getTraceWordNew reads
 * it, so the trace must follow a distance call on the same two sentences.
 */
package com.brabezo.phonics.o2ophonics.sphinx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevenshteinDistanceTest {
    private final LevenshteinDistance levenshtein = new LevenshteinDistance();

    /** The word distance, then the matched words traced back through the table it leaves. */
    private int[] distanceAndMatches(String text, String recognised) {
        int distance = levenshtein.getDistanceWordNew(text, recognised);
        return new int[] {distance, levenshtein.getTraceWordNew(levenshtein.mDist, text, recognised)};
    }

    @Test
    public void aSubstitutedWordCountsOneAndIsNotMatched() {
        assertEquals(1, levenshtein.getDistanceWordNew("the cat sat", "the hat sat"));
        // Three words with one swapped leave two matches: "the" and "sat".
        assertEquals(2, levenshtein.getTraceWordNew(levenshtein.mDist, "the cat sat", "the hat sat"));
    }

    @Test
    public void wordsAddedOrMissingAtEitherEndCountOneEach() {
        assertEquals(1, distanceAndMatches("cat sat", "the cat sat")[0]);
        assertEquals(2, distanceAndMatches("cat sat", "the cat sat")[1]);
        // Two words are missing, one at each end ("the" and "on"), so the distance is 2, and "cat"
        // and "sat" still match.
        assertEquals(2, distanceAndMatches("the cat sat on", "cat sat")[0]);
        assertEquals(2, distanceAndMatches("the cat sat on", "cat sat")[1]);
        assertEquals(1, distanceAndMatches("the cat", "the cat sat")[0]);
        assertEquals(2, distanceAndMatches("the cat", "the cat sat")[1]);
    }

    @Test
    public void anEmptySentenceMatchesNothing() {
        // An empty sentence against two words costs two insertions and leaves nothing to match.
        assertEquals(2, distanceAndMatches("", "the cat")[0]);
        assertEquals(0, distanceAndMatches("", "the cat")[1]);
    }

    @Test
    public void characterDistanceCountsEachEdit() {
        // Worked number: k becomes s, e becomes i, and a g is added, which makes three edits.
        assertEquals(3, levenshtein.getLevenshteinDistance("kitten", "sitting"));
    }

    @Test
    public void characterDistanceAgainstAnEmptyTextIsTheOtherLength() {
        assertEquals(3, levenshtein.getLevenshteinDistance("cat", ""));
        assertEquals(4, levenshtein.getLevenshteinDistance("", "mats"));
    }
}
