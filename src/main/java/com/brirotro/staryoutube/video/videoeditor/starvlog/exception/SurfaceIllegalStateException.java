/*
 * Checked exception with no message or cause; the type itself names the failure.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

public class SurfaceIllegalStateException extends Exception
{
    public SurfaceIllegalStateException()
    {
    }
}
