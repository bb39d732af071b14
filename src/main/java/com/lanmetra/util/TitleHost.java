/*
 * Implemented by anything that can show a title string passed to setTitle.
 */
package com.lanmetra.util;

public interface TitleHost {
    void setTitle(String title);
}
