// Stand-in for the renvotro camera module's captured item (com.renvotro.renvotroCamera.internal.ui.model): a file path.
package com.renvotro.renvotroCamera.internal.ui.model;

import java.io.Serializable;

public class Media implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String path;

    public Media(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
