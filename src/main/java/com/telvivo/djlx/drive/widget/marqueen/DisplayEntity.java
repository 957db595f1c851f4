/*
 * Holds one marquee text, set once through the constructor.
 */
package com.telvivo.djlx.drive.widget.marqueen;

/**
 * 跑马灯的一条内容
 */
public class DisplayEntity {
    private final String text;

    public DisplayEntity(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
