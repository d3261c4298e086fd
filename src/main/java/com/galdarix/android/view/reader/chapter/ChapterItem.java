/*
 * Mutable holder for one item's attributes, filled from its XML child tags.
 */
package com.galdarix.android.view.reader.chapter;

final class ChapterItem {

    int type = 0;
    String text = "";
    boolean bold = false;
    float fontSize = 0;
    boolean underline = false;
    String url = "";
    float height = 0;
    float width = 0;
    int gravity = -1;
    String imagePath = "";
    
}
