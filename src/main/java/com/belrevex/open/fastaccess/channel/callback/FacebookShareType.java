/*
 * Maps each share kind to an integer code, LINK to 1 and PHOTO to 2. valueOfType reverses this and
 * returns null for an unknown code such as 3.
 */
package com.belrevex.open.fastaccess.channel.callback;

public enum FacebookShareType {
    LINK(1), PHOTO(2);

    private final int type;

    FacebookShareType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static FacebookShareType valueOfType(Integer type) {
        for (FacebookShareType t : values()) {
            // A null code returns null here instead of throwing while unboxing.
            if (type != null && t.type == type) {
                return t;
            }
        }
        return null;
    }
}
