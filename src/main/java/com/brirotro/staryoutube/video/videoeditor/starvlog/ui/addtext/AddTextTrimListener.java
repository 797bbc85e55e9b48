/*
 * Turns movements on the trim view into fragment state and player seeks. Moving either handle
 * changes one end of the range and works out the duration again, then seeks the player to that
 * end. A scroll seeks unless the fragment's ignoreNextSeek flag is set, in which case the flag is
 * cleared and nothing else happens. A change to the range moves the editor's active bubble to the
 * left handle.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline.TrimTimelineView;

import unnamed.TimeFormatter;

class AddTextTrimListener implements TrimTimelineView.TrimViewListener {
	final AddTextFragment fragment;

	AddTextTrimListener(AddTextFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onEndHandleChanged(float x) {
		fragment.trimEnd = fragment.getEditActivity().getCurrentPlayerTime(x);
		// The start stays fixed: with start 1000, moving the end from 4000 to 5000 gives a
		// duration of 4000.
		fragment.trimDuration = (int) (fragment.trimEnd - fragment.trimStart);
		fragment.endTrimTimeTextView.setText(TimeFormatter.formatDuration(fragment.trimEnd));
		fragment.getEditActivity().scrollToTimeAndSeek(fragment.trimEnd);
	}

	@Override
	public void onStartHandleChanged(float x) {
		fragment.trimStart = fragment.getEditActivity().getCurrentPlayerTime(x);
		// The end stays fixed: with end 4000, moving the start from 1000 to 1500 gives a duration
		// of 2500.
		fragment.trimDuration = (int) (fragment.trimEnd - fragment.trimStart);
		fragment.startTrimTimeTextView.setText(TimeFormatter.formatDuration(fragment.trimStart));
		fragment.getEditActivity().scrollToTimeAndSeek(fragment.trimStart);
	}

	@Override
	public void onPositionChanged(float x) {
		if (fragment.ignoreNextSeek)
			fragment.ignoreNextSeek = false;
		else fragment.getEditActivity().scrollToTimeAndSeek(fragment.getEditActivity().getCurrentPlayerTime(x));
	}

	@Override
	public void onTrimRangeChanged(float pixelStart, float pixelEnd) {
		// If no bubble is active, the range change is not passed on to the editor timeline.
		if (fragment.getEditActivity().getBubbleManager().getActiveBubble() != null) {
			fragment.getEditActivity().getBubbleManager().getActiveBubble()
					.setPosition(fragment.trimTimelineView.getLeftHandleFramePosition());
			fragment.getEditActivity().getVideoTimelineView().invalidate();
		}
	}
}
