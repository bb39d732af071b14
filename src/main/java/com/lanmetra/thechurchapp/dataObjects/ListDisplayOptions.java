package com.lanmetra.thechurchapp.dataObjects;

/** How a list's items are laid out: in how many columns. */
public class ListDisplayOptions {
    /**
     * One column unless set otherwise.
     */
    public int columns = 1;
}
