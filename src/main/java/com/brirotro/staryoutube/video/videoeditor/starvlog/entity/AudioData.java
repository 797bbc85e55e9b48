/*
 * Describes one audio clip of a video project as a row of the ORMLite table "audio_data", with its
 * file, timeline start, source offsets, played duration, volume, fade flags and type. The type
 * code splits clips into sound tracks (music, track) and unbounded sounds (sound, voice, clip
 * track), and AudioDataManager uses that split to decide how a clip's duration is capped. Duration
 * is kept within getMaxDuration, which is offsetEnd minus offsetStart. The copy constructor clones
 * every column except the id.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

@DatabaseTable(tableName = "audio_data")
public class AudioData extends BaseDaoEnabled<AudioData, Integer> {
	/**
	 * Type codes stored in mType: isSoundTrack matches 0 and 1, and isUnboundedSound matches 2, 3
	 * and 4.
	 */
	public static final int TYPE_MUSIC = 0;
	public static final int TYPE_TRACK = 1;
	public static final int TYPE_SOUND = 2;
	public static final int TYPE_VOICE = 3;
	public static final int TYPE_CLIP_TRACK = 4;

	public static final String VOLUME = "audio_data_volume";
	public static final String TYPE = "audio_data_type";
	public static final String TITLE = "audio_data_title";

	/**
	 * Fade columns hold an int flag, and only the value 1 counts as on, so 0, 2 or any other value
	 * reads as off in isFadeIn and isFadeOut.
	 */
	private static final int FADE_ON = 1;


	/**
	 * The database assigns this id on create, and equals compares nothing else.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int mId;

	@DatabaseField(columnName = "file", dataType = DataType.STRING)
	private String mFile;

	@DatabaseField(columnName = "duration", dataType = DataType.INTEGER)
	private int mDuration;

	/**
	 * Volume is a percentage, so the default of 100 gives a scalar of 1.0 from getVolumeScalar.
	 */
	@DatabaseField(columnName = "volume", dataType = DataType.INTEGER)
	private int mVolume = 100;

	@DatabaseField(columnName = "title", dataType = DataType.STRING)
	private String mTitle;

	@DatabaseField(columnName = "type", dataType = DataType.INTEGER)
	private int mType;

	@DatabaseField(columnName = "start_time", dataType = DataType.LONG)
	private long mStartTime;

	@DatabaseField(columnName = "offset_start", dataType = DataType.INTEGER)
	private int mOffsetStart;

	@DatabaseField(columnName = "offset_end", dataType = DataType.INTEGER)
	private int mOffsetEnd;

	@DatabaseField(columnName = "fade_in", dataType = DataType.INTEGER)
	private int mFadeIn;

	@DatabaseField(columnName = "fade_out", dataType = DataType.INTEGER)
	private int mFadeOut;

	/**
	 * The column stores the project's id, and auto refresh makes ORMLite load the VideoProject's
	 * fields whenever this row is read.
	 */
	@DatabaseField(columnName = "project_id", foreign = true, foreignAutoRefresh = true)
	private VideoProject mProject;

	/**
	 * ORMLite needs a no-argument constructor to build objects from query results.
	 */
	public AudioData() {
		//do nothing
	}

	/**
	 * Equality is by id only, so two objects that were never saved both have id 0 and compare
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AudioData)) return false;
		return ((AudioData) o).mId == mId;
	}

	/**
	 * Where playback ends in the source: with offsetStart 1000 and duration 3000 it is 4000, which
	 * can be less than offsetEnd once the clip has been trimmed.
	 */
	public int getAdjustedOffsetEnd() {
		return getOffsetStart() + getDuration();
	}

	public int getDuration() {
		return mDuration;
	}

	public int getFadeIn() {
		return mFadeIn;
	}

	public int getFadeOut() {
		return mFadeOut;
	}

	public String getFile() {
		return mFile;
	}

	public int getId() {
		return mId;
	}

	/**
	 * This is the upper bound AudioDataManager uses for duration; for example, offsets 500 and
	 * 2500 allow at most 2000.
	 */
	public int getMaxDuration() {
		return mOffsetEnd - mOffsetStart;
	}

	public int getOffsetEnd() {
		return mOffsetEnd;
	}

	public int getOffsetStart() {
		return mOffsetStart;
	}

	public VideoProject getProject() {
		return mProject;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getType() {
		return mType;
	}

	public int getVolume() {
		return mVolume;
	}

	/**
	 * The value is not clamped: 50 gives 0.5 and 150 gives 1.5.
	 */
	public float getVolumeScalar() {
		return (float) mVolume / 100;
	}

	@Override
	public int hashCode() {
		// Every call throws, so instances cannot serve as keys in hash-based collections.
		throw new RuntimeException("hashCode not designed");
	}

	public boolean isFadeIn() {
		return mFadeIn == FADE_ON;
	}

	public boolean isFadeOut() {
		return mFadeOut == FADE_ON;
	}

	public boolean isFromAssets() {
		// A path starting with "Sounds/" is treated as a bundled asset; mFile must be non-null
		// here.
		return mFile.startsWith("Sounds/");
	}

	public boolean isSoundTrack() {
		return mType == TYPE_MUSIC || mType == TYPE_TRACK;
	}

	public boolean isUnboundedSound() {
		return mType == TYPE_SOUND || mType == TYPE_VOICE || mType == TYPE_CLIP_TRACK;
	}

	public boolean isVoice() {
		return mType == TYPE_VOICE;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setFadeIn(int fadeIn) {
		mFadeIn = fadeIn;
	}

	public void setFadeOut(int fadeOut) {
		mFadeOut = fadeOut;
	}

	public void setFile(String file) {
		mFile = file;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setOffsetEnd(int offsetEnd) {
		mOffsetEnd = offsetEnd;
	}

	public void setOffsetStart(int offsetStart) {
		mOffsetStart = offsetStart;
	}

	public void setProject(VideoProject project) {
		mProject = project;
	}

	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setVolume(int volume) {
		mVolume = volume;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "AudioData: %s,duration=%d,vol=%d,type=%s,startTime=%d,offsetStart=%d,offsetEnd=%d,fadeIn=%d,fadeOut=%d",
				mFile, mDuration, mVolume, mType, mStartTime, mOffsetStart, mOffsetEnd, mFadeIn, mFadeOut);
	}

	/**
	 * Copies every column except mId, which stays 0, so calling create() on the copy gives it a
	 * new id instead of overwriting the source row.
	 */
	@SuppressWarnings("unchecked")
	public AudioData(AudioData mediaData) {
		// Sharing the source's DAO lets the copy call create() and update() without being
		// registered separately.
		setDao(mediaData.getDao());

		mDuration = mediaData.getDuration();
		mFadeIn = mediaData.getFadeIn();
		mFadeOut = mediaData.getFadeOut();
		mFile = mediaData.getFile();
		mOffsetEnd = mediaData.getOffsetEnd();
		mOffsetStart = mediaData.getOffsetStart();
		mProject = mediaData.getProject();
		mStartTime = mediaData.getStartTime();
		mTitle = mediaData.getTitle();
		mType = mediaData.getType();
		mVolume = mediaData.getVolume();
	}
}
