/*
 * Checked exception for audio in a format that cannot be handled. It can be thrown with or without
 * a message.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

public class UnsupportedAudioFileFormatException extends Exception
{
    public UnsupportedAudioFileFormatException()
    {
    }

    public UnsupportedAudioFileFormatException(String message)
    {
        super(message);
    }

}
