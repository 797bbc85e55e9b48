/*
 * Draws a title card over video frames from an inflated layout holding a title, an author and two
 * horizontal lines. The constructor sizes the texts, then measures and lays out the container once
 * at the frame size. drawOverlay then animates by time: the lines grow from the centre, the title
 * fades in, then the author fades in, and everything fades out after 5350.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

public class ThemeCenterLineOverlay extends ProjectOverlay {
	private TextView titleView;
	private TextView authorView;
	private View topLine;
	private View bottomLine;
	private ViewGroup container;
	private int lineWidth;

	public ThemeCenterLineOverlay(Context context, float scale, int width, int height, VideoProject project) {
		super(context, scale, width, height,project);
		setPosition(width/2,height/2);
		// Portrait or square frames (width <= height) shrink the text and padding to 60 percent,
		// while baseScale keeps the unshrunk value for line thickness. For example, scale 2 on a
		// 1080x1920 frame gives a 36 px title and padding of 6.
		float baseScale = scale;
		if (width <= height)
			scale *= 0.6f;
		container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.theme_center_line_overlay, null);
		int padding = (int)(scale * 5);

		titleView = container.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeTitle);
		titleView.setText( (getTitle() == null ? "" : getTitle()) );
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Fonts/Themes/Lato-Thin.ttf"));
		titleView.setPadding(0, padding, 0, padding);
		// The measured size replaces the text size only when it is smaller, so this step can
		// reduce the size but never enlarge it.
		float size = getTextScale(titleView,width - 2*padding);
		if (size < titleView.getTextSize())
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		authorView = container.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeAuthor);
		authorView.setText( (getAuthor() == null ? "" : getAuthor()) );
		authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * scale);
		authorView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Fonts/Themes/Lato-Regular.ttf"));
		authorView.setPadding(0, padding, 0, padding);
		size = getTextScale(authorView,width - 2*padding);
		if (size < authorView.getTextSize())
			authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		topLine = container.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeCenterLineTop);
		bottomLine = container.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeCenterLineBottom);
		// Line thickness uses the unreduced scale. For example, baseScale 2 gives (int)2.4 = 2 px,
		// while any baseScale below about 0.84 truncates to 0.
		int lineHeight = (int)(1.2f * baseScale);//线的高度
		topLine.getLayoutParams().height = lineHeight;//设置高度
		bottomLine.getLayoutParams().height = lineHeight;//设置高度
		
		// Measuring and laying out with exact frame dimensions lets the detached container be
		// drawn directly to a canvas. lineWidth stores the full laid-out line width, which is the
		// end point of the grow animation.
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		container.measure(widthSpec, heightSpec);
		container.layout(0,0,container.getMeasuredWidth(), container.getMeasuredHeight());
		lineWidth = topLine.getMeasuredWidth();
	}

	@Override
	public void drawOverlay(Canvas canvas, long time){
		if (time >= 350 && time < (5000 + 350))//如果时间在350 -- 5350
		{
			if (time <= 1600)
			{

				// Lines grow from 0 to lineWidth over 1250, centred horizontally while keeping
				// their original top and bottom. For example, time 975 gives percent 0.5, so with
				// lineWidth 800 in a 1000-wide container each line spans x 300 to 700.
				float percent = ((float)(time - 350) / 1250);
				if (percent > 1.0f) percent = 1.0f;	//最大1f
				int width = (int)(lineWidth * percent);
				topLine.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(topLine.getMeasuredHeight(), MeasureSpec.EXACTLY));//线位置
				topLine.layout(container.getMeasuredWidth()/2 - topLine.getMeasuredWidth()/2, topLine.getTop(), container.getMeasuredWidth()/2 + topLine.getMeasuredWidth()/2, topLine.getBottom());

				bottomLine.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottomLine.getMeasuredHeight(), MeasureSpec.EXACTLY));//线位置
				bottomLine.layout(container.getMeasuredWidth()/2 - bottomLine.getMeasuredWidth()/2, bottomLine.getTop(), container.getMeasuredWidth()/2 + bottomLine.getMeasuredWidth()/2, bottomLine.getBottom());

				topLine.setAlpha(1.0f);
				bottomLine.setAlpha(1.0f);
			}
			if (time >= 350)
			{
				titleView.setVisibility(View.VISIBLE);
				// The title ramps on the same 0 to 1 scale as the lines. For example, time 975
				// gives alpha 0.5, and the alpha stays at 1 from 1600.
				float alpha = ((float)(time - 350) / 1250);
				if (alpha > 1.0f )alpha = 1.0f;
				titleView.setAlpha( alpha);
			}
			else
				titleView.setVisibility(View.INVISIBLE);


			// The author stays hidden until the lines finish at 1600, then fades in over 1000. For
			// example, time 2100 gives alpha 0.5.
			if (time >= 1600)
			{
				authorView.setVisibility(View.VISIBLE);
				float alpha = ((float)(time - 1600) / 1000);
				if (alpha > 1.0f) alpha = 1.0f;
				authorView.setAlpha( alpha);
			}
			else
				authorView.setVisibility(View.INVISIBLE);

			container.draw(canvas);
		}else if (time >= (5000 + 350) && time <= (5000 + 950)){
			float alpha = (float)(5950 - time) / 600;
			if (alpha <= 0.0f )alpha = 0.0f;
			titleView.setAlpha( alpha);
			authorView.setAlpha( alpha);
			topLine.setAlpha(alpha);
			bottomLine.setAlpha(alpha);
			container.draw(canvas);
		}
	}

	/**
	 * Only the text content changes here. Nothing is remeasured, so the text sizes and lineWidth
	 * chosen in the constructor remain in effect.
	 */
	@Override
	public void update() {

		titleView.setText( (getTitle() == null ? "" : getTitle()) );
		authorView.setText( (getAuthor() == null ? "" : getAuthor()) );
		authorView = container.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeAuthor);
		authorView.setText( (getAuthor() == null ? "" : getAuthor()) );
	}
}
