/*
 * Starts the game and lets the player reach the GameCanvas only after a subscription check chosen
 * by the TYPE application property. With TCC, a background thread reads a two-byte RMS record; if
 * the game is not already unlocked, it asks a server for an auth URL and then for a status code.
 * With FET, the thread compares the device date with a DL_DATE property. Both paths write the
 * outcome back to record 1 of the "check" store, then show the game or leave the check form with
 * quit, retry or subscription commands. commandAction handles those commands, and retry runs the
 * same thread body again.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Love_MIDlet extends MIDlet implements CommandListener, Runnable {

    public GameCanvas game;
    public Display display;
    public Command backCommand;
    public Form returnForm;
    public Form moreForm;
    public Command exitCommand = new Command("離開", Command.EXIT, 1);
    public int mode; //標記是甚麼形式的防盜
    private static final Command retryCommand = new Command("重試", Command.OK, 1);
    private static final Command cancelCommand = new Command("取消", Command.CANCEL, 1);
    private static final Command quitCommand = new Command("離開", Command.EXIT, 1);
    private static final Command goSubscriptionCommand = new Command("去月租網", Command.EXIT, 1);
    /**
     * Set once a check passes, so a later startApp call goes straight to the game in the TCC and
     * FET branches instead of checking again.
     */
    private boolean loaded;
    /**
     * Set by the cancel command; run reads it only after its network calls return, so a cancelled
     * check does not unlock the game.
     */
    private boolean cancelled;
    /**
     * Filled by verifyUrl with the auth URL on success or the server's msg text on failure; run
     * passes it to queryStatus or shows it as the status.
     */
    private String result;
    private Form checkForm;
    /**
     * Static and shared by the check form, run and showError; each path that reports progress or
     * failure rewrites its text.
     */
    public static StringItem statusItem = new StringItem("", "");
    /**
     * Raw body of the last non-null queryStatus response; run shows it on the check form when a
     * check fails.
     */
    public String lastResponse;
    public RecordStore recordStore;
    public static StringBuffer logBuffer = new StringBuffer();
    public String dlDate;
    public Calendar calendar;

    public Love_MIDlet() {
        moreForm = new Form("More Fun Game!");
        moreForm.addCommand(new Command("確定", Command.OK, 1));
        moreForm.addCommand(exitCommand);
        moreForm.setCommandListener(this);
        checkForm = new Form("檢查月租");
        lastResponse = "";
        recordStore = null;
        dlDate = "";
        // Captured once here and never refreshed, so isSubscriptionValid compares against the time
        // the MIDlet was constructed.
        calendar = Calendar.getInstance();

        display = Display.getDisplay(this);
        game = new GameCanvas(this);
    }

    public void startApp() {
        // A missing TYPE shows the game with no check at all, while an unrecognised value returns
        // without setting any screen.
        String s = this.getAppProperty("TYPE");
        if (s != null) {
            if (s.equals("TCC")) {
                mode = 1;
                System.out.println("1");
                // Skips the check when an earlier run in this session already unlocked the game,
                // for example when startApp is called again after a pause.
                if (loaded) {
                    showScreen(game);
                    return;
                }
            } else if (s.equals("FET")) {
                mode = 2;
                if (loaded) {
                    showScreen(game);
                    System.out.println("2");
                    return;
                }
            } else {
                // 其他形式不處理
                return;
            }
            // Every start that reaches here adds the cancel command and appends statusItem to the
            // form again.
            checkForm.addCommand(cancelCommand);
            checkForm.setCommandListener(this);
            this.getAppProperty("URL_WAP");
            statusItem.setText("連接月租伺服機中...");
            checkForm.append(statusItem);
            Display.getDisplay(this).setCurrent(checkForm);

            // Runs the check on its own thread so that blocking RMS and network work, and any
            // network permission prompt, stay off the UI callback thread.
            Thread thread = new Thread(this);
            thread.start();
            if (mode == 2) {
                System.out.println("2");
            }
        } else {
            showScreen(game);
        }
    }

    /**
     * Performs the check for the current mode. A non-empty demo property skips it entirely and
     * leaves the check form on screen.
     */
    public void run() {
        // cb becomes byte 1 of the saved record (1 means unlocked), and v + 1 becomes byte 0, so v
        // = -1 stores 0.
        int cb = 0;
        int v = -1;
        String d = this.getAppProperty("demo");
        System.out.println("d--" + d);
        byte[] ba;
        if (d != null && !d.equals("")) {
            return;
        }
        try {
            if (mode == 1) //移動網路防盜
            {
                // Record 1 holds [v + 1, cb]. A new store gets a zeroed record so that
                // getRecord(1) succeeds on the first launch, since RMS record IDs start at 1.
                recordStore = RecordStore.openRecordStore("check", true);
                if (recordStore.getNumRecords() == 0) {
                    // There is no record yet, create one
                    recordStore.addRecord(new byte[2], 0, 2);
                }
                ba = recordStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(ba);
                int tmp0 = bais.read();
                int tmp1 = bais.read();
                v = tmp0;
                // Both bytes non-zero means an earlier check passed. Stored counters 1, 2 and 3
                // are saved back as 2, 3 and 4. A stored 4 sets v to -1 and saves 0, so the next
                // launch fails this test and asks the server again.
                if (tmp1 != 0 && tmp0 != 0) {
                    cb = 1;
                    if (v >= 4) {
                        v = -1;
                    }
                    loaded = true;
                    showScreen(game);
                } else {
                    try {
                        String status;

                        // verifyUrl fetches URL_CHECK with the gameid appended. On success, result
                        // holds the auth URL, which queryStatus fetches for a retcode; otherwise
                        // result holds the server message, or null if it was never set.
                        if (this.verifyUrl(this.getAppProperty("URL_CHECK"))) {
                            status = this.queryStatus(result);
                        } else if (result == null) {
                            status = "FAILED";
                        } else {
                            status = result;
                        }
                        // Checked after the network calls have finished, so a reply that arrives
                        // after the player cancels cannot unlock the game.
                        if (this.cancelled) {
                            v = -1;
                        } else if (status == "OK") {
                            cb = 1;
                            loaded = true;
                            showScreen(game);
                        } else if (status == "FAILED") {
                            statusItem.setText("伺服機暫時無法連線");
                            // The raw server response replaces the message set on the line above,
                            // so the form shows the server's own text.
                            statusItem.setText(lastResponse);
                            v = -1;
                            checkForm.removeCommand(cancelCommand);
                            checkForm.addCommand(quitCommand);
                            checkForm.addCommand(retryCommand);
                            checkForm.addCommand(goSubscriptionCommand);
                        } else {
                            v = -1;
                            statusItem.setText(status);
                            statusItem.setText(lastResponse);
                            checkForm.removeCommand(cancelCommand);
                            checkForm.addCommand(quitCommand);
                            checkForm.addCommand(goSubscriptionCommand);
                        }
                    } catch (IOException e) {
                        // Both failure kinds leave cb at 0, so saveState below records the game as
                        // still locked and offers quit and retry.
                        this.showError(statusItem.getText()
                                + "\n" + e.toString()
                                + "\n" + logBuffer.toString());
                    } catch (SecurityException e) {
                        this.showError("請玩家允許這程式使用網路!");
                    }
                }
                // Saves the counter and unlock flag and closes the store, for unlocked, refused
                // and failed checks alike.
                saveState(v, cb);
            } else if (mode == 2) //依下載日期防盜
            {
                // In this mode record 1 is three bytes: a launch counter, a validity flag and a
                // state, where state 2 means a date check has already failed.
                recordStore = RecordStore.openRecordStore("check", true);
                if (recordStore.getNumRecords() == 0) {
                    // There is no record yet, create one
                    recordStore.addRecord(new byte[3], 0, 3);
                }
                ba = recordStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(ba);
                int tmp0 = bais.read();
                // The validity byte is read past because only the counter and the state decide
                // what happens next.
                bais.read();
                int tmp2 = bais.read();
                String status = "OK";
                // Once state 2 is stored, every later launch fails here without checking the date
                // again, because this branch does not rewrite the record.
                if (tmp2 == 2)//服務中斷
                {
                    status = "FAILED";
                } else {
                    if (this.isSubscriptionValid() == 0) //declaration not valid
                    {
                        // Writes the stored counter plus one, so a stored 255 wraps to 0 when cast
                        // to a byte.
                        this.saveStateFull(tmp0, 0, 2);
                        status = "FAILED";
                    } else //    declaration valid
                    {
                        this.saveStateFull(tmp0, 1, 1);
                        status = "OK";
                    }
                }
                if (status.equals("FAILED")) {
                    statusItem.setText(lastResponse);
                    checkForm.removeCommand(cancelCommand);
                    checkForm.addCommand(quitCommand);
                    checkForm.addCommand(goSubscriptionCommand);
                } else {
                    loaded = true;
                    showScreen(game);
                }
            }
        } catch (RecordStoreException rse) {
            // Any record store failure closes the store and ends the thread without a message,
            // leaving whatever screen is current.
            if (recordStore != null) {// close recordstore
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException ignore) {
                }
            }
        }
    }
    
    public void pauseApp() {
        
    }
    
    public void destroyApp(boolean unconditional) {
        
    }
    
    public void commandAction(Command c, Displayable d) {
        
        // The back command on returnForm drops both references before returning to the game.
        if (d == returnForm && c == backCommand) {
            backCommand = null;
            returnForm = null;
            showScreen(game);
        } else if (d == moreForm) {
            if (c == exitCommand) {
                exitApp();
            } else {
                // Any non-exit command on moreForm asks the platform to open a fixed page and then
                // exits; if the request throws, the app stays open.
                try {
                    platformRequest("http://fungames.example");
                    exitApp();
                } catch (Exception e) {
                    System.out.println("URL not found");
                }
            }
        } else if (d == checkForm) {
            if (c == cancelCommand) {
                // Sets the flag before exiting so that a check thread still running sees it and
                // does not unlock the game.
                cancelled = true;
                exitApp();
            } else if (c == quitCommand) {
                exitApp();
            } else if (c == retryCommand) {
                // Puts the form back into its in-progress state and starts a new thread that runs
                // the whole check from the beginning.
                checkForm.removeCommand(quitCommand);
                checkForm.removeCommand(retryCommand);
                checkForm.removeCommand(goSubscriptionCommand);
                checkForm.addCommand(cancelCommand);
                statusItem.setText("連接月租伺服機中...");
                new Thread(this).start();
            } else if (c == goSubscriptionCommand) {
                try {
                    platformRequest(getAppProperty("URL_WAP"));
                } catch (Exception e) {
                    System.out.println("URL not found");
                }
                // Exits even when the platform request fails.
                exitApp();
            }
        }
    }
    
    /**
     * Writes [i + 1, j] over record 1 and closes the store, so recordStore must be reopened before
     * any further use.
     */
    private void saveState(int i, int j) throws RecordStoreException {
        byte[] ba = new byte[2];
        ba[0] = (byte) (i + 1);
        ba[1] = (byte) j;
        recordStore.setRecord(1, ba, 0, ba.length);
        recordStore.closeRecordStore();
    }
    
    /**
     * Fetches authURL and maps the digit after "retcode=" to a status. A 1 gives "OK", while 0, 2
     * and 9 give messages. Any other digit, or a response without "retcode=", returns the whole
     * response.
     */
    public final String queryStatus(String authURL) throws IOException {
        String response;
        int myURLindex = authURL.indexOf("?");
        String queryString = authURL;
        authURL.substring(0, myURLindex);
        
        HttpClient httpClient = new HttpClient();
        System.out.println("authur=" + queryString);
        response = httpClient.fetch(queryString);
        
        if (response == null) {
            return "FAILED";
        }
        
        int retcode = response.indexOf("retcode=");
        this.lastResponse = response;
        if (retcode == -1) {
            return response;
        }
        
        // Only one character is parsed, so "retcode=12" reads as 1, and a non-digit there throws
        // NumberFormatException.
        int value = Integer.parseInt(response.substring(retcode + 8,
                retcode + 9));
        System.out.println("value=" + value);
        switch (value) {
            case 0:
                response = "使用者尚未申請服務";
                break;
            case 1:
                response = "OK";
                break;
            case 2:
                response = "您使用的瀏覽器不支援";
                break;
            case 9:
                response = "伺服機不明錯誤";
                break;
        }
        
        return response;
    }
    
    /**
     * Requests checkurl with "?gameid=" appended and reads semicolon-terminated fields. If return=
     * is 0, the auth= value goes into the field result and the method returns true; for any other
     * code, the msg= value goes there and it returns false.
     */
    private boolean verifyUrl(String checkurl) throws IOException {
        // This local shadows the field of the same name, so writes to the field go through
        // this.result.
        String result = "";
        String osVersion;
        try {
            HttpClient httpClient = new HttpClient();
            osVersion = null;
            
            System.out
                    .println("URL=" + checkurl + "?gameid="
                    + this.getAppProperty("gameid"));
            result = httpClient.fetch(checkurl + "?gameid="
                    + this.getAppProperty("gameid"));
            System.out.println("result= " + result);
        } catch (Exception e) {
            System.out.println("exception");
        }
        int index_val = result.indexOf("return=") + 7;
        String codestr = result.substring(index_val, result.indexOf(";",
                index_val));
        // The code must fit a signed byte, -128 to 127, or parseByte throws NumberFormatException.
        byte mycode = Byte.parseByte(codestr);
        System.out.println("code=" + mycode);
        if (mycode == 0) {
            index_val = result.indexOf("auth=") + 5;
            this.result = result.substring(index_val, result.indexOf(";", index_val));
            index_val = result.indexOf("wap=") + 4;
            codestr = result.substring(index_val, result.indexOf(";",
                    index_val));
            System.out.print("checkurl=" + this.result + '\n');
            return true;
        } else {
            index_val = result.indexOf("msg=") + 4;
            this.result = result.substring(index_val, result.indexOf(";", index_val));
        }
        return false;
    }
    
    /**
     * Shows the error in place of the status and swaps cancel for quit and retry; unlike a refused
     * check, it does not offer the subscription command.
     */
    private void showError(String error) {
        statusItem.setText(error);
        checkForm.removeCommand(cancelCommand);
        checkForm.addCommand(quitCommand);
        checkForm.addCommand(retryCommand);
    }
    
    /**
     * Same as saveState but writes three bytes, [i + 1, j, k], which is the layout used by the
     * date mode.
     */
    private void saveStateFull(int i, int j, int k) throws RecordStoreException {
        byte[] ba = new byte[3];
        ba[0] = (byte) (i + 1);
        ba[1] = (byte) j;
        ba[2] = (byte) k;
        recordStore.setRecord(1, ba, 0, ba.length);
        recordStore.closeRecordStore();
    }
    
    /**
     * Returns 1 when the current date is no more than 31 counted days after DL_DATE (yyyymmdd),
     * and 0 otherwise. Dates are counted as 365 days per year and 31 days per month, so going from
     * day 30 of one month to day 1 of the next counts as 31 + 1 - 30 = 2 days.
     */
    public final int isSubscriptionValid() {
        int yy = 0;
        int mm = 0;
        int dd = 0;
        
        // parse DL_DATE
        dlDate = this.getAppProperty("DL_DATE");
        yy = Integer.parseInt(dlDate.substring(0, 4));
        mm = Integer.parseInt(dlDate.substring(4, 6));
        dd = Integer.parseInt(dlDate.substring(6, 8));
        
        System.out.println(yy + "/" + mm + "/" + dd);
        // get current date
        
        int cyy = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 matches the 1-based month parsed from DL_DATE.
        int cmm = calendar.get(Calendar.MONTH) + 1;
        int cdd = calendar.get(Calendar.DATE);
        // A device year before 2000 always counts as invalid.
        if (cyy < 2000) {
            return 0;
        } else {
            int currDay = ((cyy - 2000) * 365) + cmm * 31 + cdd;
            int downloadDay = ((yy - 2000) * 365) + mm * 31 + dd;
            
            if (currDay < downloadDay) {
                return 0;
            } else {
                if ((currDay - downloadDay) > 31) {
                    return 0;
                }
            }
        }
        return 1;
    }
    
    public final void showScreen(Displayable displayable) {
        // Every screen change in this class goes through here, including those made from the check
        // thread.
        display.setCurrent(displayable);
    }
    
    public final void exitApp() {
        // notifyDestroyed tells the application manager the MIDlet has ended, and the manager does
        // not then call destroyApp itself, so it is called here first.
        destroyApp(true);
        notifyDestroyed();
    }
}
