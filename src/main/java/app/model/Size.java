/*
 * A plain, mutable holder for an integer width and height. The values can be read and written both
 * through the public fields and through the getters and setters.
 */
package app.model;

public class Size {

    public int width;

    public int height;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
