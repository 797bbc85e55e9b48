/*
 * Creates and queries transition clips, which are short solid-color videos placed between project
 * clips. createTransitionClip encodes the video, saves the clip, adjusts ordering and frames, and
 * replaces an adjacent transition; the other methods map a clip's type to drawables, colors, alpha
 * or progress, or re-encode missing files. The type is stored as its ordinal in the clip's volume
 * field and read back by TransitionType.fromClip.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.SurfaceIllegalStateException;

import java.io.IOException;
import java.sql.SQLException;

public class TransitionHelper {

	public static VideoClip createTransitionClip(TransitionType transitionType,
			VideoProject project, DatabaseHelper helper, int firstClipOrder) throws SQLException {

		// If the clip at firstClipOrder is a transition, the new clip takes its order and replaces
		// it; otherwise it goes at firstClipOrder + 1, replacing a transition already there.
		int insertOrder;
		VideoClip videoClipBefore = project.getClipByIndex(firstClipOrder);
		if (videoClipBefore != null && videoClipBefore.isTransition()) {
			insertOrder = firstClipOrder;
		} else {
			videoClipBefore = null;
			insertOrder = firstClipOrder + 1;
		}

		if (videoClipBefore == null) {
			VideoClip videoClipAfter = project.getClipByIndex(firstClipOrder + 1);
			if (videoClipAfter != null && videoClipAfter.isTransition()) {
				videoClipBefore = videoClipAfter;
			}
		}

		VideoClip videoClip = new VideoClip();
		videoClip.setProject(project);
		videoClip.setOrder(insertOrder);
		// 2000 is only the requested length; generateTransitionFile swaps in the encoded file's
		// measured duration.
		videoClip.setDuration(2000);
		videoClip.setType(VideoClip.TYPE_TRANSITION);
		videoClip.setServiceFile(true);
		videoClip.setVolume(transitionType.ordinal());
		try {
			generateTransitionFile(videoClip);
		} catch (Exception e) {
			Logger.logError(e);
		}

		videoClip.setDao(helper.videoClipDao());

		videoClip.create();

		// Later clips shift only for a true insertion; a replacement reuses the old transition's
		// slot.
		if (videoClipBefore == null) {
			VideoClipManager.updateClipsOrderAfterPos(project.getClipList(),
					firstClipOrder);
		}

		project.refresh();

		VideoClipManager.generateVideoFrames(videoClip, true);

		if (videoClipBefore != null) {
			project.deleteClip(videoClipBefore);
		} else {
			project.recountVideoDurationAndFrames();
		}
		return videoClip;
	}

	public static int getTransitionDrawable(VideoClip clip) {
		switch (TransitionType.fromClip(clip)) {
		case FLASH_BLACK:
			return R.drawable.transition_flash_black;
		case FLASH_WHITE:
			return R.drawable.transition_flash_white;
		case FADE_TO_BLACK:
			return R.drawable.transition_fade_to_black;
		case FADE_TO_WHITE:
			return R.drawable.transition_fade_to_white;
		// Resource id 0 means none; all four current types are matched above.
		default:
			return 0;
		}
	}

	public static boolean isFadeTransition(VideoClip clip) {
		if (clip != null && clip.isTransition()) {
			TransitionType type = TransitionType.fromClip(clip);
			return type == TransitionType.FADE_TO_BLACK || type == TransitionType.FADE_TO_WHITE;
		}
		return false;
	}

	public static boolean isFlashTransition(VideoClip clip) {
		if (clip != null && clip.isTransition()) {
			TransitionType type = TransitionType.fromClip(clip);
			return type == TransitionType.FLASH_BLACK || type == TransitionType.FLASH_WHITE;
		}
		return false;
	}

	@Deprecated
	public static boolean isUngeneratedTransition(VideoClip clip) {
		return clip != null && clip.isTransition() && clip.getFile() == null;
	}

	private static void generateTransitionFile(VideoClip clip) throws IOException, SurfaceIllegalStateException {
		String videoFilePath = renderTransitionVideo(clip.getProject().getId(), clip.getDuration(),
				getTransitionRgba(TransitionType.fromClip(clip)));
		clip.setFile(videoFilePath);
		// The stored duration is the file's measured length, cast from long to int.
		clip.setDuration((int) MediaFileUtils.findDuration(videoFilePath));
	}

	public static void setTransitionDuration(VideoProject project, VideoClip videoClip, int duration) {
		if (!videoClip.isTransition()) {
			throw new IllegalArgumentException("VideoClip must be of type Transition!");
		}
		// Re-encodes at the new length before saving; an encode failure is logged and the update
		// and frame rebuild still run.
		videoClip.setDuration(duration);
		try {
			generateTransitionFile(videoClip);
		} catch (Exception e) {
			Logger.logError(e);
		}
		try {
			videoClip.update();
			VideoClipManager.generateVideoFrames(videoClip, true);
			project.recountVideoDurationAndFrames();
		} catch (SQLException e) {
			Logger.logError(e);
		}
	}

	public static int getTransitionColor(VideoClip current) {
		if (current != null && current.isTransition()) {
			TransitionType type = TransitionType.fromClip(current);
			return type == TransitionType.FLASH_WHITE || type == TransitionType.FADE_TO_WHITE ?
					Color.WHITE : Color.BLACK;
		}
		return Color.BLACK;
	}

	private static float[] getTransitionRgba(TransitionType fromClip) {
		if (fromClip == TransitionType.FLASH_WHITE || fromClip == TransitionType.FADE_TO_WHITE) {
			return new float[]{1, 1, 1, 1};
		} else {
			return new float[]{0, 0, 0, 1};
		}
	}

	/**
	 * Returns 1 while time is inside any transition; near a fade transition it ramps linearly over
	 * the 2000 before its start and the 2000 after its end, e.g. 500 before the start gives 1 -
	 * 500/2000 = 0.75. The first clip that matches ends the scan, and with no match the result is
	 * 0.
	 */
	public static float getFadeAlphaAt(VideoProject project, long time) {
		float alpha = 0;
		for (VideoClip clip : project.getClipList()) {
			if (clip.isTransition() && time >= clip.getSecondsBefore() && time < (clip.getSecondsBefore() + clip
					.getDuration())) {
				alpha = 1;
				break;
			}
			if (!TransitionHelper.isFadeTransition(clip)) {
				continue;
			}
			long startHalf = clip.getSecondsBefore() - time;
			long endHalf = (time - clip.getSecondsBefore() - clip.getDuration());
			if (startHalf >= 0 && startHalf < 2000) {
				alpha = 1 - (startHalf - 0) / 2000f;
				break;
			} else if (endHalf >= 0 && endHalf < 2000) {
				alpha = 1 - (endHalf - 0) / 2000f;
				break;
			}
		}
		return alpha > 0 ? alpha : 0;
	}

	/**
	 * Ramps from 0 to 1 over the last 500 of the clip's duration and stays 1 up to 100 past its
	 * end, else 0; e.g. duration 2000 at time 1750 gives 0.5.
	 */
	public static float getTransitionProgress(VideoClip clip, long time) {
		float progress = 0f;
		long startsIn = clip.getDuration() - 500;
		if (time >= startsIn && time <= clip.getDuration() + 100) {
			progress = (time - startsIn) / 500f;
		}
		return progress > 1 ? 1 : progress;
	}

	/**
	 * Each failure is logged and the loop moves on to the next clip.
	 */
	public static void regenerateTransitions(VideoProject project) {
		for (VideoClip clip : project.getClipList()) {
			if (isUngeneratedTransition(clip)) {
				try {
					generateTransitionFile(clip);
					clip.update();
				} catch (Exception e) {
					Logger.logError(e);
				}
			}
		}
	}

	private static String renderTransitionVideo(int projectId, int duration, float[] transform) throws IOException, SurfaceIllegalStateException {
		long start = System.currentTimeMillis();
		// A fixed 176x144 portrait video at bitrate 56000 is encoded from one 1x1 bitmap filled
		// with the transition color.
		Point outSize = new Point(176, 144);
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		// Each channel is cast to int before scaling, which maps 0 and 1, the only values
		// getTransitionRgba returns, to 0 and 255.
		bitmap.eraseColor(Color.rgb((((int) transform[0]) * 255), (((int) transform[1]) * 255), (((int) transform[2]) * 255)));
		ImageVideoEncoder encoder = new ImageVideoEncoder(new BitmapFrameSource(bitmap));
		encoder.setTransform(transform);
		encoder.setDuration(duration);
		encoder.setWidth(outSize.x);
		encoder.setHeight(outSize.y);
		encoder.setOrientation(LayoutHelper.AspectRatio.PORTRAIT);
		encoder.setOutputPath(StorageUtils.getVideoPath(projectId, ""));
		encoder.setBitrate(56000);
		encoder.encode();
		long end = System.currentTimeMillis();
		Logger.debug("Creating transition video: " + encoder.getOutputPath() + "; duration " + encoder.getDuration()
				+ "; orientation " + encoder.getOrientation() + "; resolution " + encoder.getWidth() + "x" + encoder
				.getHeight() + "; took time " + (end - start));
		return encoder.getOutputPath();
	}

	/**
	 * Saved clips store ordinal(), so reordering or inserting constants changes the type of
	 * existing clips.
	 */
	public enum TransitionType {
		FLASH_BLACK(R.string.transition_item_flash_black, R.drawable.transition_flash_black),
		FLASH_WHITE(R.string.transition_item_flash_white, R.drawable.transition_flash_white),
		FADE_TO_BLACK(R.string.transition_item_fade_black, R.drawable.transition_fade_to_black),
		FADE_TO_WHITE(R.string.transition_item_fade_white, R.drawable.transition_fade_to_white);

		private final int drawableResId;
		private final int textResId;

		TransitionType(int textResId, int drawableResId) {
			this.textResId = textResId;
			this.drawableResId = drawableResId;
		}

		public static TransitionType fromClip(VideoClip clip) {
			// A stored value outside 0..3 throws ArrayIndexOutOfBoundsException.
			return values()[clip.getVolume()];
		}

		public int getDrawableResId() {
			return drawableResId;
		}

		public int getTextResId() {
			return textResId;
		}
	}
}
