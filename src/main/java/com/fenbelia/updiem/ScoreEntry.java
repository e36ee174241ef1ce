/*
 * Value holder for one score row whose natural order puts higher scores first.
 */
package com.fenbelia.updiem;

public class ScoreEntry implements Comparable {
    private String name, email;
    private int id;
    private Long score;

    public int getId() {
        return id;
    }

    public int compareScore(ScoreEntry other) {
        // Equal values give 0. For example, this 90 against 50 returns -1, so a sort places 90
        // before 50.
        return score == other.score || score.longValue() == other.score.longValue() ? 0 : score > other.score ? -1 : 1;
    }

    public String getName() {
        return name;
    }

    public long getScore() {
        return score;
    }

    @Override
    public int compareTo(Object another) {
        // Comparing with anything other than a ScoreEntry throws ClassCastException at this cast.
        return compareScore((ScoreEntry) another);
    }

    public String getEmail() {
    	return email;
    }
    
    @Override
    public String toString() {
        return getName() + "#" + getId() + "#" + getScore() + "#" + getEmail();
    }
}
