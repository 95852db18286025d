/*
 * Runs a 240x320 full-screen menu front end and its scene switching through one integer state
 * field. The constructor starts a worker thread. Its run loop advances the timed states (logo
 * countdown, loading bar, story session updates), calls repaint and waits 50 ms per tick. paint
 * and keyPressed dispatch on the same state field to per-state painters and key handlers. Every
 * change of state is followed by loadState, which drops the previous screen's images and loads the
 * new state's resources, holding initOk false meanwhile. Several painters also advance animation
 * counters, so those animations move at the repaint rate.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * keyPressed and paint are called by the platform while run executes on gamethread, and all of
 * them read and write the same fields.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Leaves every field at its default: no thread, no font, canvasRun false, so nothing loads or
     * animates.
     */
    public GameCanvas() {
    }

    /**
     * initOk is set before the worker starts so paint may draw, and loadState clears it again
     * while loading. state is assigned after start(), but STATE_LOGO equals the int default 0, so
     * the first ticks already see the logo state.
     */
    public GameCanvas(Love_MIDlet midlet) {
        this.midlet = midlet;
        music = new MidiPlayer();
        small = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

        canvasRun = true;
        initOk = true;
        setFullScreenMode(true);

        saveData = new SaveData(this);
        screenWidth = getWidth();
        screenHeight = getHeight();
        gamethread = new Thread(this);
        gamethread.start();
        counter = 0;
        state = STATE_LOGO;
        loadState();
    }

    public final void showNotify() {
    }

    public final void hideNotify() {
    }

    /**
     * Returns null instead of throwing when the image cannot be created, after printing the path;
     * a caller that then calls a method on the result, such as getWidth in the logo state, throws
     * into loadState's catch.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("img_path" + path);
        }
        //错误
        return null;
    }

    /**
     * Callers set state first and call this right after. Any exception while loading is caught and
     * logged with the state, and initOk is restored either way, so a failed load leaves the state
     * active with whatever fields were filled.
     */
    public final void loadState() {

        initOk = false;
        // The old screen's images are dropped before the new ones are created, so both sets need
        // not be held at once.
        releaseImages();
        try {
            switch (state) {
                case STATE_LOGO:
                    snowfall = new Snowfall(screenWidth, screenHeight);
                    ripple = new RippleRenderer();
                    img_logo = loadImage(PATH_LOGO + "logo.png");
                    // Screen centre, the anchor point that drawLogo uses for both the logo and the
                    // ripple.
                    logo_x = screenWidth >> 1;
                    logo_y = screenHeight >> 1;
                    logo_w = img_logo.getWidth();
                    logo_h = img_logo.getHeight();

                    break;

                case STATE_MUSIC:
                    img_music = new Image[3];
                    for (int i = 0; i < img_music.length; i++) {
                        img_music[i] = loadImage(PATH_LOGO + "music_" + i + ".png");
                    }
                    break;

                case STATE_TITLE:
                    titleCanvasState = 0;

                    menuItem = 0;
                    img_title = new Image[2];
                    for (int i = 0; i < img_title.length; i++) {
                        img_title[i] = loadImage(PATH_TITLE + "title" + i + ".png");
                    }
                    img_menu = new Image[8];
                    for (int i = 0; i < img_menu.length; i++) {
                        img_menu[i] = loadImage(PATH_TITLE + "menu" + i + ".png");
                    }
                    img_bg = new Image[2];
                    for (int i = 0; i < img_bg.length; i++) {
                        img_bg[i] = loadImage(PATH_GAME + "bk" + i + ".png");
                    }
                    // An 8 by 8 staggered grid of x,y pairs: x = column * 100, shifted 50 px left
                    // on odd rows, and y = row * 50. For example, index 9 (row 1, column 1) starts
                    // at x 50, y 50.
                    tiles = new int[64][2];
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 8; j++) {
                            if (i % 2 == 0) {
                                tiles[i * 8 + j][0] = j * 100;
                            } else {
                                tiles[i * 8 + j][0] = j * 100 - 50;
                            }
                            tiles[i * 8 + j][1] = i * 50;
                        }

                    }

                    break;
                case STATE_HELP:
                    // The help text is laid out once here; help_keyPressed only moves between its
                    // pages.
                    textView = new PagedText();
                    textView.layoutText(
                            "按鍵說明：\n"
                            + "方向鍵上/數字鍵2：選擇向上移動\n"
                            + "方向鍵下/數字鍵8：選擇向下移動\n"
                            + "方向鍵下/數字鍵4：選擇向左移動\n"
                            + "方向鍵下/數字鍵6：選擇向右移動\n"
                            + "左軟體：調出系統功能表/確認/繼續\n右軟體：取消/返回\n\n"
                            + "遊戲說明\n"
                            + "遊戲為養成模式，為遊戲女主角制定日程安排之後執行即可，"
                            + "週一至週六為工作和學習時間，周日可以選擇和主角出門逛街或者其他。"
                            + "遊戲時間為一年。一年過後，會根據女主角的狀態進入到相應的結局。",
                            small, 220, 250, 10, 20, 250 / (small.getHeight() + 2), 12, " ,.?!");
                    image_back = loadImage(PATH_TITLE + "back.png");
                    break;
                case STATE_CG:
                    // cgNumber keeps its -1 unless the store's flag is set; readCount then
                    // supplies the number, and a picture is loaded only when that number is not
                    // -1.
                    if (cgRMS.readFlag()) {
                        cgNumber = cgRMS.readCount();
                        if (cgNumber != -1) {
                            image_cg = loadImage(PATH_CG + "end" + cgNumber + ".png");
                        }

                    }

                    image_back = loadImage(PATH_TITLE + "back.png");
                    break;
                case STATE_ABOUT:
                    textView = new PagedText();
                    textView.layoutText(
                            "=遊戲名稱=\n"
                            + "貓耳娘夢工廠\n"
                            + "=遊戲版本= \nV1.0\n\n"
                            + "=公司資訊=\n"
                            + "晨光遊戲(Dawnsoft)\n"
                            + "客服專線：\n00-0000-0000\n客服時間：\nAM10:00~PM:6:00(非假日)\nWEB&WAP： www.studio.example\n",
                            small, 220, 250, 10, 20, 250 / (small.getHeight() + 2), 12, " ,.?!");
                    image_back = loadImage(PATH_TITLE + "back.png");
                    break;
                case STATE_INTRO:
                    // Same staggered grid as the title state.
                    tiles = new int[64][2];
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 8; j++) {
                            if (i % 2 == 0) {
                                tiles[i * 8 + j][0] = j * 100;
                            } else {
                                tiles[i * 8 + j][0] = j * 100 - 50;
                            }
                            tiles[i * 8 + j][1] = i * 50;
                        }

                    }
                    break;
            }
        } catch (Exception e) {
            System.out.println("CanvasState===" + state);
        }

        initOk = true;
    }

    /**
     * Only the image fields are cleared; textView, tiles, snowfall, ripple and session keep their
     * values across state changes.
     */
    private void releaseImages() {
        img_logo = null;
        img_music = null;
        img_title = null;
        img_menu = null;
        img_bg = null;
        image_back = null;
        image_cg = null;
        System.gc();
    }

    public final void keyPressed(int keycode) {
        // Handlers compare against the key constants after this, so a code and its negative select
        // the same action.
        int key_code = Math.abs(keycode);
        switch (state) {
            case STATE_LOGO:

                break;

            case STATE_MUSIC:
                music_keyPressed(key_code);
                break;

            case STATE_TITLE:
                title_keyPressed(key_code);
                break;
            case STATE_HELP:
                help_keyPressed(key_code);
                break;
            case STATE_CG:
                cg_keyPressed(key_code);
                break;


            case STATE_GAME:
                break;
            // The about screen is paged text like help, so it shares help's paging and back
            // handling.
            case STATE_ABOUT:
                help_keyPressed(key_code);
                break;
            case STATE_INTRO:
                break;
            case STATE_STORY:
                dialog_keyPressed(key_code);
                break;
        }
    }

    public final void keyReleased(int keycode) {
    }

    public final void paint(Graphics g) {
        // The whole 240x320 area is cleared black on every paint, and that is all that shows while
        // initOk is false during loading.
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        if (initOk) {
            g.setFont(small);
            switch (state) {
                case STATE_LOGO:
                    paintLogo(g);
                    break;

                case STATE_MUSIC:
                    paintMusic(g);
                    break;

                case STATE_TITLE:
                    paintTitle(g);
                    // The wipe is drawn on top of the title once a title menu choice sets
                    // update_scene.
                    if (update_scene) {
                        paintWipe(g, screenWidth, screenHeight);
                    }
                    break;
                case STATE_HELP:
                    paintHelp(g);
                    break;
                case STATE_CG:
                    paintCG(g);
                    break;
                case STATE_GAME:
                    break;
                case STATE_ABOUT:
                    paintHelp(g);
                    break;
                case STATE_INTRO:
                    opening_paint(g);
                    break;
                case STATE_STORY:
                    dialog_Paint(g);
                    break;
                default:
                    break;
            }
        }
    }

    public final void run() {
        // Holding the thread's monitor is what allows wait(50) below; each tick pauses 50 ms on
        // top of its own work, and any exception in a tick is swallowed so the loop keeps running
        // until canvasRun is false.
        synchronized (gamethread) {
            while (canvasRun) {
                try {
                    time_now = System.currentTimeMillis();
                    switch (state) {
                        case STATE_LOGO:
                            // Counts 50 ticks, at least 2.5 s at 50 ms each, before moving to the
                            // sound choice screen.
                            if (counter < 50) {

                                counter++;

                            } else {
                                counter = 0;
                                state = STATE_MUSIC;
                                loadState();
                            }
                            break;
                        case STATE_INTRO:
                            doOpening();
                            break;

                        case STATE_STORY:
                            session.update();
                            break;
                        default:
                            break;
                    }
                    // 绘图
                    repaint();
                    // 延时
                    gamethread.wait(50);
                } catch (Exception e) {
                }
            }
        }
    }

    private void drawLogo(Graphics g) {
        // Logo 逐步向下展开
        if (logo_clipH < logo_h) {
            // Two more rows are revealed per paint, capped at the logo height; a 100 px logo is
            // fully shown after 50 paints.
            logo_clipH = Math.min(logo_clipH + 2, logo_h);
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        // Bottom-centred at logo_x, logo_y, so the bottom edge stays on the screen centre and each
        // newly revealed row pushes the drawn part upward.
        g.drawRegion(img_logo, 0, 0, logo_w, logo_clipH, Sprite.TRANS_NONE, logo_x, logo_y, Graphics.BOTTOM | Graphics.HCENTER);
        // Uses the same revealed region but is top-anchored at the same point, so it sits directly
        // below the logo.
        ripple.drawRipple(g, img_logo, true, 3, 0, 0, logo_w, logo_clipH, logo_x, logo_y, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 0, screenWidth, screenHeight);


    }

    private void paintLogo(Graphics g) {
        drawLogo(g);
        // Snow is drawn last, over the logo and ripple.
        snowfall.draw(g);
    }

    private void paintMusic(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 240, 320);
        // counter moves the first picture 0 to 4 px down, and menuChoice moves the marker 36 px
        // right per option.
        g.drawImage(img_music[0], 11, 102 + counter, 0);
        g.drawImage(img_music[1], 133, 139, 0);
        g.drawImage(img_music[2], 139 + menuChoice * 36, 162, 0);
        // Each turning point returns without stepping, so counter is drawn as 0, 0, 1, 2, 3, 4, 4,
        // 3, 2, 1, 0, 0 and so on, holding each end for two paints.
        if (music_down) {
            if (counter == 4) {
                music_down = false;
                return;
            }
            counter++;
        } else {
            if (counter == 0) {
                music_down = true;
                return;
            }
            counter--;
        }
    }

    private void paintTitle(Graphics g) {

        g.drawImage(img_bg[0], 0, 0, 0);
        for (int i = 0; i < tiles.length; i++) {
            // A tile is skipped when it starts right of x 240, lies fully above the top by
            // img_title[1]'s height, or is both below y 320 and left of x 0 by that picture's
            // width.
            if (tiles[i][0] > 240 || (tiles[i][1] > 320 && tiles[i][0] + img_title[1].getWidth() < 0) || tiles[i][1] + img_title[1].getHeight() < 0) {
            } else {
                g.drawImage(img_bg[1], tiles[i][0], tiles[i][1], 0);
            }
        }
        // Every tile moves 1 px up and 1 px left per paint.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                tiles[i * 8 + j][0]--;

                tiles[i * 8 + j][1]--;
                // Eight rows 50 px apart make a 400 px vertical cycle, so a tile leaving at -51
                // comes back at -51 + 400 = 349.
                if (tiles[i * 8 + j][1] < -50) {
                    tiles[i * 8 + j][1] = 349;
                }
                // Wrapped tiles reappear at the right edge, 8 tiles 100 px apart, an 800 px cycle:
                // -101 + 800 = 699. Odd rows keep the 50 px offset they start with.
                if (tiles[i * 8 + j][0] < -100) {
                    tiles[i * 8 + j][0] = 699;
                }
            }
        }
        g.drawImage(img_title[0], 0, 0, 0);
        // The same picture is drawn twice along the bottom, centred at x 55 and x 185.
        g.drawImage(img_title[1], 55, 272, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(img_title[1], 185, 272, Graphics.TOP | Graphics.HCENTER);
        // State 0 shows menu pictures 0 to 5 for the six main items; state 1 adds 6 to show
        // pictures 6 and 7 for its two items.
        switch (titleCanvasState) {
            case 0:
                g.drawImage(img_menu[menuItem], 120, 270, Graphics.TOP | Graphics.HCENTER);
                break;
            case 1:
                g.drawImage(img_menu[menuItem + 6], 120, 270, Graphics.TOP | Graphics.HCENTER);
                break;
        }

    }

    public final void paintHelp(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xff0000);

        textView.paint(g);
        // The back picture sits in the bottom-right corner, 3 px above the bottom edge.
        g.drawImage(image_back, 240 - image_back.getWidth(), 320 - image_back.getHeight() - 3, 0);


    }

    private void paintCG(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 240, 320);
        // An end picture is drawn only when cgNumber is above 0 and the image loaded; otherwise a
        // centred placeholder string is drawn.
        if (cgNumber > 0) {
            if (image_cg != null) {

                g.drawImage(image_cg, 0, 0, 0);
            }
        } else {
            PagedText.drawStyledString(g, "暫無圖片", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER, 0x663B15,
                    0xFFF8F8, 2);

        }

        g.drawImage(image_back, 240 - image_back.getWidth(), 320 - image_back.getHeight() - 3, 0);

    }

    /**
     * Strip width in pixels; it also sets the final frame number in paintWipe.
     */
    public static int WIDTH = 16; // 基大小
    /**
     * Pixels each strip grows per frame.
     */
    public static int DIVISION = 2;

    private void paintWipe(Graphics g, int width, int height) {
        // With a 240 px width this gives 240 / 16 + 1 = 16 strips.
        int stripCount = width / WIDTH + 1;// 计算屏幕的条纹数目
        wipeFrame++;
        g.setClip(0, 0, width, height);
        if (wipeFrame > 0) {
            g.setColor(0, 0, 0);
            for (int i = 0; i < stripCount; i++) {
                // Strip i keeps its right edge at i * 16 and grows leftward by 2 px per frame once
                // wipeFrame passes i. While wipeFrame - i is zero or less its width is not
                // positive, so nothing is drawn. For example, at frame 5 strip 3 is 4 px wide,
                // covering x 44 to 48.
                g.fillRect(i * WIDTH - (wipeFrame - i) * DIVISION, 0, (wipeFrame - i)
                        * DIVISION, height);
            }
            // 15 + 8 + 1 = 24. By then strip 15 is (24 - 15) * 2 = 18 px wide, so every 16 px
            // column is black. The count uses 240, not the width argument.
            if (wipeFrame == 240 / WIDTH + WIDTH / DIVISION + 1) {
                switch (nextScene) {
                    case 0:
                        // wipeFrame and update_scene are reset so the next title visit starts
                        // without a wipe.
                        state = STATE_INTRO;
                        loadState();
                        wipeFrame = 0;
                        update_scene = false;
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Two options, 0 and 1, wrapping in both directions.
     */
    private void music_keyPressed(int keycode) {
        switch (keycode) {
            case KEY_UP:
            case KEY_NUM2:
            case KEY_LEFT:
            case KEY_NUM4:
                if (menuChoice > 0) {
                    menuChoice--;
                } else {
                    menuChoice = 1;
                }
                break;
            case KEY_DOWN:
            case KEY_NUM8:
            case KEY_RIGHT:
            case KEY_NUM6:
                if (menuChoice < 1) {
                    menuChoice++;
                } else {
                    menuChoice = 0;
                }
                break;

            case KEY_OK:
            case KEY_NUM5:
            case KEY_SELECT:
                switch (menuChoice) {
                    case 0:
                        // musicOn is true exactly while the title tune is playing. The checks
                        // keep a repeated choice from reloading or re-stopping it.
                        if (!musicOn) {
                            musicOn = true;
                            music.load("/title.mid");
                            music.play(true);
                        }
                        state = STATE_TITLE;
                        loadState();
                        // The option and the bob animation are reset so the next visit to this
                        // screen starts at option 0 with the picture at rest.
                        menuChoice = 0;

                        music_down = false;
                        counter = 0;
                        break;
                    case 1:
                        // Option 1 turns the tune off but still proceeds to the title.
                        if (musicOn) {
                            musicOn = false;
                            music.stop();
                        }
                        state = STATE_TITLE;
                        loadState();
                        menuChoice = 0;
                        music_down = false;
                        counter = 0;
                        break;
                }
                break;
        }

    }

    private void title_keyPressed(int keycode) {
        switch (keycode) {
            case KEY_UP:
            case KEY_NUM2:
            case KEY_LEFT:
            case KEY_NUM4:
                if (menuItem > 0) {
                    menuItem--;
                } else {
                    // Wraps to the last item of the current menu row: 5 in the main menu, 1 in the
                    // submenu.
                    menuItem = menu[titleCanvasState].length - 1;
                }
                break;
            case KEY_DOWN:
            case KEY_NUM8:
            case KEY_RIGHT:
            case KEY_NUM6:
                if (menuItem < menu[titleCanvasState].length - 1) {
                    menuItem++;
                } else {
                    menuItem = 0;
                }
                break;
            case KEY_OK:
            case KEY_NUM5:
            case KEY_SELECT:
                switch (titleCanvasState) {
                    case 0:
                        switch (menuItem) {
                            case 0:
                                // With a save present the submenu opens on item 1, otherwise on
                                // item 0.
                                if (saveData.hasSave()) {
                                    titleCanvasState = 1;
                                    menuItem = 1;
                                } else {
                                    titleCanvasState = 1;
                                    menuItem = 0;
                                }
                                break;
                            case 1:
                                state = STATE_HELP;
                                loadState();
                                break;
                            case 2:
                                // counter is zeroed so the sound screen's bob starts from rest.
                                counter = 0;
                                state = STATE_MUSIC;
                                loadState();
                                break;
                            case 3:
                                counter = 0;
                                state = STATE_CG;
                                loadState();
                                break;
                            case 4:
                                state = STATE_ABOUT;
                                loadState();
                                break;
                            case 5:
                                // Hands the display to another screen held by the midlet.
                                midlet.showScreen(midlet.moreForm);
                                break;
                        }
                        break;
                    case 1:
                        switch (menuItem) {
                            case 0:
                                // Both items only start the wipe. The pick survives in menuItem,
                                // which doOpening reads to choose between a fresh start and
                                // loading the save, and loadProgress 0 triggers doOpening's
                                // first-tick setup.
                                update_scene = true;
                                nextScene = 0;
                                loadProgress = 0;
                                break;
                            case 1:
                                update_scene = true;
                                nextScene = 0;
                                loadProgress = 0;
                                break;
                        }
                        break;
                }
                break;
            case KEY_BACK:
                // Back leaves the submenu for the main menu; in the main menu it does nothing.
                if (titleCanvasState == 1) {
                    titleCanvasState = 0;
                    menuItem = 0;
                }

                break;
        }

    }

    public void help_keyPressed(int keycode) {
        switch (keycode) {
            case KEY_UP:
            case KEY_NUM2:
            case KEY_LEFT:
            case KEY_NUM4:
                // Pages are numbered from 1 to pageCount, and paging stops at either end instead
                // of wrapping.
                if (textView.currentPage > 1) {
                    textView.currentPage--;
                    textView.setPage(textView.currentPage);
                }
                break;
            case KEY_DOWN:
            case KEY_NUM8:
            case KEY_RIGHT:
            case KEY_NUM6:
                if (textView.currentPage < textView.pageCount) {
                    textView.currentPage++;
                    textView.setPage(textView.currentPage);
                }
                break;

            case KEY_BACK:
                state = STATE_TITLE;
                loadState();
                break;
        }
    }

    private void cg_keyPressed(int keycode) {
        switch (keycode) {
            case KEY_UP:
            case KEY_NUM2:
            case KEY_LEFT:
            case KEY_NUM4:

                break;
            case KEY_DOWN:
            case KEY_NUM8:
            case KEY_RIGHT:
            case KEY_NUM6:
                break;

            case KEY_BACK:
                // Cleared here and again by releaseImages inside loadState.
                image_cg = null;
                System.gc();
                state = STATE_TITLE;
                loadState();
                break;
        }
    }

    private void opening_paint(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, 240, 320);
        // 框
        g.setColor(0xd1e7ff);
        // (240 - 160) >> 1 = 40, so the 160 px frame is centred 80 px above the bottom.
        g.fillRect((screenWidth - 160) >> 1, screenHeight - 80, 160, 8);
        // 亮的长度
        g.setColor(0x7d47e3);
        // loadProgress doubles as the progress bar width in pixels, filling the 160 px frame.
        g.fillRect((screenWidth - 160) >> 1, screenHeight - 80, loadProgress, 8);
        g.setColor(0xd1e7ff);
        // loadingDots runs 0 to 5 and shows that many arrows. It steps once per paint, so the
        // arrows cycle at the repaint rate.
        g.drawString("LOADING " + ">>>>>>".substring(0, loadingDots), 120, screenHeight - 50, Graphics.TOP | Graphics.HCENTER);
        loadingDots = (loadingDots + 1) % 6;
    }

    /**
     * Runs once per tick. loadProgress steps by 4 from 0 to 160, which takes 40 ticks, about 2 s.
     * Work is spread over chosen steps so the bar keeps moving.
     */
    private void doOpening() {
        if (loadProgress < 160) {
            // The first tick stops the title tune, builds the story session, and either restores
            // the save (item 1 with a save present) or starts fresh slots.
            if (loadProgress == 0) {
                if (musicOn) {
                    music.stop();

                }
                session = new DialogueText(this);
                if (saveData.hasSave() && menuItem == 1) {
                    saveData.load();
                } else {
                    session.initSlots();
                }

            }
            // Steps are multiples of 4, so each case label below is reached exactly once; 140
            // comes on the 35th tick.
            loadProgress += 4;
            switch (loadProgress) {
                case 20:
                    break;
                case 60:

                    break;
                case 80:


                    break;
                case 120:


                    break;
                case 140:
                    // Mirrors the test at the first tick. With menuItem 0 or 1 and no change to
                    // the save, the new-game intro is prepared exactly when nothing was loaded.
                    if (menuItem == 0 || !saveData.hasSave()) {
                        session.phase = 0;
                        session.loadBackground();
                        // releaseImages does not clear textView, so the intro text laid out here
                        // is still set after the switch to the story state.
                        textView = new PagedText();
                        textView.layoutText("魔族與人類交戰了近百年，" + "最終魔王終於被勇士殺死，人間迎來了短暫的和平時光。" + "殺死了魔王的勇士走出魔窟是身邊帶著一個十七、八的女孩，"
                                + "女孩雙眼血紅，頭上長著一對貓一樣的耳朵，身後還有一隻長長"
                                + "的毛尾巴。原來這就是魔王的女兒，勇者殺死魔王，魔王的女兒"
                                + "也因魔王的魔力暴走兒失去記憶，勇士不認殺死這可愛的女孩就"
                                + "把她帶了出來。隨行的大祭司看到女孩決定要殺死她，因為女孩的"
                                + "記憶雖然無法再回覆，但畢竟是魔王的孩子，可是勇者一再阻攔。"
                                + "最終大家達成共識以一年為限，"
                                + "大祭司施法給女孩製造一些虛假的記憶，勇者自然就"
                                + "成為了女孩的父親：奧尼歐，勇者要在這一年的時間裡教導女孩，一年"
                                + "以後看女孩的表現再做定奪。" + "（本游戏由share.example分享）", small, 220, 170, 10, 70, 170 / (small.getHeight() + 2), 12, " ,.?!");

                    } else {
                        // Day 7 opens on Sunday's choice, the other days on the week's plan.
                        if (session.weekday == 7) {
                            session.phase = 2;
                        } else {
                            session.phase = 1;
                        }
                        session.loadDialogueImages();
                        session.loadSceneBackground();
                        session.loadCharacter(session.backgroundIndex);
                    }
                    break;
                default:

            }
        } else {
            // One tick after reaching 160 the story state begins. loadState has no case for it and
            // only releases images, and the home tune starts if sound was chosen.
            loadProgress = 0;
            state = STATE_STORY;
            loadState();
            if (musicOn) {
                music.load("/home.mid");
                music.play(true);
            }
        }
    }

    private void dialog_keyPressed(int keycode) {
        // In the story state every key goes to the session unchanged from its absolute value.
        session.onKey(keycode);
    }

    private void dialog_Paint(Graphics g) {
        session.paint(g);
    }
    public Thread gamethread;
    public boolean canvasRun;
    public boolean initOk;
    /**
     * Static and filled from getWidth and getHeight in the constructor; most drawing still uses
     * literal 240 and 320.
     */
    public static int screenWidth, screenHeight;
    /**
     * True while a tune is meant to play; only the sound choice screen sets it true.
     */
    public boolean musicOn;
    private final static String PATH_LOGO = "/logo/", PATH_TITLE = "/title/", PATH_GAME = "/game/", PATH_CG = "/cg/";
    private static final int STATE_LOGO = 0;
    private static final int STATE_MUSIC = 1;
    public static final int STATE_TITLE = 2;
    private static final int STATE_HELP = 3;
    private static final int STATE_CG= 4;
    private static final int STATE_ABOUT = 5;
    private static final int STATE_INTRO = 6;
    private static final int STATE_GAME = 7;
    private static final int STATE_STORY = 10;
    public int state;
    public MidiPlayer music;
    public Font small;
    public Image img_logo;
    public Image image_back;
    public Image image_cg;
    /**
     * Record store read by the CG state for its flag and end picture number.
     */
    public RmsStore cgRMS = new RmsStore("RECORD"); // 记录
    /**
     * -1 means no end picture is recorded.
     */
    public int cgNumber = -1;
    // 键码取绝对值后的方向键、确认键与软键
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 3;
    public static final int KEY_RIGHT = 4;
    public static final int KEY_SELECT = 5;
    public static final int KEY_OK = 6;
    private static final int KEY_BACK = 7;
    /**
     * Digit keys compare against their character codes; '2' is 50.
     */
    public final static int KEY_NUM2 = '2';
    public final static int KEY_NUM4 = '4';
    public final static int KEY_NUM5 = '5';
    public final static int KEY_NUM6 = '6';
    public final static int KEY_NUM8 = '8';

    /**
     * Rows of the logo revealed so far; loadState does not reset it.
     */
    private int logo_clipH;
    private int logo_x;
    private int logo_y;
    private int logo_w;
    private int logo_h;
    /**
     * Shared by the logo countdown and the sound screen's bob, which is why each switch between
     * those screens zeroes it.
     */
    public int counter;
    public Image[] img_music;
    public boolean music_down;
    public int menuChoice;
    /**
     * title_keyPressed reads only the lengths of these rows, 6 and 2, to bound menuItem.
     */
    public String[][] menu = {{"开始游戏", "遊戲幫助", "遊戲設置", "CG鑒賞", "關於我們", "退出遊戲"},
            {"新的遊戲", "繼續遊戲"}};
    public Image img_title[], img_menu[], img_bg[];
    /**
     * 0 for the main menu, 1 for the new/continue submenu; it also selects the row of menu.
     */
    public int titleCanvasState;

    public PagedText textView;
    public int menuItem;
    /**
     * 64 x,y pairs for the title background, moved in place on each title paint.
     */
    public int[][] tiles;
    public RippleRenderer ripple;
    /**
     * Set by a submenu choice. While it is true the title paint draws the wipe, which clears it
     * after switching to the intro.
     */
    public boolean update_scene;
    public int wipeFrame;
    /**
     * paintWipe acts only on 0, which leads to the intro.
     */
    public int nextScene;
    public SaveData saveData;
    public Snowfall snowfall;

    /**
     * loadProgress is both the intro step counter and the bar width in pixels, from 0 to 160;
     * loadingDots is the arrow count.
     */
    public int loadProgress, loadingDots;
    /**
     * System time at the start of the latest tick.
     */
    public long time_now;

    /**
     * Created on the first loading tick; run, paint and key handling in the story state all go
     * through it.
     */
    public DialogueText session;
    public Love_MIDlet midlet;
}
