/*
 * Keeps the stored durations of a project's audio clips inside the recorded length, and stops each
 * sound track from running into the start of the next one. updateDurationsBeforeAdd sizes a clip
 * about to be added and shortens the track that precedes it. updateBoundedAudioDurations re-caps a
 * whole list, and updateUnboundedAudioDurations caps only sounds, voice and clip tracks. Every
 * changed duration is written with update(); an SQL failure is logged and the new value stays in
 * memory.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.Logger;

public class AudioDataManager {

	/**
	 * Sorts ascending by start time, using the difference cast to int.
	 */
	public static class AudioDataAscComparator implements Comparator<AudioData> {
		@Override
		public int compare(AudioData audioData1, AudioData audioData2) {
			return (int) (audioData1.getStartTime() - audioData2.getStartTime());
		}
	}

	public static List<AudioData> getTracksAndMusicList(Collection<AudioData> list) {
		List<AudioData> result = new ArrayList<AudioData>();
		if (list != null) {
			for (AudioData audioData : list) {
				if (audioData.isSoundTrack()) {
					result.add(audioData);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the lesser of the room before the limit and the clip's maximum: start 2000 with
	 * limit 5000 leaves 3000, and a maximum of 4000 keeps 3000; a limit earlier than the start
	 * gives a negative value.
	 */
	private static int getValidAudioDuration(AudioData audioData, long newAudioMaxDuration) {
		int maxD = (int) (newAudioMaxDuration - audioData.getStartTime());
		if (audioData.getMaxDuration() < maxD) {
			maxD = audioData.getMaxDuration();
		}
		return maxD;
	}

	private static void updateAudioDuration(AudioData audioData, long newAudioMaxDuration) {
		int duration = audioData.getDuration();
		int newDuration = getValidAudioDuration(audioData, newAudioMaxDuration);
		// Writes only when the value changes, so clips that are already capped cause no database
		// writes.
		if (duration != newDuration) {
			audioData.setDuration(newDuration);
			try {
				audioData.update();
			} catch (SQLException e) {
				Logger.log(e);
			}
		}
	}

	/**
	 * Expects the list ordered by start time: each sound track is capped at the next element's
	 * start, whatever that element's type, and the last element is always capped at recordedTime.
	 */
	public static void updateBoundedAudioDurations(List<AudioData> audios, int recordedTime) {
		if (audios != null && audios.size() > 0) {
			for (int i = 0; i < audios.size() - 1; i++) {
				AudioData current = audios.get(i);
				if (current.isSoundTrack()) {
					AudioData next = audios.get(i + 1);
					updateAudioDuration(current, next.getStartTime());
				} else {
					updateAudioDuration(current, recordedTime);
				}
			}
			AudioData last = audios.get(audios.size() - 1);
			updateAudioDuration(last, recordedTime);
		}
	}

	/**
	 * Caps first at the recording: start 8000 with maximum 5000 and recordedTime 10000 gives 2000.
	 * If no track starts after the new clip, the last track is cut so it ends at the new start.
	 */
	public static void updateDurationsBeforeAdd(AudioData newAudio, Collection<AudioData> audios, int recordedTime) {
		long newAudioStartTime = newAudio.getStartTime();
		int newAudioMaxDuration = newAudio.getMaxDuration();
		if (recordedTime < newAudioMaxDuration + newAudioStartTime) {
			newAudioMaxDuration = (int) (recordedTime - newAudioStartTime);
		}
		if (audios != null && audios.size() > 0) {
			List<AudioData> tracks = getTracksAndMusicList(audios);
			if (tracks.size() > 0) {
				Collections.sort(tracks, new AudioDataAscComparator());
				AudioData lastTrack = tracks.get(tracks.size() - 1);
				if (lastTrack.getStartTime() >= newAudioStartTime) {
					for (int i = 0; i < tracks.size(); i++) {
						AudioData audio = tracks.get(i);
						// The first track starting strictly later sets the new clip's limit, and
						// this result replaces the earlier value; the track just before it, if
						// any, is cut to end where the new clip starts.
						if (audio.getStartTime() > newAudioStartTime) {
							newAudioMaxDuration = getValidAudioDuration(newAudio, audio.getStartTime());
							if (i > 0) {
								audio = tracks.get(i - 1);
								updateAudioDuration(audio, newAudioStartTime);
							}
							break;
						}
					}
				} else {
					updateAudioDuration(lastTrack, newAudioStartTime);
				}
			}
		}
		// Only the in-memory value is set here, and the new clip is not saved.
		newAudio.setDuration(newAudioMaxDuration);
	}

	public static void updateUnboundedAudioDurations(Collection<AudioData> audios, int recordedTime) {
		if (audios != null && audios.size() > 0) {
			for (AudioData audioData : audios) {
				if (audioData.isUnboundedSound()) {
					updateAudioDuration(audioData, recordedTime);
				}
			}
		}
	}
}
