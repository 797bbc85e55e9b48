/*
 * Checked exception for a missing audio file that carries only the caller's message, so callers
 * can also catch it as a FileNotFoundException.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

import java.io.FileNotFoundException;

public class AudioFileNotFoundException extends FileNotFoundException
{
    public AudioFileNotFoundException(String message)
    {
        super(message);
    }
}
