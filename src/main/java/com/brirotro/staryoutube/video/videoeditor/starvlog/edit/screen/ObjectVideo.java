package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

/**
 * One saved video of My Studio: its file and the name shown for it.
 */
public class ObjectVideo {
    private final String pathFile;
    private final String name;

    public ObjectVideo(String pathFile, String name) {
        this.pathFile = pathFile;
        this.name = name;
    }

    public String getPathFile() {
        return pathFile;
    }

    public String getName() {
        return name;
    }
}
