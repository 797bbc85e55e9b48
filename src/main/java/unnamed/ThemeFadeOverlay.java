/*
 * Draws a centred title and author card that fades in with horizontal ghost copies, holds, then
 * fades out the same way. Time is shifted by 1000 through getElapsed. The constructor fixes text
 * sizes, layout and the centred x positions, which drawFadeFrame moves away from and restores on
 * each frame.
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

public class ThemeFadeOverlay extends ProjectOverlay {
	private TextView titleView;
	private TextView authorView;
	private ViewGroup container;
	private int fadeOutStart;
	private int authorX, titleX;

	public ThemeFadeOverlay(Context context, float scale, int width, int height,VideoProject project) {
		super(context, scale, width, height,project);
		setPosition(width/2,height/2);

		// Portrait or square frames reduce the 32*scale text size to 60 percent. For example,
		// scale 2 gives 38.4 px instead of 64.
		if (width <= height)
			scale *= 0.6f;

		container = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.theme_fade_overlay, null);
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "Fonts/Themes/Montserrat-Regular.otf");


		titleView = container.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeTitle);
		authorView = container.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeAuthor);

		updateTexts();//设置文字
		titleView.setTypeface(tf);//设置字体
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scale);//设置字体大小
		// The full frame width is used with no padding, and the result replaces the text size only
		// when it is smaller.
		float size = getTextScale(titleView, width);//得到缩放大小
		if (size < titleView.getTextSize())//设置新的缩放大小
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		authorView.setTypeface(tf);//同上
		authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scale);
		size = getTextScale(authorView, width);
		if (size < authorView.getTextSize())
			authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		int widthSpec = MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		container.measure(widthSpec, heightSpec);
		container.layout(0,0,container.getMeasuredWidth(),container.getMeasuredHeight());
		// fadeOutStart is measured in elapsed time, so the fade-out begins at raw time 5800.
		fadeOutStart = 4800;
		// Centred x positions are cached because drawFadeFrame shifts the views sideways. For
		// example, a 1000-wide container and a 300-wide author view give authorX 350.
		authorX = container.getMeasuredWidth()/2 - authorView.getMeasuredWidth()/2;
		titleX = container.getMeasuredWidth()/2 - titleView.getMeasuredWidth()/2;
		authorView.setVisibility(View.VISIBLE);//显示控件
		titleView.setVisibility(View.VISIBLE);//显示控件
	}

	@Override
	public void drawOverlay(Canvas canvas, long time) {
		// Draws only when raw time is above 1000 and below 7000; at any other time the overlay is
		// blank.
		if ( (getElapsed(time) < (4800 + 1200)) && time > 1000){//控制淡入淡出时间
			//fadein
			if (getElapsed(time) < 1200){//淡入

				// For example, elapsed 600 gives alpha 0.5.
				float alpha = getElapsed(time) / 1200.0f;
				if (alpha > 1.0f) alpha = 1.0f;
				container.setAlpha(alpha);
				drawFadeFrame(canvas,alpha);

			}
			else if (getElapsed(time) <= fadeOutStart)
			{
				container.setAlpha(1.0f);
				authorView.setAlpha(1.0f);
				titleView.setAlpha(1.0f);
				authorView.setX(authorX);
				titleView.setX(titleX);
				container.draw(canvas);
			}
			else //淡出
			{
				// For example, elapsed 5400 gives 1 - 600/1200 = 0.5.
				float alpha = 1.0f - (getElapsed(time) - fadeOutStart) / 1200.0f;
				if (alpha < 0.0f) alpha = 0.0f;
				container.setAlpha(alpha);
				drawFadeFrame(canvas,alpha);
			}

		}
	}

	@Override
	public void update() {
		updateTexts();
	}

	private void updateTexts(){
		titleView.setText( (getTitle() == null ? "" : getTitle()));
		authorView.setText( (getAuthor() == null ? "" : getAuthor())); 
	}

	/**
	 * Draws the centred texts at 0.1 + 0.9*alpha, then four pairs of copies shifted 4, 8, 12 and
	 * 16 to the left and right, each at 0.1*(1-alpha). Ghost copies are strongest at alpha 0 and
	 * disappear at alpha 1; for example, alpha 0.5 gives 0.55 for the main text and 0.05 for each
	 * copy.
	 */
	private void drawFadeFrame(Canvas canvas, float alpha){
		float baseAlpha = 0.1f + alpha * 0.9f;

		authorView.setAlpha( baseAlpha );
		titleView.setAlpha( baseAlpha );

		authorView.setX(authorX);
		titleView.setX(titleX);
		container.draw(canvas);
		float dist = 0;
		for (int i=0; i < 4; i++){
			float alphaDelta = (0.1f * (1f - alpha) );
			dist += 4;
			
			authorView.setAlpha( alphaDelta );
			titleView.setAlpha( alphaDelta );
			authorView.setX(authorX - dist);
			titleView.setX(titleX - dist);
			container.draw(canvas);
			authorView.setX(authorX + dist);
			titleView.setX(titleX + dist);
			container.draw(canvas);
		}

	}

	/**
	 * Subtracts 1000 from raw time and narrows the result to int, which is the base for every
	 * phase boundary in drawOverlay.
	 */
	private int getElapsed(long time){
		return (int)(time - 1000);
	}
}
