/*
 * Plays frame animations described by an AgendaData: an animation is a sequence of frame-set
 * indices, a frame set is a list of clips with offsets, and a clip is a region of one source
 * image. update advances frameIndex according to the loop mode set by setAnimation. draw renders
 * the current frame and sets playing, so update does nothing until draw has run once. When not
 * facing right, clip positions are mirrored around x, and the images come from
 * ImageUtil.loadCachedImage under a key built from the clip index and idOffset.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimator {

    /** 目前正在撥放的動作編號*/
    public int animIndex = 0;
    /** 撥放目前動作的模式*/
    private int loopMode = 0;
    /** 目前的格偵編號*/
    public int frameIndex = 0;
    /** 是否在撥放*/
    public boolean playing = false;
    /** 是否面向右邊*/
    public boolean facingRight = true;
    /** 動作的tick*/
    public static int tickCountA;
    /** 動作的tick*/
    public static int tickCountB;
    /** 播完後要切換的動作編號*/
    public int loopTarget = -1;
    /** 翻轉圖快取編號的偏移*/
    public int idOffset;

    /**
     * Resets the static tick counter chosen by whether animCount is 25; all animators whose data
     * has that count share that counter.
     */
    public SpriteAnimator(AgendaData data, Image[] imgArray, int offset) {
        this.data = data;
        img = imgArray;
        idOffset = offset;

        if (data.animCount == 25) {
            tickCountA = 0;
        } else {
            tickCountB = 0;
        }
    }

    /**
     * 切片
     *
     * @param index
     *            要被切的片
     * @param x
     *            切片放置座標X
     * @param y
     *            切片放置座標Y
     */
    private void drawClip(Graphics g, int index, int x, int y) {
        if (img == null) {
            Logger.log("img is null");
            return;
        }

        if (index < 0 || index >= data.clipCount) {
            Logger.log("clip is not exist!");
            return;
        }
        // Column 0 of a clip row selects the source image, and columns 1 to 4 describe the region
        // to draw; column 3 is also used as the width when mirroring.
        if (img[data.clipData[index][0]] != null) {
            if (facingRight) {
                if (index >= 0) {
                    ImageUtil.drawClipped(g, img[data.clipData[index][0]], x, y,
                            data.clipData[index][1], data.clipData[index][2],
                            data.clipData[index][3], data.clipData[index][4]);
                }
            } else {
                // The cache key is index + idOffset * 3000 as a string, so clip 5 with offset 2
                // gives "6005"; animators sharing the cache need offsets that keep their keys
                // apart.
                g.drawImage(ImageUtil.loadCachedImage(img[data.clipData[index][0]],
                        data.clipData[index][1], data.clipData[index][2],
                        data.clipData[index][3], data.clipData[index][4], index
                                + idOffset * 3000 + ""), x, y, Graphics.TOP
                        | Graphics.LEFT);
            }
        }
    }

    /**
     * 格偵
     *
     * @param index
     *            要被畫出來的格偵
     * @param x
     *            格偵放置座標X
     * @param y
     *            格偵放置座標Y
     */
    private void drawFrame(Graphics g, int index, int x, int y) {

        if (index < 0 || index >= data.frameSetCount) {
            Logger.log("frame is not exist!");
            return;
        }
        if (data.frameSetData == null) {
            Logger.log("animation is no init ,please init!");
            return;
        }

        // 每一格偵的所有元件
        int f_size = data.frameSetSizes[index]; // 該個格偵有幾個元件

        // Each entry of a frame set is [clip index, x offset, y offset].
        for (int i = 0; i < f_size; i++) {
            if (facingRight) {
                drawClip(g, data.frameSetData[index][i][0],
                        data.frameSetData[index][i][1] + x,
                        data.frameSetData[index][i][2] + y);
            } else {
                // 翻轉格點
                drawClip(
                        g,
                        data.frameSetData[index][i][0],
                        x
                                - data.frameSetData[index][i][1]
                                - data.clipData[data.frameSetData[index][i][0]][3],
                        data.frameSetData[index][i][2] + y);
            }
        }
    }

    /**
     * 設定撥放的動作
     * @param newAni 動作編號
     * @param type 撥放模式
     */
    public final void setAnimation(int newAni, int type) {
        // An out-of-range index keeps the current animation but still sets the new mode and resets
        // the frame and tick counter.
        if (newAni < 0 || newAni >= data.animCount) {
            Logger.log("animation is not exist!");
        } else {
            animIndex = newAni;
        }

        loopMode = type;

        frameIndex = 0;
        if (data.animCount == 25) {
            tickCountA = 0;
        } else {
            tickCountB = 0;
        }

    }

    public final void update() {
        if (!playing) {
            return;
        }
        switch (loopMode) {
            case 3: // 播完後切換到目標動作
                // When the last frame is reached, switches to loopTarget in normal mode; with the
                // default loopTarget of -1, setAnimation keeps the current animation and it simply
                // loops.
                if (frameIndex < data.sequences[animIndex].length - 1) {
                    frameIndex++;
                } else {
                    setAnimation(loopTarget, LOOP_NORMAL);
                }
                break;
            case LOOP_STOP: // 停止
                if (frameIndex < data.sequences[animIndex].length - 1) {
                    frameIndex++;
                }
                break;
            case LOOP_NORMAL: // 正序
                frameIndex++;
                if (frameIndex >= data.sequences[animIndex].length) {
                    frameIndex = 0;
                }
                break;
            case LOOP_DEFAULT:
                // Steps one past the last frame and then stops, counting each step in the shared
                // tick counter. For a three-frame sequence, frames 0 to 2 are drawn, and at index
                // 3 draw paints nothing.
                if (frameIndex < data.sequences[animIndex].length) {
                    if (data.animCount == 25) {
                        tickCountA++;
                    } else {
                        tickCountB++;
                    }
                    frameIndex++;
                }
                break;
        }
    }

    /**
     * 動畫
     *
     * @param x
     *            動畫放置座標X
     * @param y
     *            動畫放置座標Y
     */
    public final void draw(Graphics g, int x, int y) {
        // 動作播完了
        if (frameIndex < 0 || frameIndex >= data.sequences[animIndex].length) {
            // 不重複撥放
            if (loopMode == LOOP_STOP || loopMode == LOOP_DEFAULT) {
                return;
            }
            frameIndex = 0; // 從第一偵開始撥放
        }
        // Looks up the frame-set index at the current position of the sequence; frameIndex is not
        // itself a frame-set index.
        drawFrame(g, data.sequences[animIndex][frameIndex], x, y);
        // Setting playing here is what lets update start advancing frames.
        playing = true;
    }
    ////////////////////////////////////////////////
    /** 正序,重複撥放 */
    private final static int LOOP_NORMAL = 0;
    /** 播放一次後停止撥放且不消除,留在動作的最後一格 */
    private final static int LOOP_STOP = 1;
    /** 播放一次並累計動作的tick */
    private final static int LOOP_DEFAULT = 2;
    /**
     * Shared animation description; every draw and update indexes into it, so it must be fully
     * loaded before use.
     */
    private AgendaData data;
    /** 圖列表 */
    private Image[] img;
}
