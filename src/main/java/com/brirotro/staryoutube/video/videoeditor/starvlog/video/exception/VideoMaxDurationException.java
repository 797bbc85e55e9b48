package com.brirotro.staryoutube.video.videoeditor.starvlog.video.exception;

/**
 * Thrown when a clip would make the project longer than allowed; carries no message.
 */
public class VideoMaxDurationException extends Exception
{
    public VideoMaxDurationException()
    {
    }
}
