/*
 * Draws a news-broadcast style lower-third (globe badge, coloured bars, a shine sweep, and title,
 * date and time text) over video frames, driven by the frame time. The constructor scales density
 * to the frame shape, inflates the layout, sizes the globe and then the bars and texts, measures
 * and lays out the whole tree once at video size, and records resting positions and widths.
 * drawOverlay then re-positions, scales or resizes individual views per frame, relative to those
 * recorded values, and draws the detached view tree straight onto the given canvas. Between 250 ms
 * and 5250 ms the pieces animate in; over the next 400 ms the bar slides out left.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

public class NewsThemeOverlay extends ProjectOverlay
{
	private TextView breakingNewsText;
	private TextView titleText;
	private TextView dateText;
	private TextView timeText;
	
	private View grayBar; 
    private View whiteBar;
    private View blackBar;
    private View orangeBar;
    private View shineView;
    private View newsBar;

	private FrameLayout rootLayout;

    private int globeSize;
    private int blackBarWidth;

    private int whiteBarWidth;
    private int orangeBarWidth;

    private int shineWidth;
    private View globeBackdrop;
	private View globeView;
	
	private View globeDashes;

    private float barStartX;
    private int newsBarWidth;
    private View sevenView;

    private int margin;
    
    private int blackBarX;
    /**
     * Starts as the gray bar's bottom-margin offset from layoutBars, then the constructor replaces
     * it with the gray bar's laid-out y, the resting position animateGrayBar settles to.
     */
    private float shineStartY;

    private int grayBarHeight;
    private int timeInset;

    public NewsThemeOverlay(Context context, float density, int videoWidth, int videoHeight, VideoProject project)
	{
		super(context, density, videoWidth, videoHeight, project);
		setPosition(videoWidth / 2, videoHeight / 2);

        // Low-density, high-resolution frames get a boost. For example, density 2 at 1920x1080
        // becomes 2.5, while 1080x1920 becomes 3.0 and then 3.0 * 0.7 = 2.1 after the shape
        // scaling below.
        if (density <= 2 && videoWidth >= 1080)
        {
            if (videoWidth > videoHeight)
                density += 0.5f;
            else
                density += 1.0f;
        }

        if (videoWidth == videoHeight)
            density *= 0.8f;
        else if (videoWidth < videoHeight)
            density *= 0.7f;

        rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.theme_news_overlay, null);
		// layoutViews must run before measuring, because the measured sizes read back below come
		// from the layout params it sets.
		layoutViews(context, density);
		
		// The root is never attached to a window, so it is measured and laid out by hand at
		// exactly the video size; without this, every getX and getMeasured* read below would be
		// zero.
		rootLayout.measure(View.MeasureSpec.makeMeasureSpec(videoWidth, View.MeasureSpec.EXACTLY), 
				View.MeasureSpec.makeMeasureSpec(videoHeight, View.MeasureSpec.EXACTLY));
		rootLayout.layout(0, 0, rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
		
		barStartX = newsBar.getX();
		newsBarWidth = newsBar.getMeasuredWidth();
		
		// Animation target widths include the margin on top of the measured width, so the animated
		// bars grow past their laid-out width. For example, 216 + 60 = 276 at density 2.
		whiteBarWidth = whiteBar.getMeasuredWidth() + margin;
		orangeBarWidth = orangeBar.getMeasuredWidth() + margin;
		shineWidth = orangeBarWidth;
		
		grayBarHeight = grayBar.getMeasuredHeight();
		shineStartY = grayBar.getY();
		blackBarWidth = blackBar.getMeasuredWidth();
	}

	/**
	 * Sizes and places the bars from the bottom-left corner using globeSize, so it depends on
	 * layoutGlobe having run first; with globeSize still 0, margin and most widths would collapse
	 * to zero.
	 */
	private void layoutBars(Context context, float density)
	{
		// Portrait or square frames get 10 * density of spacing and landscape frames get 6 *
		// density, for example 12 px at density 2 in landscape.
		int spacing = (int)(getWidth() <= getHeight() ? (density * 10) : (6 * density));
		
		newsBar = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeNewsBar);
		FrameLayout.LayoutParams oneParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
		oneParams.setMargins(spacing, 0, 0, spacing);
		newsBar.setLayoutParams(oneParams);
		
		int shineHeight; 

		int height = 0;
		int space = 0;
		int xStart = 0;

        margin = globeSize / 2;
        height = (int) (13 * density);
        whiteBarWidth = (int) (margin + globeSize * 1.3f);
        space = (int) (30 * density);
        whiteBar = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeNewsWhiteBar);
		FrameLayout.LayoutParams twoParams = new FrameLayout.LayoutParams(whiteBarWidth, height, Gravity.BOTTOM | Gravity.START);
		twoParams.setMargins(margin, 0, 0, spacing + space);
		whiteBar.setLayoutParams(twoParams);
		
		timeInset = (int)(10 * density);
		// The black bar starts timeInset short of the white bar's right edge so the two overlap.
		// blackBarX keeps this x as the target for animateBlackBar.
		xStart = margin + whiteBarWidth - timeInset;
		blackBarX = xStart;

		blackBar = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeNewsBlackBar);
		FrameLayout.LayoutParams fourParams = new FrameLayout.LayoutParams((int) (globeSize / 1.3), (int)(8 * density),
                Gravity.BOTTOM | Gravity.START);
		fourParams.setMargins(xStart, 0, 0, spacing + space);
		blackBar.setLayoutParams(fourParams);

        // Shrink the orange bar when it would not fit into the frame.
        int max = globeSize + spacing + margin + globeSize * 3;
		// Worked at density 2 in landscape: globeSize 120, margin 60 and spacing 12 give a
		// threshold of 120 + 12 + 60 + 360 = 552. A 1920 px width exceeds it, so the width becomes
		// 60 + 360 = 420.
		if (getWidth() <= max)
			max = getWidth() - globeSize - spacing;
		else
			max = margin + globeSize * 3;

        // The orange bar sits hdiff above the bottom spacing, so its top lines up with the top of
        // the white bar, whose bottom margin is spacing + space. At density 2, hdiff is 60 - 26 =
        // 34.
        int hdiff = space - height;
		orangeBar = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeNewsOrangeBar);
		FrameLayout.LayoutParams fiveParams = new FrameLayout.LayoutParams(max, height, Gravity.BOTTOM
                | Gravity.START);
		fiveParams.setMargins(margin, 0, 0, spacing + hdiff);
		orangeBar.setLayoutParams(fiveParams);

		shineView = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeNewsShine);
        shineHeight = (int) (density * 11);
		// Places the gray bar so its top meets the orange bar's top, at hdiff minus its own height
		// (34 - 22 = 12 at density 2).
		shineStartY = hdiff - shineHeight;

		grayBar = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeNewsGrayBar);
		// The gray bar is shorter than the orange bar by 0.8 globeSize, for example 420 - 96 =
		// 324.
		FrameLayout.LayoutParams eightParams = new FrameLayout.LayoutParams(
				(int) (max - (globeSize * .8f)),
				shineHeight, Gravity.BOTTOM | Gravity.START);
		eightParams.setMargins(margin, 0, 0, (int) (spacing + shineStartY));
		grayBar.setLayoutParams(eightParams);

		// Must come after timeInset and globeSize are set, since the text paddings use both.
		setupTexts(context, density);
	}
	
	/**
	 * Gives the backdrop, globe, seven and dashes views the same square size of 60 * density and
	 * differing paddings; it also sets globeSize, which later layout steps read.
	 */
	private void layoutGlobe(Context context, float density)
	{
        globeSize = (int) (density * 60);

		int halfSpace = (int) (density * 5);

		globeBackdrop = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeNewsGlobeBkd);
		FrameLayout.LayoutParams oneParams = new FrameLayout.LayoutParams(globeSize, globeSize);
		globeBackdrop.setLayoutParams(oneParams);
		globeBackdrop.setPadding(halfSpace, halfSpace, halfSpace, halfSpace);

		globeView = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeNewsGlobe);
		FrameLayout.LayoutParams twoParams = new FrameLayout.LayoutParams(globeSize, globeSize);
		globeView.setLayoutParams(twoParams);
		globeView.setPadding(halfSpace, halfSpace, halfSpace, halfSpace);

		sevenView = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeNewsSeven);
		FrameLayout.LayoutParams threeParams = new FrameLayout.LayoutParams(globeSize, globeSize);
		sevenView.setLayoutParams(threeParams);
		int threeQuartersSpace = halfSpace * 3;
		sevenView.setPadding(threeQuartersSpace, threeQuartersSpace,
				threeQuartersSpace, threeQuartersSpace);

		globeDashes = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeNewsGlobeDashes);
		FrameLayout.LayoutParams fourParams = new FrameLayout.LayoutParams(globeSize, globeSize);
		globeDashes.setLayoutParams(fourParams);
		int space = (int) (1.5f * density);
		globeDashes.setPadding(space, space, space, space);
	}
	
	/**
	 * Fonts and text sizes are in pixels scaled by density. The texts are indented by half the
	 * globe plus 2 * density, and the time text is indented from the black bar's overlap instead.
	 */
	private void setupTexts(Context context, float density)
	{
		// The typeface is loaded from assets on every call, and the same instance is shared by all
		// four text views.
		Typeface robotoBold = Typeface.createFromAsset(context.getAssets(), "Fonts/Themes/Roboto-Bold.ttf");
		
		int paddingLeft = (globeSize / 2) + (int)(density * 2);
		
		breakingNewsText = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeNewsBreakingNews);
		breakingNewsText.setTypeface(robotoBold);
		breakingNewsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (8 * density));
		breakingNewsText.setPadding(paddingLeft, 0, 0, 0);
		
		titleText = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeNewsTitle);
		titleText.setTypeface(robotoBold);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (11 * density));
		titleText.setPadding(paddingLeft, 0, 0, 0);
		
		timeText = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeNewsTime);
		timeText.setTypeface(robotoBold);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (7 * density));
		timeText.setPadding(timeInset + (int)(2 * density), 0, 0, 0);
		
		dateText = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeNewsDate);
		dateText.setTypeface(robotoBold);
		dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (8 * density));
		dateText.setPadding(paddingLeft, 0, 0, 0);
		
		// Fills the texts now, so the first measure in the constructor already sizes them with
		// their content.
		update();
	}
	
	private void layoutViews(Context context, float density)
	{
		layoutGlobe(context, density);
        layoutBars(context, density);
	}
	
	/**
	 * The pairing of arguments (start, span) matches animateDashes, where the branch bounds 250
	 * and 925 equal 250 + 675. Here the white and orange bars therefore grow from 1250 ms for 500
	 * ms after slide-in.
	 */
	private void animateBars(long timeMS)
	{
		int halfSec = 500;
		int fourFifths = 1250;
		float elapsed = getFadeInOnly(timeMS, fourFifths, halfSec);
		
		// Each bar is re-measured at the scaled width and re-laid out, keeping its left, top and
		// bottom, so the draw picks up the new width without a full layout pass.
		whiteBar.measure(View.MeasureSpec.makeMeasureSpec((int)(whiteBarWidth * elapsed), View.MeasureSpec.EXACTLY), 
				View.MeasureSpec.makeMeasureSpec(whiteBar.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
		whiteBar.layout(whiteBar.getLeft(), whiteBar.getTop(), whiteBar.getMeasuredWidth(), whiteBar.getBottom());	
		
		orangeBar.measure(View.MeasureSpec.makeMeasureSpec((int)(orangeBarWidth * elapsed), View.MeasureSpec.EXACTLY), 
				View.MeasureSpec.makeMeasureSpec(orangeBar.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
		orangeBar.layout(orangeBar.getLeft(), orangeBar.getTop(), orangeBar.getMeasuredWidth(), orangeBar.getBottom());
		
		animateBlackBar(timeMS);
		animateGrayBar(timeMS);
		animateShine(timeMS);
	}
	
	private void animateGlobe(long timeMS)
	{
		float elapsed = getFadeInOnly(timeMS, 250, 750);
		globeBackdrop.setScaleX(elapsed);
		globeBackdrop.setScaleY(elapsed);
		
		elapsed = getFadeInOnly(timeMS, 400, 600);
		globeView.setScaleX(elapsed);
		globeView.setScaleY(elapsed);
		
		elapsed = getFadeInOnly(timeMS, 800, 250);
		sevenView.setScaleX(elapsed);
		sevenView.setScaleY(elapsed);
		
		animateDashes(timeMS);
	}
	
	/**
	 * A null title or date shows as empty text. The time text is refreshed from getFormattedNow on
	 * every call.
	 */
	@Override
    public void update()
    {
		String text;
		
		text = getTitle() != null ? getTitle() : "";
		titleText.setText(text);
		text = getDate() != null ? getDate() : "";
		dateText.setText(text);
		text = getFormattedNow();
		timeText.setText(text);
    }
	
	private void animateShine(long timeMS)
	{
		int pointTwoSecs = 2000;
		if(timeMS >= pointTwoSecs)
		{
			shineView.setVisibility(View.VISIBLE);
			int quarterSec = pointTwoSecs - 250;
			
			float elapsed = getFadeInOnly(timeMS, pointTwoSecs, quarterSec);
			// shineWidth / 4 and -shineWidth / 2 use integer division. For example, with
			// shineWidth 480 the x sweeps from -240 at the start to -240 + 600 = 360, while the
			// alpha fades from 1 to 0.
			shineView.setX(-shineWidth / 2 + elapsed * (shineWidth + shineWidth / 4));
			shineView.setAlpha(1.0f - elapsed);
		}
		else
		{
			shineView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The scale grows to 1.1 over 250 to 925 ms and then eases back to 1.0 by 1000 ms. After that
	 * no scale is set, so it keeps the last value.
	 */
	private void animateDashes(long timeMS)
	{
		if(timeMS < 250)
		{
			globeDashes.setScaleX(0);
			globeDashes.setScaleY(0);
		}
		else if(timeMS >= 250 && timeMS < 925)
		{
			float elapsed = 1.1f * getFadeInOnly(timeMS, 250, 675);
			globeDashes.setScaleX(elapsed);
			globeDashes.setScaleY(elapsed);
		}
		else if(timeMS >= 925 && timeMS <= 1000)
		{
			// Settle back from the overshoot to full size.
			float elapsed = 1.0f + 0.1f * (1.0f - getFadeInOnly(timeMS, 925, 75));
			globeDashes.setScaleX(elapsed);
			globeDashes.setScaleY(elapsed);
		}
		
		long oneSec = 1000;
		if(timeMS >= oneSec && timeMS <= oneSec * 6)
		{
			// timeMS / 60 is long division done before the float conversion, so the rotation moves
			// in whole degrees, from 16 at 1000 ms to 100 at 6000 ms. Outside that window the last
			// rotation stays.
			float rotation = timeMS / 60;
			globeDashes.setRotation(rotation);
		}
	}
	
	private void animateGrayBar(long timeMS)
	{
		int twoSec = 2000;
		if(timeMS >= twoSec)
		{
			grayBar.setVisibility(View.VISIBLE);
			int quarterSec = twoSec + 250;
			
			float elapsed = getFadeInOnly(timeMS, twoSec, quarterSec - twoSec);
			// The bar starts one bar height above its resting y and drops into place over 250 ms
			// from 2000 ms.
			grayBar.setY(shineStartY - grayBarHeight * (1.0f - elapsed));
		}
		else
		{
			grayBar.setVisibility(View.INVISIBLE);
		}
	}
	
	private void animateBlackBar(long timeMS)
	{
		int oneAndThreeQuarterSec = 1750;
		if(timeMS >= oneAndThreeQuarterSec)
		{
			blackBar.setVisibility(View.VISIBLE);
			int quarterSec = 250;
			
			float elapsed = getFadeInOnly(timeMS, oneAndThreeQuarterSec, quarterSec);
			// The bar starts one bar width left of blackBarX and slides right into it over 250 ms
			// from 1750 ms.
			blackBar.setX(blackBarX + blackBarWidth * (elapsed - 1.0f));
		}
		else
		{
			blackBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void drawOverlay(Canvas canvas, long timeMS)
	{
		long quarterSec = 250;
		// Between 250 and 5250 ms, the child animations receive time measured from 250 ms. newsBar
		// is reset to its laid-out x on each such frame, so seeking back after the slide-out shows
		// it in place again.
		if(timeMS >= quarterSec && (timeMS < (quarterSec * 21)))
		{
			long slideinToFade = timeMS - quarterSec;
			
			newsBar.setX(barStartX);
			animateGlobe(slideinToFade);
			animateBars(slideinToFade);
			rootLayout.draw(canvas);
		}
		else if (timeMS >= (quarterSec * 21) && timeMS <= ((quarterSec * 22.6f)))
		{
			// Slide the bar out to the left.
			float elapsed = ((quarterSec * 22.6f) - timeMS) / ((float)quarterSec * 1.6f);
			if(elapsed <= 0)
			{
				elapsed = 0;
			}
			// x runs from 0 at 5250 ms (elapsed 1) to -newsBarWidth at 5650 ms (elapsed 0). The
			// children keep their last animated state, since no animate call runs here, and
			// nothing is drawn outside these two windows.
			newsBar.setX(newsBarWidth * elapsed - newsBarWidth);
			rootLayout.draw(canvas);
		}
	}
}
