/*
 * Serializable song record whose fields are set once by the constructor, with size and duration
 * kept as strings. The AppSize comparator sorts songs by numeric size, largest first.
 */
package com.calbevia.app.common.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

public class Song implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String title;
    private String artist;
    private String songSize;
    private String duration;
    public boolean box;
    private String fullpath;
    public static Comparator<Object> AppSize = new Comparator<Object>() {

        public int compare(Object a, Object b) {
            int result = 0;
            Song e1 = (Song) a;
            Song e2 = (Song) b;
            // When either size is null or empty the pair compares as equal; a non-numeric size
            // makes Long.parseLong throw NumberFormatException.
            if (!(TextUtils.isEmpty(e1.getSongSize())) && !(TextUtils.isEmpty(e2.getSongSize()))) {
                long se2 = Long.parseLong(e2.getSongSize());
                long se1 = Long.parseLong(e1.getSongSize());
                // Comparing se2 with se1 gives descending order: for a with size "500" and b with
                // size "200" the result is negative, so the 500 song comes first.
                result = Long.valueOf(se2).compareTo(Long.valueOf(se1));

            }

            return result;
        }
    };

    public Song(long songID, String songTitle, String songArtist, String size,
                String durationSong, String fullpathSong, boolean boxSong) {
        id = songID;
        title = songTitle;
        artist = songArtist;
        songSize = size;
        duration = durationSong;
        fullpath = fullpathSong;
        box = boxSong;
    }

    public long getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getSongSize() {
        return songSize;
    }

    public String getSongDuration() {
        return duration;
    }

    public String getFullpath() {
        return fullpath;
    }

}
