/*
 * Draws project subtitles and filter or theme overlays into two FrameRenderer layers sized to the
 * video. setSize stores the size, sizes the main layer, rebuilds one SubtitleView per project
 * subtitle keyed by id, and prepares the overlay layer for the theme. seekTo paints the main layer
 * with either the selected subtitle alone or every subtitle active at that time, and paints the
 * overlay with the clip canvas and theme player; drawMain and drawOverlay then draw each layer
 * with the shared rotation and offsets.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.util.HashSet;
import java.util.Set;

public class SubtitleOverlay {

	private Context context;

	private SubtitleView activeView;
	/**
	 * -1 means no selection; a rebuild carries the selection over to the new view with this id.
	 */
	private int activeSubtitleId = -1;

	private FrameRenderer mainRenderer;
	private FrameRenderer overlayRenderer;
	private int width;
	private int height;
	private float densityScale;

	private VideoTheme transitionMode;
	private ProjectOverlay player;

	private SparseArray<SubtitleView> viewsById = new SparseArray<>();
	private float rotation = 0;
	private float offsetY = 0f;
	private float offsetX = 0f;
	private int selectionIndex;
	private int lastViewCount = 0;

	private VideoFilter clip;
	private VideoProject project;

	private boolean seeking;
	private boolean hidden;

	public SubtitleOverlay(Context context, VideoProject project) {
		this.context = context;
		this.project = project;
		mainRenderer = new FrameRenderer(this.context);
		overlayRenderer = new FrameRenderer(this.context);
		densityScale = context.getResources().getDisplayMetrics().density;
		// Landscape keeps the screen density, portrait multiplies it by 1.2 and any other
		// orientation by 1.4; e.g. density 2.0 becomes 2.4 in portrait.
		if (project.isInLandscape()) {
			densityScale *= 1;
		} else {
			densityScale *= project.isInPortrait() ? 1.2f : 1.4f;
		}
	}

	/**
	 * Replays the last size without releasing the overlay, but only when the main layer has no
	 * surface yet and a nonzero size was set.
	 */
	private void ensureLayout() {
		if (mainRenderer.getSurface() == null && width > 0 && height > 0) {
			setSizeInternal(width, height, transitionMode, false);
		}
	}

	private void applyViewport() {
		// Resizes only when the overlay is not ready or differs in size, centering it, e.g.
		// 1280x720 at (640, 360).
		if (!overlayRenderer.isReady() || !overlayRenderer.matches(width, height)) {
			overlayRenderer.setSize(width, height);
			overlayRenderer.setCenter(width / 2f, height / 2f);
		}
	}

	/**
	 * The main layer takes the clip's blend mode and the overlay is forced to NORMAL;
	 * bindClipForMain leaves the overlay's mode unchanged.
	 */
	public void bindClip(VideoFilter clip) {
		applyClip(clip);
		mainRenderer.setBlendMode(clip.getMode());
		overlayRenderer.setBlendMode(BlendMode.NORMAL);
	}

	public void setScale(float scale) {
		this.densityScale = scale;
	}

	public SubtitleView getSelectedView() {
		return activeView;
	}

	public int getFrameCount() {
		return mainRenderer.getFrameCount();
	}

	public boolean isReady() {
		return mainRenderer.isReady();
	}

	public void release() {
		mainRenderer.release();
		overlayRenderer.release();
	}

	public void stopPlayback() {
		if (player != null) {
			player.update();
		}
	}

	/**
	 * Rebuilds every view from the project list; fractional positions are scaled to pixels, e.g.
	 * posX 0.5 on a 1920-wide frame gives 960. The view matching activeSubtitleId takes the old
	 * selected view's data and replaces activeView. Before the main layer is initialized it only
	 * tries ensureLayout.
	 */
	public void rebuildSubtitles() {
		if (!mainRenderer.isInitialized()) {
			this.ensureLayout();
			return;
		}
		this.viewsById.clear();
		if (project.hasSubtitleList()) {
			float diag = SubtitleOverlay.diagonal(width, height);
			for (SubtitleData subtitle : project.getSubtitleList()) {
				SubtitleView view = new SubtitleView(context, width, height, diag);

				if (activeView != null && subtitle.getId() == activeSubtitleId) {
					view.setData(activeView.getData());
					activeView = view;
				} else {
					view.setData(subtitle);
				}
				view.setPosition(subtitle.getPosX() * width, subtitle.getPosY() * height);
				viewsById.put(subtitle.getId(), view);
			}
		}
		Logger.debug("Subtitle count: %d", viewsById.size());
	}

	private void applyClip(VideoFilter clip) {
		this.clip = clip;
		// Until a size is set the viewport is skipped; applyTransition sets it up later for canvas
		// clips.
		if (clip.usesCanvas() && width > 0 && height > 0) {
			this.applyViewport();
		}
	}

	public void drawOverlay() {
		if (overlayRenderer.isReady()) {
			overlayRenderer.reset();
			overlayRenderer.setTransform(rotation, offsetX, offsetY);
			overlayRenderer.draw();
		}
	}

	public void setSubtitleAlpha(float alpha) {
		if (activeView != null)
			this.activeView.setAlpha(alpha);
	}

	public void setSubtitleRotation(float rotation) {
		if (activeView != null)
			this.activeView.setRotation(rotation);
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * Only fills the ready layers' canvases for timeMs; drawMain and drawOverlay are separate
	 * calls.
	 */
	public void seekTo(long timeMs, boolean force) {
		this.seeking = force;
		if (mainRenderer.isReady()) {
			this.drawMainAt(timeMs);
		}
		if (overlayRenderer.isReady()) {
			this.drawOverlayAt(timeMs);
		}
	}

	private void drawOverlayAt(long timeMs) {
		// The clip paints first and the theme player on top, within one lock of the overlay
		// canvas.
		overlayRenderer.lockCanvas();
		if (clip.usesCanvas()) {
			clip.drawCanvas(overlayRenderer.getCanvas(), timeMs);
		}
		if (player != null) {
			player.drawOverlay(overlayRenderer.getCanvas(), timeMs);
		}
		overlayRenderer.unlockCanvas();
	}

	public void showSubtitle() {
		hidden = false;
	}

	public void hideSubtitle() {
		hidden = true;
	}

	public void drawMain() {
		if (!hidden && mainRenderer.isReady()) {
			mainRenderer.reset();
			mainRenderer.setTransform(rotation, offsetX, offsetY);
			mainRenderer.draw();
		}
	}

	/**
	 * A theme other than NONE gets a new player from ThemeOverlayFactory; with NONE the overlay
	 * stays, without a player, only for a canvas-using clip and is released otherwise.
	 */
	private void applyTransition(VideoTheme transition) {
		if (transition != VideoTheme.NONE) {
			this.applyViewport();
			player = ThemeOverlayFactory.create(transition, context, densityScale, width, height, project);
		} else if (clip.usesCanvas()) {
			player = null;
			this.applyViewport();
		} else {
			overlayRenderer.release();
		}
	}

	public void bindClipForMain(VideoFilter clip) {
		applyClip(clip);
		mainRenderer.setBlendMode(clip.getMode());
	}

	/**
	 * While a subtitle is selected it is drawn alone at full progress and the timed subtitles are
	 * skipped.
	 */
	private void drawMainAt(long timeMs) {
		if (activeView != null) {
			this.drawSelected(mainRenderer.getCanvas());
		} else {
			this.drawSubtitlesAt(mainRenderer.getCanvas(), timeMs);
		}
	}

	private void drawSelected(Canvas canvas) {
		mainRenderer.lockCanvas();
		activeView.setProgress(1.0f);
		activeView.draw(canvas);
		mainRenderer.unlockCanvas();
	}

	private void drawSubtitlesAt(Canvas canvas, long timeMs) {
		// Draws every subtitle whose time range contains timeMs; the canvas is only
		// unlocked when the set of shown subtitles or their content changed.
		mainRenderer.lockCanvas();
		boolean dirty = false;
		boolean changed = viewsById.size() != lastViewCount;
		lastViewCount = viewsById.size();
		for (int i = 0; i < viewsById.size(); i++) {
			SubtitleView view = viewsById.valueAt(i);
			int id = view.getData().getId();
			long startTime = view.getData().getStartTime();
			long endTime = view.getData().getStartTime() + view.getData().getDuration();
			// Fades last a quarter of the duration below 2000 ms and 800 ms otherwise; e.g. 1200
			// ms gives 300 ms at each end.
			int fadeDuration = view.getData().getDuration() < 2000 ? view.getData().getDuration() / 4 : 800;
			boolean contained = false;
			if (view.getData().isFade()) {
				if (timeMs >= startTime && timeMs <= startTime + fadeDuration) {
					// Progress is seconds since startTime, e.g. 0.4 at 400 ms in; the fade-out
					// branch mirrors it with seconds left before endTime.
					float progress = (timeMs - startTime) / 1000.0f;
					view.setProgress(progress);
					changed = changed || view.isVisible();
					view.draw(canvas);
					contained = true;
					// add is true only for an id not drawn in the previous frame, which marks the
					// frame dirty.
					dirty |= activeIds.add(id);
				} else if (timeMs > startTime + fadeDuration && timeMs < endTime - fadeDuration) {
					view.setProgress(1.0f);
					changed = changed || view.isVisible();
					view.draw(canvas);
					contained = true;
					dirty |= activeIds.add(id);
				} else if (timeMs >= endTime - fadeDuration && timeMs <= endTime) {
					float progress = (endTime - timeMs) / 1000.0f;
					view.setProgress(progress);
					changed = changed || view.isVisible();
					view.draw(canvas);
					contained = true;
					dirty |= activeIds.add(id);
				}
			} else if (timeMs >= startTime && timeMs <= endTime) {
				changed = changed || view.isVisible();
				view.draw(canvas);
				contained = true;
				dirty |= activeIds.add(id);
			}
			// An id drawn last frame but now out of range is removed, also marking the frame
			// dirty; && skips remove for drawn views.
			dirty |= !contained && activeIds.remove(id);
		}
		if (changed || dirty) {
			mainRenderer.unlockCanvas();
		}

	}

	// ids of the subtitles drawn in the last frame
	Set<Integer> activeIds = new HashSet<>();

	public void setSize(int width, int height, VideoTheme transition) {
		this.setSizeInternal(width, height, transition, true);
	}

	/**
	 * Subtitles are sized and rebuilt only if the project has some or the main layer is
	 * initialized; releasing the overlay first lets applyTransition resize it for the new
	 * dimensions.
	 */
	private void setSizeInternal(int width, int height, VideoTheme transition, boolean releaseOverlay) {
		this.width = width;
		this.height = height;
		this.transitionMode = transition;
		if (project.hasSubtitleList() || mainRenderer.isInitialized()) {
			mainRenderer.setSize(width, height);
			mainRenderer.setCenter(width / 2f, height / 2f);
			this.rebuildSubtitles();
		}
		if (releaseOverlay) {
			overlayRenderer.release();
		}
		this.applyTransition(transition);
	}

	public void moveSelected(float dx, float dy) {
		if (activeView != null) {
			activeView.translate(dx, dy);
		}
	}

	/**
	 * null clears the selection, cycling the main canvas lock if a view was selected. Otherwise an
	 * unknown id gets a new view centered in the frame and stored under that id, while a known id
	 * reuses its view with the new data.
	 */
	public void selectSubtitle(SubtitleData data) {
		selectionIndex = 0;
		if (data == null) {
			if (activeView != null && mainRenderer.isReady()) {
				mainRenderer.lockCanvas();
				mainRenderer.unlockCanvas();
			}
			activeSubtitleId = -1;
			activeView = null;
			return;
		}
		this.ensureLayout();
		if (viewsById.get(data.getId()) == null) {
			activeView = new SubtitleView(context, width, height, diagonal(width, height));
			activeView.setData(data);
			activeView.setPosition(width / 2, height / 2);
			viewsById.put(data.getId(), activeView);
		} else {
			activeView = viewsById.get(data.getId());
			activeView.setData(data);
		}
		activeSubtitleId = data.getId();
		Logger.debug("Get subtitle by ID: %d; %s", data.getId(), data.getText());
	}

	public void setTransition(VideoTheme transition) {
		this.transitionMode = transition;
		this.applyTransition(transition);
	}

	private static float diagonal(int width, int height) {
		// Computed in int before the square root; e.g. 1920x1080 gives about 2202.9.
		return (float) Math.sqrt(width * width + height * height);
	}
}
