/*
 * Batik Swing SVG canvas that remembers the plain path it was last given, then loads that path
 * with a file: prefix.
 */
package com.velvefen.maps;

import org.apache.batik.swing.JSVGCanvas;

public class SimpleSVGCanvas extends JSVGCanvas {

    private String filePath;

    public SimpleSVGCanvas() {
        super();
    }

    @Override
    public void loadSVGDocument(String svgFileName) {
        filePath = svgFileName;
        super.loadSVGDocument("file:" + svgFileName);
    }

    public String getFilePath() {
        return filePath;
    }

}
