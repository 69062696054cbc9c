/*
 * A genre is created from its id and gets its name afterwards; isGenre compares any text against
 * that name.
 */
package com.syvitro.beatx.object;

/**
 * A song genre from term/<lang>/genres.dat: its numeric id and its display name.
 */
public class GenreObject {
    private int id;
    private String name;

    public GenreObject(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Whether the text names this genre, ignoring case and surrounding spaces.
     */
    public boolean isGenre(String genre) {
        // Both sides are trimmed, so " Pop " matches "pop"; a null name or null text never
        // matches.
        return genre != null && name != null && name.trim().equalsIgnoreCase(genre.trim());
    }
}
