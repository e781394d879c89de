/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves. It holds only what
 * the game uses: an abstract MIDP Canvas that puts itself in full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
