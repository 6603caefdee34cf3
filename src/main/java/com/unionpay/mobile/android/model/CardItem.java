/*
 * Immutable pair of an int type and a title; the constructor overwrites the field initializers.
 */
package com.unionpay.mobile.android.model;

/**
 * A card in a list. Type 0 is the card that gets the icon.
 */
public final class CardItem {

    private int type = 0;
    private String title = null;

    public CardItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public final int getType() {
        return type;
    }

    public final String getTitle() {
        return title;
    }
}
