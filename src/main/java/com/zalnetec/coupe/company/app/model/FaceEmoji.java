package com.zalnetec.coupe.company.app.model;

/**
 * 表情：its picture (a mipmap id) and the code it stands for in text, e.g. "[微笑]". The delete key
 * of a face page has an empty code.
 */
public class FaceEmoji {

    /**
     * A mipmap resource id, not an index into a list.
     */
    private int id;
    private String character;

    /**
     * Both values are fixed here; there are no setters.
     */
    public FaceEmoji(int id, String character) {
        this.id = id;
        this.character = character;
    }

    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }
}
