/*
 * Checked exception whose message is resolved from a string resource through the application
 * instance at construction time. Because of this, getMessage returns localized text without the
 * thrower having to supply it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;

public class NotSufficientCodecResourceException extends Exception
{
    public NotSufficientCodecResourceException()
    {
        super(BriroTroApp.getInstance().getString(R.string.not_sufficient_codec_resource_error));
    }
}
