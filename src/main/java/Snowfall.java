/*
 * Animates count white square flakes drifting right across a width-by-height area. Each draw
 * paints every flake, then moves it 1 or 2 pixels by its size, so larger flakes move faster. A
 * flake that passes the right edge restarts just left of the area at a random height and size.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Snowfall {

    public int count = 30;
    public int[] xs;
    public int[] ys;
    public int[] sizes;
    public Random random = new Random();
    public int width, height;

    public Snowfall(int w, int h) {
        width = w;
        height = h;
        xs = new int[count];
        ys = new int[count];
        sizes = new int[count];

        for (int i = 0; i < count; i++) {
            sizes[i] = randomInt(2) + 1;
            xs[i] = randomInt(width);
            ys[i] = randomInt(height) + 1;
        }
    }

    private int randomInt(int i) {
        // Math.abs of the remainder gives a value from 0 to i - 1; i must be positive.
        return Math.abs(random.nextInt() % i);
    }

    private void resetFlake(int i) {
        sizes[i] = randomInt(2) + 1;
        xs[i] = -10 + randomInt(10);
        ys[i] = randomInt(height) + 1;
    }

    public final void draw(Graphics g) {
        g.setColor(0xffffff);
        for (int i = 0; i < count; i++) {
            g.fillRect(xs[i], ys[i], sizes[i], sizes[i]);
            switch (sizes[i]) {
                case 1:
                    xs[i] += 1;
                    break;
                case 2:
                    xs[i] += 2;
                    break;
            }
            if (xs[i] > width) {
                resetFlake(i);
            }
        }
    }
}
