/*
 * Abstract base for an on-screen element that keeps its context and a size fixed at construction.
 * Its position starts at 0,0 and changes through absolute setPosition or relative translate.
 */
package unnamed;

import android.content.Context;

public abstract class ViewElement {

    private Context context;
    private int height;
    private int width;

    private float posX;
    private float posY;

    /**
     * Height comes before width in the arguments.
     */
    public ViewElement(Context context, int height,int width){
        this.context = context;
        this.height = height;
        this.width = width;
    }

    protected Context getContext() {
        return context;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    protected int getWidth() {
        return width;
    }

    protected int getHeight() {
        return height;
    }

    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }

    public void translate(float dX, float dY) {
        posX += dX;
        posY += dY;
    }
}
