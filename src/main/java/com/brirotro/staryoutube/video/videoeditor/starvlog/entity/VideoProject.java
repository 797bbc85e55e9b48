/*
 * Persists one video-editing project as an ORMLite row in "video_projects". The project owns an
 * eagerly loaded clip list sorted by the clip order column, plus lazily loaded audio and subtitle
 * collections ordered by start time. Clip edits (copy, delete, swap, reorder) write the child rows
 * first. They then recount each clip's running time and frame offset and the project totals, and
 * finally update and refresh the project row so memory matches the database. The copy constructor
 * either mirrors a project with its ids or inserts a fresh set of rows for a duplicate. An MD5 of
 * the toString text tells whether the project changed since the last export.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import android.graphics.Color;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapCache;
import unnamed.MediaFileUtils;
import unnamed.LayoutHelper.AspectRatio;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.PathProvider;
import unnamed.StorageUtils;
import unnamed.TimeFormatter;

@DatabaseTable(tableName = "video_projects")
public class VideoProject extends BaseDaoEnabled<VideoProject, Integer>
{

public static final int TITLE_MAX_LENGTH = 26;

@DatabaseField(columnName = "id", generatedId = true)
private int mId;// 0 means the project is not saved yet
@DatabaseField(columnName = "date")
private Date mDate;
@DatabaseField(columnName = "output_date", dataType = DataType.STRING)
private String outputDate;
@DatabaseField(columnName = "file", dataType = DataType.STRING)
private String mFile;
@DatabaseField(columnName = "author", dataType = DataType.STRING)
private String mAuthor;
@DatabaseField(columnName = "title", dataType = DataType.STRING)
private String mTitle;
@DatabaseField(columnName = "place", dataType = DataType.STRING)
private String mPlace;
@DatabaseField(columnName = "thumbnail_path", dataType = DataType.STRING)
private String mThumbnailPath;

/**
 * Total of clip durations in milliseconds, as adjustBubbleStartTime treats it; the recount methods
 * rebuild it from the clips.
 */
@DatabaseField(columnName = "duration", dataType = DataType.INTEGER)
private int mDuration;
/**
 * Sum of frames over all clips; the recount methods rebuild it, while increment and decrement
 * adjust it in place, the latter clamped at zero.
 */
@DatabaseField(columnName = "video_frames_count", dataType = DataType.INTEGER)
private int mVideoFramesCount;
/**
 * Loaded eagerly and sorted by "order", so iteration order is playback order; every index-based
 * method below relies on that.
 */
@ForeignCollectionField(eager = true, orderColumnName = "order")
private Collection<VideoClip> mClipList;

/**
 * Stored as the AspectRatio ordinal, so reordering that enum would remap saved projects;
 * getOrientation indexes values() with it.
 */
@DatabaseField(columnName = "orientation", dataType = DataType.INTEGER)
private int mOrientation = AspectRatio.LANDSCAPE.ordinal();

@DatabaseField(columnName = "photo_duration", dataType = DataType.INTEGER)
private int mPhotoDuration = 2000;

/**
 * These two collections are not eager and are ordered by start_time; for a project built with the
 * no-arg constructor they stay null.
 */
@ForeignCollectionField(columnName = "video_project_id", eager = false, orderColumnName = "start_time")
private Collection<AudioData> mAudioData;

@ForeignCollectionField(columnName = "video_project_id", eager = false, orderColumnName = "start_time")
private Collection<SubtitleData> mSubtitleData;

/**
 * MD5 of toString() taken at the last export; isChanged compares it with a fresh hash.
 */
@DatabaseField(columnName = "exported_md5", dataType = DataType.STRING)
private String mExportedMD5;

@DatabaseField(columnName = "auto_add_hashtag", dataType = DataType.BOOLEAN)
private boolean mAutoAddHashtag;

/**
 * Holds a JSON object despite the column name; a "color" key in it overrides backgroundColor when
 * the color is read.
 */
@DatabaseField(columnName = "project_folder", dataType = DataType.STRING)
private String mProjectJsonData;

@DatabaseField(columnName = "bg_color", dataType = DataType.INTEGER)
private int backgroundColor;

/**
 * Not persisted: a cache of RGBA floats in 0..1, filled lazily by initBackgroundColor or set by
 * saveBackgroundColor.
 */
private float[] backgroundColorArray;

public VideoProject()
{
}

/**
 * Builds a duplicate that gets new rows and a " -copy" title suffix.
 */
public VideoProject(VideoProject project) throws SQLException
{
	this(project, false);
}

/**
 * With copyIds true, builds an in-memory mirror that keeps the source's id and date. With false,
 * it inserts a new project row and new child rows for it. The source's DAO is reused, so the
 * source must be DAO-enabled.
 */
public VideoProject(VideoProject project, boolean copyIds) throws SQLException
{
	setDao(project.getDao());

	if (copyIds)
	{
		mId = project.getId();
		mDate = project.getDate();
	}
	else
	{
		// The project row is created first so it has a generated id before any child row that
		// references it is created; its date is set before, as the list reads it at once.
		mDate = new Date();
		create();
	}

	outputDate = project.outputDate;
	mAuthor = project.getAuthor();
	mAutoAddHashtag = project.isAutoAddHashtag();
	mDuration = project.getDuration();
	mExportedMD5 = project.getExportedMD5();
	mFile = project.getFile();
	mOrientation = project.mOrientation;
	mPhotoDuration = project.getPhotoDuration();
	mPlace = project.getPlace();
	mProjectJsonData = project.mProjectJsonData;
	mThumbnailPath = project.getThumbnailPath();
	// Only duplicates get the suffix, e.g. "Trip" becomes "Trip -copy"; TITLE_MAX_LENGTH is not
	// checked here.
	mTitle = project.getTitle() + (copyIds ? "" : " -copy");
	mVideoFramesCount = project.getVideoFramesCount();
	backgroundColor = project.getBackgroundColor();
	backgroundColorArray = project.getBackgroundColorArray();

	mClipList = new ArrayList<VideoClip>(project.getClipList().size());

	// Orders are renumbered 0..n-1 in source iteration order, so gaps in the source's order values
	// close in the copy.
	int itemCount = 0;
	for (final VideoClip clip : project.getClipList())
	{
		final VideoClip videoClip = new VideoClip(clip, this, copyIds);
		videoClip.setOrder(itemCount++);
		if (!copyIds)
		{
			// The clip row is inserted before its frames, so the frames are written after the clip
			// that owns them exists.
			videoClip.create();
		}
		mClipList.add(videoClip);
		if (!copyIds)
		{
			for (final VideoFrame frame : videoClip.getVideoFrames())
			{
				frame.create();
			}
		}
	}

	mAudioData = new ArrayList<AudioData>(project.getSoundList().size());

	for (AudioData audio : project.getSoundList())
	{
		final AudioData audioData = new AudioData(audio);
		audioData.setProject(this);
		// Keeping the source id lets a later update hit the same row; otherwise create() inserts
		// the row and assigns a new id.
		if (copyIds)
		{
			audioData.setId(audio.getId());
		}
		else
		{
			audioData.create();
		}
		mAudioData.add(audioData);
	}

	mSubtitleData = new ArrayList<SubtitleData>(project.getSubtitleList().size());

	for (SubtitleData subtitle : project.getSubtitleList())
	{
		final SubtitleData subtitleData = new SubtitleData(subtitle);
		subtitleData.setProject(this);
		if (copyIds)
		{
			subtitleData.setId(subtitle.getId());
		}
		else
		{
			subtitleData.create();
		}
		mSubtitleData.add(subtitleData);
	}

	if (!copyIds)
	{
		// update must come first because the recount starts with refresh(), which reloads fields
		// from the row and would otherwise drop the copied values.
		update();
		recountVideoDurationAndFrames();
	}
}

/**
 * Alpha is always 1, so the alpha byte of colorInt is ignored; e.g. 0xFF804000 gives {0.502,
 * 0.251, 0, 1}.
 */
private float[] convertColorToFloatArray(final int colorInt)
{
	return new float[]{
			Color.red(colorInt) / 255F,
			Color.green(colorInt) / 255F,
			Color.blue(colorInt) / 255F,
			1F};
}

/**
 * Removes the file and its cached bitmap, then clears the path so a second call does nothing.
 */
private void deleteThumbnail()
{
	if (mThumbnailPath != null)
	{
		StorageUtils.deleteFile(mThumbnailPath);
		BitmapCache.getInstance().remove(mThumbnailPath);
		mThumbnailPath = null;
	}
}

/**
 * Rebuilds only the frame total; mDuration and per-clip offsets are left as they are.
 */
private void recountVideoFrames()
{
	mVideoFramesCount = 0;
	for (final VideoClip clip : getClipList())
	{
		mVideoFramesCount += clip.getVideoFrames().size();
	}
}

/**
 * Links the audio in memory only; unlike addSubtitleData, no row is written here.
 */
public void addAudioData(final AudioData data) throws Exception
{
	data.setProject(this);
	mAudioData.add(data);
}

/**
 * Appends at the end of the in-memory list; neither the clip row nor its order value is written
 * here.
 */
public void addClip(final VideoClip clip) throws Exception
{
	clip.setProject(this);
	getClipList().add(clip);
}

/**
 * Inserts the subtitle row at once, and creates the list when the lazy collection was never set.
 */
public void addSubtitleData(final SubtitleData data) throws Exception
{
	data.setProject(this);
	data.create();

	if (mSubtitleData == null)
	{
		mSubtitleData = new ArrayList<SubtitleData>();
	}

	mSubtitleData.add(data);
}

/**
 * If the start time lies within 100 ms of the end of the project ({@link #mDuration}), moves it 100 ms earlier.
 */
public long adjustBubbleStartTime(final long newStartTime)
{
	// E.g. with mDuration 10000, a start of 9950 becomes 9850 and 10050 becomes 9950, while 9900
	// stays, as its distance is not below 100.
	long result = newStartTime;
	if (Math.abs(mDuration - result) < 100)
	{
		result -= 100;
	}

	return result;
}

public long calculateFilesize()
{
	long result = 0;
	for (final VideoClip clip : getClipList())
	{
		result += clip.calculateFilesize();
	}
	return result;
}

public long calculateFilesizeInMb()
{
	// Each integer division truncates; e.g. 5,767,168 bytes gives 5632 KB and then 5 MB.
	return (calculateFilesize()) / 1024 / 1024;
}

public boolean canCloneAudiotrack(final boolean createAlways) throws IOException
{
	// Only possible when no added audio exists; the clip check is left to MediaFileUtils.
	return getSoundList().size() == 0 && MediaFileUtils.canCloneAudioTrack(getClipList(), createAlways);
}

/**
 * False when another non-transition clip uses the same file, so the file is still needed; the id
 * check keeps a clip from blocking itself. Other clips' files must be non-null.
 */
public boolean canDeleteFile(VideoClip forClip)
{
	for (final VideoClip clip : getClipList())
	{
		if (!clip.isTransition() && clip.getId() != forClip.getId() && clip.getFile().equals(forClip.getFile()))
		{
			return false;
		}
	}

	return true;
}

/**
 * Copies the clip at index, inserts the copy, shifts the order of later clips, creates the copy's
 * frames, then recounts and reloads. The index must lie inside the list, since getClipByIndex
 * yields null otherwise.
 */
public VideoClip copyClipIndex(final int index) throws SQLException
{
	final VideoClip destClip = getClipByIndex(index);
	final VideoClip sourceClip = new VideoClip(destClip);
	sourceClip.create();

	VideoClipManager.updateClipsOrderAfterPos(getClipList(), index);

	for (final VideoFrame frame : sourceClip.getVideoFrames())
	{
		frame.create();
	}

	recountVideoDurationAndFrames();

	// Saving before refresh keeps the recomputed totals; the copy's project is then refreshed so
	// its clip list includes the new row.
	update();
	refresh();

	sourceClip.getProject().refresh();

	return sourceClip;
}

/**
 * Clamps at zero; e.g. 1500 minus 2000 gives 0.
 */
public void decreaseDuration(int pass)
{
	mDuration -= pass;
	if (mDuration < 0)
	{
		mDuration = 0;
	}
}

public void decrementVideoFramesCount(final int framesCount)
{
	mVideoFramesCount -= framesCount;

	if (mVideoFramesCount < 0)
	{
		mVideoFramesCount = 0;
	}
}

/**
 * Deletes each clip, the thumbnail, and the cache and project directories found from mId, then the
 * project row itself.
 */
@Override
public int delete() throws SQLException
{
	for (final VideoClip clip : getClipList())
	{
		clip.delete();
	}

	deleteThumbnail();

	StorageUtils.deletePath(StorageUtils.getCacheDir(mId));
	StorageUtils.deletePath(StorageUtils.getProjectDir(mId));

	return super.delete();
}

/**
 * Removes the clip from the list before deleting its row, then recounts, regenerates the thumbnail
 * and saves. A null clip raises IllegalArgumentException.
 */
public void deleteClip(final VideoClip clip) throws SQLException
{
	if (clip != null)
	{
		getClipList().remove(clip);

		final boolean callbackOnly = false;
		clip.delete(callbackOnly);

		recountVideoDurationAndFrames();

		updateThumbnail();
		update();
	}
	else
	{
		throw new IllegalArgumentException("deleteClip: a null clip reference.");
	}
}

/**
 * Only the first clip with the id is deleted, and each later clip moves back one position and is
 * saved. E.g. orders 0,1,2,3 with the id at order 1 end as 0,1,2. The clip is bound to this
 * project before deletion.
 */
public void deleteClipByIdAndDecrementClipsPos(int idToRemove) throws SQLException
{
	boolean foundId = false;
	VideoClip toDel = null;
	for (final VideoClip clip : getClipList())
	{
		if (clip.getId() == idToRemove && !foundId)
		{
			foundId = true;
			toDel = clip;
		}
		else if (foundId)
		{
			clip.decrementPos();
			clip.update();
			Logger.debug("decrement pos: %d", clip.getOrder());
		}
	}

	if (toDel != null)
	{
		toDel.setProject(this);
		toDel.delete(false);
		getClipList().remove(toDel);
	}

	recountVideoDurationAndFrames();
}

/**
 * Removes by list position: subtracts the clip's frames from the total, deletes it, and shifts it
 * and every later clip back one. Unlike the id-based variant, mDuration and clip offsets are not
 * recounted here.
 */
public void deleteClipByIndex(final int clipIndex) throws SQLException
{
	boolean shiftLeft = false;
	int curr = 0;
	VideoClip toDel = null;
	for (final VideoClip clip : getClipList())
	{
		if (curr == clipIndex)
		{
			shiftLeft = true;
			final int videoFramesToRemove = clip.getVideoFrames().size();

			decrementVideoFramesCount(videoFramesToRemove);

			clip.delete();

			toDel = clip;
		}

		if (shiftLeft)
		{
			clip.decrementPos();
			clip.update();
		}

		curr++;
	}

	// Removal waits until after the loop, since removing during the for-each would invalidate its
	// iterator.
	if (toDel != null)
	{
		getClipList().remove(toDel);
	}
}

public void deleteClipFrames(final Collection<VideoFrame> frames, final boolean controlFiles) throws SQLException
{
	for (final VideoFrame frame : frames)
	{
		frame.delete(controlFiles);
	}
}

public void deleteClipFramesIfNotUsed(final VideoClip clip) throws SQLException
{
	deleteClipFrames(clip.getVideoFrames(), false);
}

public boolean deleteFile()
{
	return StorageUtils.deleteFile(mFile);
}

/**
 * Finds the clip at the given percentage of all video frames of the project.
 *
 * @param x percentage from 0 to 100, not to confuse with time position
 *
 * @return int[2]{clipIndex, offset within the clip}
 */
public int[] detectClipIndexByPercentage(final float x)
{
	// E.g. clips of 30 and 70 frames, each 3000 ms long, and x = 45: the first clip ends at 30%,
	// so the second matches with offset (45-30)/70*3000 = 642, giving {1, 642}. If x exceeds every
	// boundary, {0, 0} is returned.
	int clipIndex = 0;
	float allXBefore = 0;

	int allFrames = 0;
	for (final VideoClip clip : getClipList())
	{
		final int frames = clip.getVideoFrames().size();
		final float clipX = frames / (float) mVideoFramesCount * 100F;
		allFrames += frames;
		if (x <= allFrames / (float) mVideoFramesCount * 100F)
		{
			return new int[]{
					clipIndex,
					(int) ((1F * (x - allXBefore) / clipX) * clip.getDuration())};
		}
		allXBefore = allFrames / (float) mVideoFramesCount * 100F;
		clip.getDuration();
		clipIndex++;
	}

	return new int[]{0, 0};
}

/**
 * Returns {clipIndex, offset in the clip, frames before the clip}, with a boundary position going
 * to the earlier clip. E.g. durations 2000 and 3000 with position 2500 give {1, 500, frames of the
 * first clip}. Past the end it returns only the two-element {0, 0}.
 */
public int[] detectClipIndexByTime(final int position)
{
	int clipIndex = 0;
	int posBefore = 0;
	int framesBefore = 0;

	for (final VideoClip clip : getClipList())
	{
		if (clip.getDuration() + posBefore >= position)
		{
			return new int[]{clipIndex, position - posBefore,
			                 framesBefore};
		}
		posBefore += clip.getDuration();
		framesBefore += clip.getVideoFrames().size();
		clipIndex++;
	}

	return new int[]{0, 0};
}

public boolean existsAllPhotoClips()
{
	for (final VideoClip clip : getClipList())
	{
		if (clip.getType() == VideoClip.TYPE_PHOTO_CLIP && !clip.isPhotoFileExist())
		{
			return false;
		}
	}

	return true;
}

public boolean existsThumbnailPath()
{
	return StorageUtils.fileExists(mThumbnailPath);
}

/**
 * The hash covers all that toString prints, including each child's toString, so a change in any of
 * them marks the project as changed.
 */
public String generateMD5()
{
	return MediaUtils.md5Hex(toString());
}

/**
 * Sets the field only; no update() is called here.
 */
public String generateMD5ForExport()
{
	mExportedMD5 = generateMD5();
	return mExportedMD5;
}

public String getAuthor()
{
	return mAuthor;
}

/**
 * A JSON "color" wins over the column. Malformed JSON clears mProjectJsonData in memory, so later
 * calls skip parsing and use the column.
 */
public int getBackgroundColor()
{
	if (mProjectJsonData != null)
	{
		try
		{
			final JSONObject obj = new JSONObject(mProjectJsonData);
			if (obj.has("color"))
			{
				return obj.getInt("color");
			}
		}
		catch (JSONException e)
		{
			mProjectJsonData = null;
			Logger.error(e);
		}
	}

	return backgroundColor;
}

public float[] getBackgroundColorArray()
{
	return backgroundColorArray == null ? initBackgroundColor() : backgroundColorArray;
}

/**
 * Walks the collection because it has no index access; an index at or past the end returns null,
 * and so does a negative one, since no position matches.
 */
public VideoClip getClipByIndex(final int index)
{
	if (index < getClipList().size())
	{
		int i = 0;
		for (final VideoClip clip : getClipList())
		{
			if (i == index)
			{
				return clip;
			}
			i++;
		}
	}

	return null;
}

/**
 * Never returns null: creates an empty list when the collection was never set, e.g. after the
 * no-arg constructor.
 */
public Collection<VideoClip> getClipList()
{
	if (mClipList == null)
	{
		mClipList = new ArrayList<VideoClip>();
	}

	return mClipList;
}

public Date getDate()
{
	return mDate;
}

public int getDuration()
{
	return mDuration;
}

public String getDurationAsHumanReadable()
{
	return TimeFormatter.formatDuration(mDuration);
}

public String getExportedMD5()
{
	return mExportedMD5;
}

public String getFile()
{
	return mFile;
}

public int getId()
{
	return mId;
}

/**
 * Throws ArrayIndexOutOfBoundsException if the stored ordinal is outside the enum.
 */
public AspectRatio getOrientation()
{
	return AspectRatio.values()[mOrientation];
}

/**
 * Falls back to the project date when no output date is set or it cannot be parsed.
 */
public Date getOutputVideoDate()
{
	if (outputDate != null)
	{
		try
		{
			return TimeFormatter.parseDate(outputDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	return mDate;
}

public int getPhotoDuration()
{
	return mPhotoDuration;
}

public String getPlace()
{
	return mPlace;
}

/**
 * Returns the field as is, so null for a project whose collection was never set; several methods
 * call size() on it.
 */
public Collection<AudioData> getSoundList()
{
	return mAudioData;
}

public Collection<SubtitleData> getSubtitleList()
{
	return mSubtitleData;
}

public String getThumbnailPath()
{
	return mThumbnailPath;
}

public String getTitle()
{
	return mTitle;
}

public int getVideoFramesCount()
{
	return mVideoFramesCount;
}

public boolean hasClips()
{
	return getClipList().size() > 0;
}

public boolean hasFile()
{
	return StorageUtils.fileExists(mFile);
}

public boolean hasPhotoClips()
{
	for (final VideoClip clip : getClipList())
	{
		if (clip.getType() == VideoClip.TYPE_PHOTO_CLIP)
		{
			return true;
		}
	}

	return false;
}

public boolean hasSubtitleList()
{
	return mSubtitleData != null && mSubtitleData.size() > 0;
}

public boolean hasThumbnailPath()
{
	return mThumbnailPath != null;
}

public boolean hasTransitions()
{
	for (final VideoClip clip : getClipList())
	{
		if (clip.isTransition())
		{
			return true;
		}
	}

	return false;
}

public void incrementVideoFramesCount(final int framesCount)
{
	mVideoFramesCount += framesCount;
}

/**
 * Caches and returns the floats; unlike getBackgroundColor, a JSON error here keeps
 * mProjectJsonData and falls back to the column value.
 */
public float[] initBackgroundColor()
{
	if (mProjectJsonData != null)
	{
		try
		{
			final JSONObject obj = new JSONObject(mProjectJsonData);
			if (obj.has("color"))
			{
				backgroundColorArray = convertColorToFloatArray(obj.getInt("color"));
				return backgroundColorArray;
			}
		}
		catch (JSONException e)
		{
			Logger.error(e);
		}
	}

	backgroundColorArray = convertColorToFloatArray(backgroundColor);
	return backgroundColorArray;
}

public boolean isAutoAddHashtag()
{
	return mAutoAddHashtag;
}

/**
 * True when the project was never exported or its current hash differs from the one taken at
 * export.
 */
public boolean isChanged()
{
	return mExportedMD5 == null || !mExportedMD5.equals(generateMD5());
}

/**
 * True unless another clip, compared by id, shares this clip's file; clips with a null file are
 * skipped.
 */
public boolean isClipFramesNotUsed(final VideoClip ignoreClip)
{
	for (final VideoClip clip : getClipList())
	{
		if (clip.getId() != ignoreClip.getId() && //
				clip.getFile() != null && clip.getFile().equals(ignoreClip.getFile()))
		{
			return false;
		}
	}

	return true;
}

public boolean isCreated()
{
	return getId() != 0;
}

public boolean isInLandscape()
{
	return getOrientation() == AspectRatio.LANDSCAPE;
}

public boolean isInPortrait()
{
	return getOrientation() == AspectRatio.PORTRAIT;
}

public boolean isInSquare()
{
	return getOrientation() == AspectRatio.SQUARE;
}

public boolean isNeedAudioTrack() throws IOException
{
	// Short-circuit: when added audio exists, the per-clip audio check is skipped.
	return getSoundList().size() != 0 || MediaFileUtils.anyClipHasAudio(getClipList());
}

/**
 * Only a volume of exactly 100 counts as full, and any added audio rules the case out.
 */
public boolean isOnlyOriginalAudioWithFullVolume()
{
	if (getSoundList().size() == 0)
	{
		for (final VideoClip clip : getClipList())
		{
			if (clip.getVolume() != 100)
			{
				return false;
			}
		}

		return true;
	}
	else
	{
		return false;
	}
}

public boolean lastExportIn(final int format)
{
	// Compares the path prefix, so getFile() must be non-null.
	return getFile().startsWith(PathProvider.getProjectFolder(format));
}

public void recountVideoDuration()
{
	mDuration = 0;
	for (final VideoClip clip : getClipList())
	{
		mDuration += clip.getDuration();
	}
}

/**
 * refresh() first reloads the row and the eager clip list, so the loop works on the stored order.
 * E.g. durations 2000 and 3000 with 50 and 75 frames give offsets (0,0) and (2000,50), then
 * mDuration 5000 and 125 frames.
 */
public void recountVideoDurationAndFrames() throws SQLException
{
	refresh();

	int posBefore = 0;
	int framesBefore = 0;

	for (final VideoClip clip : getClipList())
	{
		clip.setSecondsBefore(posBefore);
		clip.setFramesBefore(framesBefore);

		clip.update();

		posBefore += clip.getDuration();
		framesBefore += clip.getVideoFrames().size();
	}

	mDuration = posBefore;
	mVideoFramesCount = framesBefore;

	update();
}

public void removeAudioData(final AudioData data) throws Exception
{
	// Removed from memory before the row is deleted.
	mAudioData.remove(data);
	data.delete();
}

public void removeSubtitleData(final SubtitleData data) throws Exception
{
	mSubtitleData.remove(data);
	data.delete();
}

/**
 * Renumbers order 0..n-1 in current iteration order and saves each clip, closing gaps left by
 * deletions or swaps.
 */
public void reorderClips() throws SQLException
{
	int pos = 0;
	for (VideoClip clip : getClipList())
	{
		clip.setOrder(pos);
		clip.update();

		pos++;
	}
}

public void saveBackgroundColor(final int color)
{
	setBackgroundColorArray(convertColorToFloatArray(color));
	backgroundColor = color;
	// Clearing the JSON lets the new color take precedence in getBackgroundColor and
	// initBackgroundColor; the row is not written here.
	mProjectJsonData = null;
}

public void setAuthor(String author)
{
	mAuthor = author;
}

public void setAutoAddHashtag(final boolean mAutoAddHashtag)
{
	this.mAutoAddHashtag = mAutoAddHashtag;
}

public void setBackgroundColor(final int backgroundColor)
{
	this.backgroundColor = backgroundColor;
}

public void setBackgroundColorArray(final float[] backgroundColorArray)
{
	this.backgroundColorArray = backgroundColorArray;
}

public void setDate(Date date)
{
	mDate = date;
}

public void setFile(String file)
{
	mFile = file;
}

public void setId(int id)
{
	mId = id;
}

public void setOrientation(final AspectRatio aspectratio)
{
	mOrientation = aspectratio.ordinal();
}

public void setOutputVideoDate(final Date date)
{
	outputDate = TimeFormatter.formatDate(date);
}

public void setPhotoDuration(int photoDuration)
{
	mPhotoDuration = photoDuration;
}

public void setPlace(String place)
{
	mPlace = place;
}

public void setThumbnailPath(String thumbnailPath)
{
	mThumbnailPath = thumbnailPath;
}

public void setTitle(String title)
{
	mTitle = title;
}

public void setVideoFramesCount(int videoFramesCount)
{
	mVideoFramesCount = videoFramesCount;
}

/**
 * In memory only: each clip's start time counts up from offset, and mDuration becomes offset plus
 * all durations. E.g. offset 1000 with durations 2000 and 3000 gives starts 1000 and 3000 and
 * mDuration 6000.
 */
public void shiftVideoDuration(int offset)
{
	int newOffset = offset;
	for (final VideoClip clip : getClipList())
	{
		clip.setSecondsBefore(newOffset);

		newOffset += clip.getDuration();
	}

	mDuration = newOffset;
}

/**
 * Recomputes offsets and totals from the stored order, regenerates the thumbnail, saves and
 * reloads.
 */
public void swapClips() throws SQLException
{
	recountVideoDurationAndFrames();
	updateThumbnail();
	update();
	refresh();
}

public void swapClipsAndRemoveOddTransitions() throws SQLException
{
	refresh();

	// remove a transition that directly precedes another transition
	int pos = 0;
	// Only the first adjacent pair is handled per call, as the loop breaks after one deletion; the
	// later transition takes the deleted one's order.
	for (final VideoClip clip : getClipList())
	{
		if (clip.isTransition() && pos > 0)
		{
			final VideoClip before = getClipByIndex(pos - 1);
			if (before.isTransition())
			{
				before.delete();
				clip.setOrder(pos - 1);
				clip.update();
				break;
			}
		}
		pos++;
	}

	// Reloading drops the deleted transition from the list before the offsets are recomputed.
	refresh();

	int currentDuration = 0;
	int currentFrames = 0;

	for (final VideoClip clip : getClipList())
	{
		clip.setSecondsBefore(currentDuration);
		clip.setFramesBefore(currentFrames);
		clip.update();

		currentDuration += clip.getDuration();
		currentFrames += clip.getVideoFrames().size();
	}

	mDuration = currentDuration;
	mVideoFramesCount = currentFrames;

	// Saving both before and after updateThumbnail writes the totals first and then the new
	// thumbnail path.
	update();
	updateThumbnail();
	update();

	refresh();
}

/**
 * Swaps the order values of the clips at the two list positions whichever is larger, and saves
 * every clip. Equal positions return at once.
 */
public void swapClipsAtPos(int firstPos, int secondPos) throws SQLException
{
	if (firstPos == secondPos)
	{
		return;
	}

	int pos = 0;
	for (final VideoClip clip : getClipList())
	{
		if (firstPos > secondPos)
		{
			if (pos == firstPos)
			{
				clip.setOrder(secondPos);
			}
			else if (pos == secondPos)
			{
				clip.setOrder(firstPos);
			}
		}
		else if (firstPos < secondPos)
		{
			if (pos == firstPos)
			{
				clip.setOrder(secondPos);
			}
			else if (pos == secondPos)
			{
				clip.setOrder(firstPos);
			}
		}

		clip.update();

		pos++;
	}

	update();
	// refresh re-sorts the eager clip list by the new order values before reorderClips renumbers
	// it.
	refresh();

	reorderClips();

	recountVideoDurationAndFrames();
	updateThumbnail();
	update();

	refresh();
}

@Override
public String toString()
{
	StringBuilder clipBuilder = new StringBuilder();

	for (final VideoClip sub : getClipList())
	{
		clipBuilder.append(sub.toString());
	}

	StringBuilder subBuilder = new StringBuilder();

	if (mSubtitleData != null)
	{
		for (final SubtitleData sub : mSubtitleData)
		{
			subBuilder.append(sub.toString());
		}
	}

	StringBuilder soundBuilder = new StringBuilder();

	if (mAudioData != null)
	{
		for (final AudioData data : mAudioData)
		{
			soundBuilder.append(data.toString());
		}
	}

	final String result = String.format("Video Project: %s;%s;%s;%s" + //
			       "; settings: thumb=%s,orient=%s,dur=%s,framesCount=%s; " + //
			       "%s; %s; %s ", //
	                                   mTitle, mAuthor, mPlace, mDate, //
	                                   mThumbnailPath, getOrientation(), mDuration, mVideoFramesCount, //
	                                   clipBuilder.toString(), subBuilder.toString(), soundBuilder.toString());

	return result;
}

/**
 * Uses the clip whose stored order is 0, not simply the first in the list; if no clip has order 0,
 * the old path stays.
 */
public void updateThumbnail()
{
	if (hasClips())
	{
		for (final VideoClip clip : getClipList())
		{
			if (clip.getOrder() == 0)
			{
				mThumbnailPath = clip.generateThumbnail();
				break;
			}
		}
	}
}
}
