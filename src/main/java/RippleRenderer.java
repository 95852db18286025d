import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>
 * Simple ripple drawing effect.
 */
public final class RippleRenderer {

    /**
     * Quarter-period sine table scaled by 1024, in ten steps from 0 to 1024.
     */
    private static final int[] sineTable =
    {0, 178, 350, 512, 658, 784, 887, 962, 1008, 1024};

    /**
     * Time value used for animation.
     */
    private long phase;

    /**
     * Calculates a table-based sine of the given value, with a period of
     * 40 steps of 9 units each.
     * @param x function parameter
     * @return sine value scaled to the range [-1024, 1024]
     */
    private static int sine(long x) {
        // Each table step covers 9 units, so x = 100 gives index 11, which mirrors to sineTable[8]
        // = 1008.
        int index = (int)((x % 360) / 9);
        if (index < 0) {
            index += 39;
        }

        // The four quarter-periods reuse the ten-entry table: rising, mirrored falling, then both
        // negated.
        return (index < 10) ? sineTable[index] :
               (index < 20) ? sineTable[19 - index] :
               (index < 30) ? -sineTable[index - 20] :
              -sineTable[39 - index];
    }

    /**
     * Draws an image with wave effects.
     * @param g graphics where to draw to
     * @param img image to draw
     * @param rev draw the image mirrored vertically
     * @param amplitude wave amplitude in range [0..10]
     * @param sx source image x
     * @param sy source image y
     * @param w source image width
     * @param h source image height
     * @param x destination image x
     * @param y destination image y
     * @param align destination anchor: TOP | LEFT, for example
     * @throws IllegalArgumentException if the anchor or the source area is invalid
     */
    public final void drawRipple(Graphics g, Image img, boolean rev,
            int amplitude, int sx, int sy, int w, int h, int x, int y,
            int align) throws IllegalArgumentException {
        switch (align) {
        case (Graphics.VCENTER | Graphics.HCENTER):
        case (Graphics.VCENTER | Graphics.LEFT):
        case (Graphics.VCENTER | Graphics.RIGHT):
        case (Graphics.TOP | Graphics.HCENTER):
        case (Graphics.TOP | Graphics.LEFT):
        case (Graphics.TOP | Graphics.RIGHT):
        case (Graphics.BOTTOM | Graphics.HCENTER):
        case (Graphics.BOTTOM | Graphics.LEFT):
        case (Graphics.BOTTOM | Graphics.RIGHT):
            if ((amplitude >= 0) && (amplitude <= 10)) {
                if (((sx >= 0) && (sy >= 0) && (w >= 0) && (h >= 0))
                        && (sx + w <= img.getWidth())
                        && (sy + h <= img.getHeight())) {
                    // This is the shift from the anchor to the top-left corner. For example,
                    // HCENTER with w = 50 gives -25.
                    int xoffset = -(
                            ((align & Graphics.RIGHT) != 0) ? w :
                            ((align & Graphics.HCENTER) != 0) ? w >> 1 : 0
                            );
                    int yoffset = -(
                            ((align & Graphics.BOTTOM) != 0) ? h :
                            ((align & Graphics.VCENTER) != 0) ? h >> 1 : 0
                            );

                    // k scales the wave with the image height. For example, h = 80 gives k = 10.
                    int k = h >> 3;
                    // Advancing the phase on every call moves the ripple between frames.
                    phase++;
                    for (int i = 0; i < h; i++) {
                        // The shift by 13 divides by 8192. With h = 80, i = 0, a peak sine of 1024
                        // and amplitude 10: 200*1024/80*10 = 25600, which is 3 after the shift.
                        int offset = k * (i + 20)
                                * sine((k * (h - i) / (i + 1)) + phase << 6)
                                / h * amplitude >> 0xD;
                        // Clamps the shifted source row into 0..h-1 so no row is taken from
                        // outside the source area.
                        if (i + offset < 0) {
                            offset = -i;
                        }
                        else if (i + offset >= h) {
                            offset = h - i - 1;
                        }

                        // The clip limits drawing to one destination row, so each call paints only
                        // row i of the image.
                        g.setClip(x + xoffset, y + yoffset + i, w, 1);
                        if (rev) {
                            // The row offset 2i - h + 1 puts source row h-1-i at destination row
                            // i, which flips the image top to bottom.
                            g.drawImage(img, x + xoffset - sx,
                                    y + yoffset - sy - h + 1 + (i << 1)
                                    + offset, Graphics.TOP | Graphics.LEFT);
                        }
                        else {
                            g.drawImage(img, x + xoffset - sx,
                                    y + yoffset - sy - offset,
                                    Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                else {
                    throw new IllegalArgumentException();
                }
            }
            else {
                throw new IllegalArgumentException();
            }
            break;

        default:
            throw new IllegalArgumentException();
        }
    }
}
