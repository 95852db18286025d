/*
 * Runs the story session as a four-phase state machine held in phase: prologue pages, weekday
 * planning and execution, the Sunday choice, and the ending screen. onKey turns key codes into a
 * move of -1 or +1, or a confirm, and dispatches on phase. plan fills weekPlan for Monday to
 * Saturday, runDay spends one planned day per confirm, and runSunday either rolls over to the next
 * week or calls ending. paint draws the current phase from the same fields, and
 * game.saveData.save() follows the prologue, each weekday and each Sunday except the last.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 遊戲本體：序章、每週的行程安排與執行、週日的活動、一年後的結局。
 */
public final class DialogueText {

    /**
     * weekPlan holds two ints for each of the six days Monday to Saturday; statTotals has one slot
     * per STAT_NAME entry.
     */
    public DialogueText(GameCanvas game) {
        this.game = game;
        statTotals = new int[STAT_NAME.length];
        weekPlan = new int[12];
        archive = new ResourceArchive('c', 2);
    }

    /** 新遊戲的初始資料 */
    public final void initSlots() {
        budget = 200;
        // The calendar starts on day 1 with weekday 1 (Monday), so Sundays fall on days 7, 14, 21
        // and 28 of each 28-day month.
        month = 1;
        dayOfMonth = 1;
        weekday = 1;
        backgroundIndex = 0;
        affection = 0;
        faith = 0;
        shoppingCount = 0;
        outingCount = 0;
        churchCount = 0;
        restCount = 0;
        // All four stats start at 10, a total of 40.
        for (int i = 0; i < statTotals.length; i++) {
            statTotals[i] = 10;
        }
        clearPlan();
    }

    public final void loadBackground() {
        background = GameCanvas.loadImage("/game/prologue.png");
    }

    /**
     * Index 0 is the weekday scene and 1 the Sunday scene, as runDay and runSunday set it.
     */
    public final void loadSceneBackground() {
        background = GameCanvas.loadImage("/game/scene" + backgroundIndex + ".png");
    }

    public final void loadDialogueImages() {
        dialogBox = GameCanvas.loadImage("/game/dialog.png");
        menuBar = GameCanvas.loadImage("/game/menu.png");
    }

    /** 女主角：所有場景共用一份動畫資料，場景編號就是動作編號 */
    public final void loadCharacter(int scene) {
        try {
            // The animation data and the image are loaded again on every scene change.
            AgendaData data = new AgendaData(archive.openStream("girl"));
            character = new SpriteAnimator(data, new Image[] {GameCanvas.loadImage("/game/girl.png")}, 0);
            // Mode 0 repeats the animation, as SpriteAnimatorTest shows.
            character.setAnimation(scene, 0);
        } catch (IOException e) {
            // On failure the previous character stays in use.
            Logger.log("girl load fail");
        }
    }

    public final void update() {
        // character is null until the prologue ends and again after ending().
        if (character != null) {
            character.update();
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(background, 0, 0, 0);
        // Phases 0 and 3 return early because the character is not loaded during the prologue and
        // ending() sets it to null.
        switch (phase) {
            case 0:
                game.textView.paint(g);
                return;
            case 3:
                drawLine(g, message, 120, 290, Graphics.TOP | Graphics.HCENTER);
                return;
        }
        character.draw(g, 130, 50);
        // weekday runs from 1 to 7, so weekday - 1 indexes WEEK from Monday to Sunday.
        drawLine(g, month + "月" + dayOfMonth + "日 星期" + WEEK.charAt(weekday - 1), 5, 5, 0);
        drawLine(g, "金錢：" + budget, 5, 23, 0);
        for (int i = 0; i < statTotals.length; i++) {
            drawLine(g, STAT_NAME[i] + "：" + statTotals[i], 5, 48 + i * 18, 0);
        }
        // Only days already planned are listed, one per 16-pixel row from y 130; weekPlan[i * 2]
        // is day i's activity.
        int planned = planned();
        for (int i = 0; i < planned; i++) {
            drawLine(g, WEEK.charAt(i) + "：" + ACT_NAME[weekPlan[i * 2]], 5, 130 + i * 16, 0);
        }

        g.drawImage(dialogBox, 0, 230, 0);
        drawLine(g, message, 8, 234, 0);
        // items stays null once all six days are planned, so no menu is drawn while the week runs.
        String[] items = null;
        if (phase == 2) {
            drawLine(g, "星期日，要做什麼呢？", 8, 252, 0);
            items = SUN_NAME;
        } else if (planned < 6) {
            drawLine(g, "請安排星期" + WEEK.charAt(planned) + "的行程", 8, 252, 0);
            items = ACT_NAME;
        } else {
            drawLine(g, "按確認鍵開始星期" + WEEK.charAt(weekday - 1) + "的行程", 8, 252, 0);
        }
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Three columns 76 pixels apart and rows 20 pixels apart; for example item 4 lands
                // in column 1, row 1, at (84, 292).
                int x = 8 + (i % 3) * 76;
                int y = 272 + (i / 3) * 20;
                // The highlight bar goes down before the label so the text stays on top.
                if (i == choice) {
                    g.drawImage(menuBar, x, y, 0);
                }
                drawLine(g, items[i], x + 4, y + 2, 0);
            }
        }
    }

    public final void onKey(int code) {
        // Directions collapse to -1 or +1 and confirm keys leave move at 0, so the code below
        // treats move == 0 as confirm; any other key returns at once.
        int move = 0;
        switch (code) {
            case GameCanvas.KEY_UP:
            case GameCanvas.KEY_NUM2:
            case GameCanvas.KEY_LEFT:
            case GameCanvas.KEY_NUM4:
                move = -1;
                break;
            case GameCanvas.KEY_DOWN:
            case GameCanvas.KEY_NUM8:
            case GameCanvas.KEY_RIGHT:
            case GameCanvas.KEY_NUM6:
                move = 1;
                break;
            case GameCanvas.KEY_OK:
            case GameCanvas.KEY_NUM5:
            case GameCanvas.KEY_SELECT:
                break;
            default:
                return;
        }
        switch (phase) {
            case 0:
                // 序章：上下翻頁，最後一頁按確認開始第一週
                if (move != 0) {
                    // Direction keys go to the canvas's help key handler, which turns the prologue
                    // pages.
                    game.help_keyPressed(code);
                } else if (game.textView.currentPage == game.textView.pageCount) {
                    phase = 1;
                    message = "";
                    // Dialog images, scene and heroine are loaded here rather than in the
                    // constructor because the prologue uses none of them.
                    loadDialogueImages();
                    loadSceneBackground();
                    loadCharacter(backgroundIndex);
                    game.saveData.save();
                }
                break;
            case 1:
                int planned = planned();
                if (planned < 6) {
                    if (move != 0) {
                        // Adding the list length before the modulo keeps the index non-negative:
                        // from 0 with move -1, (0 + 5 - 1) % 5 = 4 wraps to 音樂.
                        choice = (choice + ACT_NAME.length + move) % ACT_NAME.length;
                    } else {
                        // choice is not reset after a day is planned, so the next day's cursor
                        // starts on the same activity.
                        plan(planned);
                    }
                } else if (move == 0) {
                    runDay();
                }
                break;
            case 2:
                if (move != 0) {
                    // Same wrap-around over the four Sunday activities.
                    choice = (choice + SUN_NAME.length + move) % SUN_NAME.length;
                } else {
                    runSunday();
                }
                break;
            case 3:
                if (move == 0) {
                    // Confirm on the ending screen goes back to the title.
                    game.state = GameCanvas.STATE_TITLE;
                    game.loadState();
                }
                break;
        }
    }

    /** 已排好的天數 */
    private int planned() {
        int n = 0;
        // A day counts as planned when its second slot is non-zero. plan only fills the next free
        // day, so the leading run of flagged days has no gaps.
        while (n < 6 && weekPlan[n * 2 + 1] != 0) {
            n++;
        }
        return n;
    }

    private void clearPlan() {
        for (int i = 0; i < weekPlan.length; i++) {
            weekPlan[i] = 0;
        }
        choice = 0;
    }

    /** 把選中的活動排進第 day 天；算上已排的收支付不起的學習不排 */
    private void plan(int day) {
        // Projects the budget after every day planned so far plus the new one. No day runs until
        // all six are planned, so budget is still the week-start value; for example 200 with 讀書
        // and 音樂 planned and 禮儀 chosen gives 200 - 50 - 80 - 60 = 10, which is allowed.
        int money = budget + ACT_MONEY[choice];
        for (int i = 0; i < day; i++) {
            money += ACT_MONEY[weekPlan[i * 2]];
        }
        // Each day is checked against its running total, so every prefix of the week stays at or
        // above zero and runDay never takes budget below zero.
        if (money < 0) {
            message = "金錢不足，無法安排" + ACT_NAME[choice] + "。";
            return;
        }
        weekPlan[day * 2] = choice;
        // The flag slot marks the day as planned; the activity slot cannot do this because 打工 is
        // index 0.
        weekPlan[day * 2 + 1] = 1;
        message = "星期" + WEEK.charAt(day) + "：" + ACT_NAME[choice];
    }

    /** 執行今天的行程，日曆往下走一天 */
    private void runDay() {
        // weekday 1 to 6 maps to plan slots 0, 2, ..., 10.
        int act = weekPlan[(weekday - 1) * 2];
        budget += ACT_MONEY[act];
        // ACT_STAT is -1 for 打工, which earns money instead of raising a stat; for example 讀書 costs
        // 50 and adds 5 to 智力.
        if (ACT_STAT[act] >= 0) {
            statTotals[ACT_STAT[act]] += STUDY_GAIN;
            message = ACT_NAME[act] + "，" + STAT_NAME[ACT_STAT[act]] + "提高了" + STUDY_GAIN + "。";
        } else {
            message = ACT_NAME[act] + "，賺了" + ACT_MONEY[act] + "元。";
        }
        // dayOfMonth reaches at most 28 here, on the step from Saturday to Sunday; only runSunday
        // turns the month.
        dayOfMonth++;
        weekday++;
        // After Saturday the session moves to the Sunday phase with scene and animation 1; the
        // plan stays filled until runSunday clears it.
        if (weekday == 7) {
            phase = 2;
            choice = 0;
            backgroundIndex = 1;
            loadSceneBackground();
            loadCharacter(backgroundIndex);
        }
        game.saveData.save();
    }

    /** 週日的活動；第十二個月的最後一個週日之後進入結局 */
    private void runSunday() {
        // A Sunday choice that would leave budget negative is refused and phase is unchanged, so
        // the player can pick another.
        if (budget + SUN_MONEY[choice] < 0) {
            message = "金錢不足，無法" + SUN_NAME[choice] + "。";
            return;
        }
        budget += SUN_MONEY[choice];
        switch (choice) {
            case 0:
                // Affection and faith are capped at 127; shopping and church add 3, the outing and
                // rest add 2.
                affection = Math.min(127, affection + 3);
                shoppingCount++;
                break;
            case 1:
                affection = Math.min(127, affection + 2);
                outingCount++;
                break;
            case 2:
                faith = Math.min(127, faith + 3);
                churchCount++;
                break;
            case 3:
                faith = Math.min(127, faith + 2);
                restCount++;
                break;
        }
        message = SUN_LINE[choice];
        // Day 28 of month 12 is the last Sunday, so the ending replaces the week roll-over and its
        // result is stored through cgRMS instead of saveData.
        if (month == 12 && dayOfMonth == DAYS_IN_MONTH) {
            ending();
            return;
        }
        dayOfMonth++;
        // Every month has 28 days: from Sunday the 28th, dayOfMonth becomes 29 and wraps to day 1
        // of the next month, for example 3/28 to 4/1.
        if (dayOfMonth > DAYS_IN_MONTH) {
            dayOfMonth = 1;
            month++;
        }
        weekday = 1;
        phase = 1;
        backgroundIndex = 0;
        // Clearing the plan also resets choice and lets planned() start again at Monday.
        clearPlan();
        loadSceneBackground();
        loadCharacter(backgroundIndex);
        game.saveData.save();
    }

    /** 屬性總和夠高是結局 1，否則看親密與信仰哪個高 */
    private void ending() {
        // Stats start at 40 in total and each studied day adds 5.
        int sum = 0;
        for (int i = 0; i < statTotals.length; i++) {
            sum += statTotals[i];
        }
        // A total of 600 or more gives ending 1 whatever the other values are; otherwise a tie
        // between affection and faith goes to ending 2.
        int n = sum >= 600 ? 1 : (affection >= faith ? 2 : 3);
        game.cgRMS.save(true, n);
        background = GameCanvas.loadImage("/cg/end" + n + ".png");
        message = END_LINE[n - 1];
        // Dropping the character is why paint returns before drawing her in phase 3.
        character = null;
        phase = 3;
    }

    private void drawLine(Graphics g, String text, int x, int y, int anchor) {
        // Graphics.TOP is always added to the anchor, so callers pass only the horizontal part, or
        // 0.
        PagedText.drawStyledString(g, text, x, y, anchor | Graphics.TOP, 0x663B15, 0xFFF8F8, 2);
    }

    public GameCanvas game;
    /** 0 序章，1 平日，2 週日，3 結局 */
    public int phase;
    public int budget;
    /**
     * weekday is 1 for Monday up to 7 for Sunday; every month has DAYS_IN_MONTH days.
     */
    public int month, dayOfMonth, weekday;
    /**
     * 0 for the weekday scene and 1 for Sunday; also used as the heroine's animation index.
     */
    public int backgroundIndex;
    /** 親密、信仰 */
    public int affection, faith;
    /** 週日各活動的次數 */
    public int shoppingCount, outingCount, churchCount, restCount;
    /** 女主角的屬性 */
    public int[] statTotals;
    /** 週一到週六的行程，每天兩格 {活動, 已排} */
    public int[] weekPlan;
    /**
     * Cursor index into ACT_NAME in phase 1 and into SUN_NAME in phase 2.
     */
    public int choice;
    /**
     * The latest result line, drawn in the dialog box or, in phase 3, centred as the ending text.
     */
    public String message = "";
    public Image background, dialogBox, menuBar;
    public SpriteAnimator character;
    public ResourceArchive archive;

    /**
     * Exactly four weeks, so each month ends on a Sunday.
     */
    public static final int DAYS_IN_MONTH = 28;
    public static final int STUDY_GAIN = 5;
    public static final String WEEK = "一二三四五六日";
    public static final String[] STAT_NAME = {"智力", "氣質", "體力", "魅力"};
    public static final String[] ACT_NAME = {"打工", "讀書", "禮儀", "武術", "音樂"};
    /**
     * Parallel to ACT_NAME: a positive value is earned and a negative one is the lesson's cost.
     */
    public static final int[] ACT_MONEY = {100, -50, -60, -40, -80};
    /** 學習提高的屬性，打工為 -1 */
    public static final int[] ACT_STAT = {-1, 0, 1, 2, 3};
    public static final String[] SUN_NAME = {"逛街", "郊遊", "上教堂", "在家休息"};
    /**
     * Parallel to SUN_NAME; only 逛街 costs money.
     */
    public static final int[] SUN_MONEY = {-50, 0, 0, 0};
    public static final String[] SUN_LINE = {"和女兒去逛街，買了新衣服。", "和女兒去郊外野餐。", "女兒在教堂聽了大祭司講道。", "女兒在家裡安靜地看書。"};
    /**
     * Indexed by ending number minus 1.
     */
    public static final String[] END_LINE = {"女孩成了人人稱讚的淑女。", "女孩成了奧尼歐真正的女兒。", "女孩隨大祭司去了神殿修行。"};
}
