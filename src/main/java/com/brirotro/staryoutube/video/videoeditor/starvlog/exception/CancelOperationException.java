/*
 * Message-less subtype of IOException, so catch blocks written for I/O failures also receive it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

import java.io.IOException;

public class CancelOperationException extends IOException {

    public CancelOperationException()
    {
    }
}
