/*
 * Two static helpers for drawing sprite clips: one draws a region of an image in place, the other
 * returns a horizontally mirrored copy of a region, kept in a RingCache created with size 32 and
 * keyed by a string the caller supplies.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageUtil {

    /** 翻轉圖快取 */
    private static RingCache mirrorCache = new RingCache(32);

    /**
     * 畫出圖中 (sx, sy) 起 w×h 的區塊，左上角放在 (x, y)，不改動 clip
     */
    public static void drawClipped(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
        g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 取得左右翻轉的區塊，同一個 key 只做一次，之後從快取取出
     */
    public static Image loadCachedImage(Image img, int sx, int sy, int w, int h, String key) {
        // Only the key is looked up, so callers must give each distinct image region its own key.
        Image mirrored = (Image) mirrorCache.get(key);
        if (mirrored == null) {
            mirrored = Image.createImage(img, sx, sy, w, h, Sprite.TRANS_MIRROR);
            mirrorCache.put(mirrored, key);
        }
        return mirrored;
    }
}
