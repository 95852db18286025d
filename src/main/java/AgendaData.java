/*
 * Parses a sprite's animation tables from a stream of shorts in three count-prefixed sections:
 * clips, then frame sets built from clips, then animations that list frame-set indexes. The
 * constructor reads all of it at once, so the stream must hold the sections in exactly this order,
 * with every value as a signed short widened to int.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class AgendaData {

    /** 切片數 */
    public int clipCount;
    /** 切片資料 {圖編號, x, y, 寬, 高} */
    public int[][] clipData;
    /** 格偵數 */
    public int frameSetCount;
    /** 每個格偵有幾個元件 */
    public int[] frameSetSizes;
    /** 格偵元件 {切片, dx, dy} */
    public int[][][] frameSetData;
    /** 動作數 */
    public int animCount;
    /** 每個動作依序撥放的格偵 */
    public int[][] sequences;

    /**
     * 依序讀出切片、格偵、動作，每項先讀數目再讀內容，全部以 short 存放
     */
    public AgendaData(DataInputStream dis) throws IOException {
        // readShort is signed, so stored values above 32767 come back negative; a stream that ends
        // early throws EOFException.
        clipCount = dis.readShort();
        clipData = new int[clipCount][5];
        for (int i = 0; i < clipCount; i++) {
            for (int j = 0; j < 5; j++) {
                clipData[i][j] = dis.readShort();
            }
        }

        frameSetCount = dis.readShort();
        frameSetSizes = new int[frameSetCount];
        frameSetData = new int[frameSetCount][][];
        for (int i = 0; i < frameSetCount; i++) {
            frameSetSizes[i] = dis.readShort();
            // Each frame set has its own length, so frameSetData is ragged: set i holds
            // frameSetSizes[i] rows of {clip, dx, dy}.
            frameSetData[i] = new int[frameSetSizes[i]][3];
            for (int j = 0; j < frameSetSizes[i]; j++) {
                for (int k = 0; k < 3; k++) {
                    frameSetData[i][j][k] = dis.readShort();
                }
            }
        }

        animCount = dis.readShort();
        sequences = new int[animCount][];
        for (int i = 0; i < animCount; i++) {
            // The length short comes before the entries, so an animation takes 1 + n shorts; for
            // example {3, 0, 1, 2} gives the sequence 0, 1, 2.
            sequences[i] = new int[dis.readShort()];
            for (int j = 0; j < sequences[i].length; j++) {
                sequences[i][j] = dis.readShort();
            }
        }
    }
}
