/*
 * Draws an animated overlay on every frame: outlined labels, two rounded boxes with scrolling
 * random line graphs, five lines of growing random characters, and a target bitmap. The bitmap
 * glides and spins between random screen positions while a code and a percentage are typed out
 * beside it. Layout is computed only in onSizeChanged, in a fixed order, because later steps read
 * fields that earlier ones set. drawFrame draws nothing until that has run. Target positions are
 * kept as fractions of the width and height and turned into pixels at draw time. Lines and graphs
 * change only on frames where the inherited shouldUpdate flag is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.Locale;
import java.util.Random;

public class TargetOverlay
        extends CanvasRenderer {
    /**
     * Every text is drawn as a lightGray fill over a black stroke, which gives it an outline.
     * shadowColor is black at 64 of 255 alpha and shades the box interiors.
     */
    private static final int lightGray = Color.rgb(217, 217, 217);
    private static final int shadowColor = Color.argb(64, 0, 0, 0);

    private Paint boxPaint = new Paint();
    private Paint linePaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint outlinePaint = new Paint();
    private Paint digitPaint = new Paint();

    private float scanTextSize;
    private float envTextSize;
    private float audioTextSize;
    private float matchTextSize;
    private float matchTextY;
    private float matchSmallSize;
    private int lineHeight;
    private int lineGap;

    private float marginX;
    private float marginY;
    private float topOffset;

    private float[] scanSize = new float[2];
    private float[] scanPos = new float[2];
    private float[] envPos = new float[2];
    private float[] audioPos = new float[2];
    private float[] matchPos = new float[2];
    private float[] linePos = new float[2];

    RectF leftBox;
    RectF rightBox;
    float boxRadius;
    float rightRadius;
    /**
     * Fifty graph samples per box. Each is a fraction of the box height measured from its top, and
     * drawPolyline joins them across the box width.
     */
    float[] leftPoints = new float[50];
    float[] rightPoints = new float[50];
    private Path boxPath = new Path();
    private Path linePath = new Path();

    private Point labelOrigin;
    private Matrix matrix;

    private Bitmap targetBitmap;
    private int targetSize;

    private Random random = new Random();
    /**
     * Ten characters from randomCode, typed out next to the target.
     */
    private String code;
    private float prevX;
    private float prevY;
    private float targetX;
    private float targetY;
    private float rotationBase;
    private float progress;
    private float spinSpeed;
    private float startTime;

    private Rect textBounds = new Rect();
    private boolean showText;
    private String percentText;
    private String[] lines;

    private void layoutBoxes(int w, int h) {
        topOffset = h * 0.03f;
        // Rectangles are fractions of the view: the left box sits at the top left, the right box
        // at the bottom right. Example on 1000×2000: the left box runs from 30,60 to 300,400, so
        // its radius is min(270, 340) * 0.1 = 27.
        leftBox = new RectF(w * 0.03f, topOffset, w * 0.3f, h * 0.2f);
        boxRadius = Math.min(leftBox.width(), leftBox.height()) * 0.1f;
        // The left graph starts in the 0.4–0.8 band and the right in 0.2–0.6. Later updates in
        // drawBoxes use 0.2–0.6 for both.
        fillRandom(leftPoints, leftPoints.length, 0.4f, 0.8f);

        rightBox = new RectF(w * 0.75f, h * 0.78f, w * 0.97f, h * 0.97f);
        rightRadius = Math.min(rightBox.width(), rightBox.height()) * 0.1f;
        fillRandom(rightPoints, rightPoints.length, 0.2f, 0.6f);
    }

    private void initTarget(int w, int h) {
        pickTarget();
        // Setting the previous position equal to the target makes the first drawTarget call take
        // its arrival branch and pick a real destination.
        prevX = targetX;
        prevY = targetY;
        rotationBase = 0;
        spinSpeed = 0;
        startTime = 0;
        progress = 0;

        int size = Math.min(w, h);
        targetSize = (int) (size * 0.2f);
        // The bitmap is 20% of the shorter side. If it ends up null, drawTarget returns early and
        // draws neither the bitmap nor the code and percentage.
        targetBitmap = BitmapUtils.decodeResource(getContext(), R.drawable.filter_nader_target, targetSize, targetSize);
        if (targetBitmap != null) {
            targetBitmap = BitmapUtils.scaleBitmap(targetBitmap, targetSize, targetSize, true);
        }
        matrix = new Matrix();
        labelOrigin = new Point(size, (int) (size * 0.03f));
        // The digit size is fitted to a ten-character sample across about 29% of the width, the
        // same length as the code.
        digitPaint.setTextSize(fitTextSize(digitPaint, w / 3.5f, "ABCDEFGHGK"));
    }

    // Picks a new target position far enough from the previous one, plus a new code.
    private void pickTarget() {
        // This value is compared with the squared distance, so a new target lies at least 0.3
        // screen units from the previous one. For example, dx = 0.2 and dy = 0.2 give 0.08, so
        // that candidate is drawn again.
        float minDist = 0.09f;
        while (true) {
            targetX = randomBetween(0.01f, 0.85f);
            targetY = randomBetween(0.15f, 0.55f);
            float dx = targetX - prevX;
            float dy = targetY - prevY;
            if (dx * dx + dy * dy < minDist)
                continue;
            break;
        }
        code = randomCode(10);
    }

    private void clearLines() {
        // Five empty strings. drawFrame treats a non-null array as the sign that layout is done.
        lines = new String[5];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "";
        }
    }

    // Grows a random line by one character, or clears it once it gets too long.
    private void updateLine() {
        int i = random.nextInt(lines.length);
        // A line is cleared only once it exceeds ten characters, so each line cycles through
        // lengths 0 to 11.
        if (lines[i].length() > 10)
            lines[i] = "";
        else
            lines[i] += randomCode(1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initPaints(context);
    }

    @Override
    public void onSizeChanged(int width, int height, int code) {
        // Margins and boxes must come before labels, because label positions read marginX,
        // marginY, leftBox and rightBox.
        super.onSizeChanged(width, height, code);
        computeMargins(width, height);
        layoutBoxes(width, height);
        layoutLabels(width, height);
        initTarget(width, height);
    }

    private void layoutLabels(int w, int h) {
        // Each label is measured at its fitted size to place it. SCANNING... is centred
        // horizontally, with its baseline at the height minus its text height minus marginY.
        scanTextSize = fitTextSize(textPaint, w / 3f, "SCANNING...");
        textPaint.setTextSize(scanTextSize);
        textPaint.getTextBounds("SCANNING...",
                0, "SCANNING...".length(), textBounds);
        scanSize[0] = textBounds.width();
        scanSize[1] = textBounds.height();
        scanPos[0] = (w - scanSize[0]) / 2;
        scanPos[1] = h - textBounds.height() - marginY;

        envTextSize = fitTextSize(textPaint, leftBox.width() * 0.7f, "ENVIRONMENT");
        textPaint.setTextSize(envTextSize);
        textPaint.getTextBounds("ENVIRONMENT", 0, "ENVIRONMENT".length(), textBounds);
        envPos[0] = leftBox.left + (leftBox.width() - textBounds.width()) / 2;
        // The baseline sits 1.75 text heights below the box top.
        envPos[1] = leftBox.top + textBounds.height() + textBounds.height() * 0.75f;

        audioTextSize = fitTextSize(textPaint, rightBox.width() * 0.8f, "AUDIO ANALYSIS");
        textPaint.setTextSize(audioTextSize);
        textPaint.getTextBounds("AUDIO ANALYSIS", 0, "AUDIO ANALYSIS".length(), textBounds);
        audioPos[0] = rightBox.left + (rightBox.width() - textBounds.width()) / 2;
        audioPos[1] = rightBox.top + textBounds.height() + textBounds.height() * 0.75f;

        matchTextSize = fitTextSize(textPaint, w / 2.3f, "MATCH PROBABILITY");
        textPaint.setTextSize(matchTextSize);
        textPaint.getTextBounds("MATCH PROBABILITY", 0, "MATCH PROBABILITY".length(), textBounds);
        // Right-aligned marginX from the right edge. The percentage baseline sits one text height
        // plus half a margin lower.
        matchPos[0] = w - textBounds.width() - marginX;
        matchPos[1] = marginY;
        matchTextY = matchPos[1] + textBounds.height() + marginY / 2;

        percentText = " 21 PERCENT";

        // drawPercent measures with outlinePaint, so that paint must share the heading size.
        outlinePaint.setTextSize(matchTextSize);

        matchSmallSize = matchTextSize * 0.7f;
        textPaint.setTextSize(matchSmallSize);
        textPaint.getTextBounds("MATCH PROBABILITY", 0, "MATCH PROBABILITY".length(), textBounds);
        lineHeight = textBounds.height();
        linePos[0] = marginX;
        // Five lines of the smaller size are stacked upward from the bottom margin. drawLines
        // steps down by lineHeight plus lineGap.
        linePos[1] = height - marginY - lineHeight * 5;

        clearLines();

        lineGap = lineHeight / 3;
    }

    private void computeMargins(int width, int height) {
        // One fourteenth of the shorter side on both axes. For example, 1080×1920 gives about 77.1
        // pixels.
        marginX = Math.min(width, height) / 14f;
        marginY = Math.min(width, height) / 14f;
    }

    private void initPaints(Context context) {
        boxPaint.setColor(Color.WHITE);
        boxPaint.setAntiAlias(true);
        boxPaint.setStrokeWidth(6);
        boxPaint.setStyle(Paint.Style.STROKE);

        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);

        Typeface face = FontLoader.getTypeface(context, "Fonts/Themes/terminator_real_nfi.otf");

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(5);
        textPaint.setTypeface(face);

        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(5);
        outlinePaint.setTypeface(face);

        digitPaint.setAntiAlias(true);
        digitPaint.setTypeface(face);
        digitPaint.setColor(Color.WHITE);
    }

    @Override
    public void drawFrame(Canvas canvas, long msTime) {
        // layoutLabels is the only place that sets lines, so this skips frames before the first
        // size change. The call order decides layering, with the boxes drawn last, on top of the
        // target.
        if (lines != null) {
            drawLabels(canvas);
            drawMatchText(canvas, msTime);
            drawTarget(canvas, msTime);
            drawBoxes(canvas);
        }
    }

    private void drawLines(Canvas canvas, Paint stroke) {
        for (int i = 0; i < lines.length; i++) {
            String str = lines[i];
            float y = linePos[1] + (lineHeight + lineGap) * i;
            canvas.drawText(str, linePos[0], y, stroke);
        }
    }

    private void drawPercent(Canvas canvas, String str) {
        // Measures the possibly truncated string each frame and right-aligns it, so the text grows
        // leftward as it types out.
        outlinePaint.getTextBounds(str, 0, str.length(), textBounds);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(5);
        float x = width - textBounds.width() - marginX;
        canvas.drawText(str, x, matchTextY, outlinePaint);

        outlinePaint.setStyle(Paint.Style.FILL);
        outlinePaint.setColor(lightGray);
        canvas.drawText(str, x, matchTextY, outlinePaint);
    }

    private void drawMatchText(Canvas canvas, long msTime) {
        // The stroke pass must come before the fill pass so the lightGray fill lands inside the
        // black outline.
        if (shouldUpdate)
            updateLine();

        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(matchTextSize);
        canvas.drawText("MATCH PROBABILITY", matchPos[0], matchPos[1], textPaint);
        textPaint.setTextSize(matchSmallSize);
        drawLines(canvas, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(lightGray);
        textPaint.setTextSize(matchTextSize);
        canvas.drawText("MATCH PROBABILITY", matchPos[0], matchPos[1], textPaint);
        textPaint.setTextSize(matchSmallSize);
        drawLines(canvas, textPaint);
    }

    private void drawBoxes(Canvas canvas) {
        if (shouldUpdate) {
            // The left graph scrolls ten samples per update and the right graph three, so the left
            // one moves faster.
            shiftAndFill(leftPoints, leftPoints.length, 10, 0.2f, 0.6f);
            shiftAndFill(rightPoints, rightPoints.length, 3, 0.2f, 0.6f);
        }

        drawBox(canvas, leftBox);
        drawBox(canvas, rightBox);

        drawPolyline(canvas, leftBox, leftPoints, leftPoints.length);
        drawPolyline(canvas, rightBox, rightPoints, rightPoints.length);
    }

    private void drawLabels(Canvas canvas) {
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(5);

        textPaint.setTextSize(scanTextSize);
        canvas.drawText("SCANNING...", scanPos[0], scanPos[1], textPaint);
        textPaint.setTextSize(envTextSize);
        canvas.drawText("ENVIRONMENT", envPos[0], envPos[1], textPaint);
        textPaint.setTextSize(audioTextSize);
        canvas.drawText("AUDIO ANALYSIS", audioPos[0], audioPos[1], textPaint);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(lightGray);

        textPaint.setTextSize(scanTextSize);
        canvas.drawText("SCANNING...", scanPos[0], scanPos[1], textPaint);
        textPaint.setTextSize(envTextSize);
        canvas.drawText("ENVIRONMENT", envPos[0], envPos[1], textPaint);
        textPaint.setTextSize(audioTextSize);
        canvas.drawText("AUDIO ANALYSIS", audioPos[0], audioPos[1], textPaint);
    }

    private void drawBox(Canvas canvas, RectF rect) {
        // The radius is chosen by identity: any rectangle other than rightBox gets the left box's
        // radius.
        float radius = rect == rightBox ? rightRadius : boxRadius;
        boxPaint.setStrokeWidth(2);
        // A translucent fill goes down first, then a white border over it.
        boxPaint.setColor(shadowColor);
        boxPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, radius, radius, boxPaint);

        boxPaint.setStrokeWidth(4);
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, radius, radius, boxPaint);
    }

    private void drawPolyline(Canvas canvas, RectF rect, float[] ys, int count) {
        if (count > 1) {
            // The guard ensures at least two points, so count - 1 is never zero. 50 samples give
            // 49 equal segments.
            float xStep = rect.width() / (count - 1);
            float x = rect.left;
            float y = rect.top + ys[0] * rect.height();
            linePath.reset();
            linePath.moveTo(x, y);

            for (int i = 1; i < count; i++) {
                x += xStep;
                y = rect.top + ys[i] * rect.height();
                linePath.lineTo(x, y);
            }

            canvas.drawPath(linePath, linePaint);
        }
    }

    private void drawTarget(Canvas canvas, long msTime) {
        if (targetBitmap == null)
            return;

        // Each frame falls into one of three states. Previous equals target: just arrived, so
        // choose the next target. Progress at 1: reset the timing and settle at the target.
        // Otherwise: moving. dx and dy are taken before either reset, so both reset frames draw at
        // a fixed spot.
        float time = msTime / 1000f;
        float dx = targetX - prevX;
        float dy = targetY - prevY;
        if (prevX == targetX && prevY == targetY) {
            // Arrived: choose the next target and spin amount.
            pickTarget();
            // Sets the number of turns for the next leg, from 6 up to just under 12. The angle
            // below multiplies turns by 360 degrees.
            spinSpeed = 6 + random.nextInt(1000) / 1000f * 6;
        } else if (progress == 1 && (prevX != targetX || prevY != targetY)) {
            // Movement finished: restart from the reached target with a new percentage.
            startTime = time;
            prevX = targetX;
            prevY = targetY;
            progress = 0;
            rotationBase += spinSpeed;
            // The percent is 6–96, and %02d keeps it two digits, so the text stays eleven
            // characters long like the initial one.
            int percent = 6 + random.nextInt(91);
            percentText = String.format(Locale.US, " %02d PERCENT", percent);
        } else {
            time -= startTime;
            if (time < 0) {
                time = startTime = 0;
            }

            float speed = 0.2f;
            // Progress is the distance covered at 0.2 screen units per second, divided by the
            // leg's length. For example, a 0.5 leg takes 2.5 seconds. The length is nonzero here
            // because equal positions took the first branch.
            progress = time * speed / (float) Math.sqrt(dx * dx + dy * dy);
            if (progress >= 1)
                progress = 1;
        }

        float x = (prevX + dx * progress) * width;
        float y = (prevY + dy * progress) * height;
        // Scale is 1 at both ends of a leg and shrinks to 0.7 halfway. For example, progress 0.25
        // gives 0.85.
        float scale = 0.7f + 0.3f * (Math.abs(progress - 0.5f) * 2f);
        double angle = Math.toDegrees(2 * (rotationBase + progress * spinSpeed) * Math.PI);

        matrix.setScale(scale, scale);
        // Rotation pivots about (targetSize/2, targetSize/2) in bitmap space, after scaling and
        // before the translation to x, y.
        matrix.postRotate((float) angle, targetSize / 2, targetSize / 2);
        matrix.postTranslate(x, y);

        canvas.drawBitmap(targetBitmap, matrix, textPaint);
        showText = true;

        float labelY = labelOrigin.y;
        // The code label sits one bitmap height below the target plus 1.5 times labelOrigin.y. If
        // that would pass the bottom edge, its baseline moves up to the target's y.
        float ty = y + targetSize;
        float yOff = labelY * 1.5f;
        if (ty + yOff > height) {
            ty -= targetSize;
            yOff = 0;
        }
        // The label's left edge is clamped between 0 and the width minus twelve times
        // labelOrigin.y.
        float maxWidth = 12 * labelY;
        float tx = 0;
        if (!(x < 0)) {
            tx = x > width - maxWidth ? width - maxWidth : x;
        }
        // The text is fully revealed a third of the way through the leg. For example, progress 0.1
        // shows 3 of the 10 code characters and 3 of the 11 percent characters, and never fewer
        // than one of each.
        float mult = progress * 3f;
        if (mult > 1)
            mult = 1;
        int codeCount = (int) (code.length() * mult);
        if (codeCount < 1)
            codeCount = 1;
        String codeStr = code.substring(0, codeCount);
        int percentCount = (int) (percentText.length() * mult);
        if (percentCount < 1)
            percentCount = 1;
        String percentStr = percentText.substring(0, percentCount);

        // Blink the texts once they are fully revealed.
        if (progress * 3f > 1.5f) {
            // Past the halfway point the texts toggle every twelfth of the leg. They are visible
            // while progress * 3 mod 0.5 is at least 0.25.
            showText = progress * 3f % 0.5f >= 0.25f;
        }

        if (showText) {
            canvas.drawText(codeStr, tx, ty + yOff, digitPaint);
            drawPercent(canvas, percentStr);
        }
    }

    private void fillRandom(float[] array, int n, float min, float max) {
        for (int i = 0; i < n; i++) {
            array[i] = randomBetween(min, max);
        }
    }

    // Shifts the values left by the given amount and fills the freed tail with random values.
    private void shiftAndFill(float[] array, int n, int shift, float min, float max) {
        for (int i = 0; i < n; i++) {
            // Index i + shift is read before it is overwritten, so one forward pass is enough. For
            // example, with n = 50 and shift = 10, entries 10–49 move into 0–39 and 40–49 are
            // refilled.
            int j = i + shift;
            if (j >= n)
                array[i] = randomBetween(min, max);
            else
                array[i] = array[j];
        }
    }

    private float randomBetween(float min, float max) {
        // The result lies in [min, max) on a grid of 10,000 steps.
        return min + random.nextInt(10000) / 10000f * (max - min);
    }

    private String randomCode(int n) {
        // Appends n picks, each chosen uniformly among the elements of the split alphabet.
        final String[] codeLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".split("");
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            int j = random.nextInt(codeLetters.length);
            sb.append(codeLetters[j]);
        }
        return sb.toString();
    }
}
