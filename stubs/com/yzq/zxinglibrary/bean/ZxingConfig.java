/*
 * Stand-in for the zxing QR scanner library (com.yzq.zxinglibrary), which no registry here serves. The camera is a
 * device: the code is typed into the project's own InputDialog instead.
 */
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * The scanner's look: colours of the frame's corners and of its border.
 */
public class ZxingConfig implements Serializable {
    private int reactColor;
    private int frameLineColor;

    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public void setFrameLineColor(int frameLineColor) {
        this.frameLineColor = frameLineColor;
    }
}
