package com.brirotro.staryoutube.video.videoeditor.starvlog.video.exception;

/**
 * Logged in place of an IOException that reports a full storage (ENOSPC).
 */
public class OutOfStorageException extends Exception
{
    public OutOfStorageException(Throwable cause)
    {
        super(cause);
    }
}
