/*
 * Keeps the trim range following the editor's timeline bubble as it is dragged. It converts the
 * bubble's x position into a start time, keeps the duration fixed, and moves the trim handles and
 * labels to match. Activating or deactivating the bubble does nothing.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineView;

import unnamed.TimeFormatter;
import unnamed.TimelineItem;

class AddTextTimelineListener implements VideoTimelineView.BubbleListener {
	final AddTextFragment fragment;

	AddTextTimelineListener(AddTextFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBubbleMoved(TimelineItem bubble, float startX) {
		// startX is scaled by 100 over the project's frame count before conversion; with startX 30
		// and 600 frames, 5.0 is passed to getCurrentPlayerTime.
		fragment.trimStart = fragment.getEditActivity().getCurrentPlayerTime(startX * 100f / fragment.project.getVideoFramesCount());
		fragment.startTrimTimeTextView.setText(TimeFormatter.formatDuration(fragment.trimStart));

		// update end time, clamped to the project duration
		fragment.trimEnd = fragment.trimStart + fragment.trimDuration > fragment.project.getDuration()
				? fragment.project.getDuration() : fragment.trimStart + fragment.trimDuration;
		// The duration is not shortened: with start 9000, duration 2000 and a project of 10000,
		// trimEnd becomes 10000 but trimDuration stays 2000.
		fragment.endTrimTimeTextView.setText(TimeFormatter.formatDuration(fragment.trimEnd));

		// update trim timeline position
		fragment.startTrimPosX = fragment.getEditActivity().getTimelinePositionX(fragment.trimStart);
		fragment.endTrimPosX = fragment.getEditActivity().getTimelinePositionX(fragment.trimEnd);
		fragment.trimTimelineView.setStartTrimPosX(fragment.startTrimPosX);
		fragment.trimTimelineView.setEndTrimPosX(fragment.endTrimPosX);

		// Setting the flag before the scroll stops AddTextTrimListener.onPositionChanged from
		// seeking for this scroll.
		fragment.ignoreNextSeek = true;
		fragment.trimTimelineView.scrollTo((int) fragment.startTrimPosX);
	}

	@Override
	public void onBubbleActivated(TimelineItem bubble) {
	}

	@Override
	public void onBubbleDeactivated(TimelineItem bubble) {
	}
}
