/*
 * Wraps a string into lines that fit a pixel width less a 30-pixel margin, groups the lines into
 * pages of a fixed line count, and draws one page at a time with scroll arrows. layoutText
 * measures text with the given Font, fills lines, derives pageCount and lastPageLines, then calls
 * setPage(1) to fill pageLines. paint draws pageLines and reads currentPage to choose arrows.
 * setPage never updates currentPage, so callers must keep it in step with the page they pass.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PagedText {

    public int width;

    public int height;

    /**
     * Font height plus a 2-pixel gap, set by layoutText and used as the row step in paint.
     */
    public int lineHeight;

    public int x; 

    public int y; 

    public int linesPerPage;

    public int pageCount;

    /**
     * Number of lines on the final page, which setPage uses when asked for page pageCount.
     */
    public int lastPageLines;

    /**
     * One-based; layoutText resets it, and only paint reads it, to decide which arrows to draw.
     */
    public int currentPage = 1; 

    public int lineCount;

    /**
     * Every wrapped line in order; pages are consecutive slices of it.
     */
    public Vector lines; 

    public String[] pageLines;

    public Font font; 

    public final void layoutText(String text, Font font, int width, int height, int x, int y, int linesPerPage, int mode, String breakChars) {
        // Set up basic text layout parameters
        currentPage = 1;
        this.font = font;
        lineHeight = font.getHeight() + 2;
        
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.linesPerPage = linesPerPage;
        lines = new Vector();
        
        String remainingText = text;
        // Length of the previous line, used as the starting guess for the next one
        int lineLength = 1;
        
        // Break text into lines
        try {
            // Each pass removes one line from the front, plus at most one newline that follows it.
            while (!remainingText.equals("")) {
                int lineBreakPos = remainingText.indexOf("\n");
                
                // Check for forced line break
                if (lineBreakPos > 0) {
                    int stringWidth = font.stringWidth(remainingText.substring(0, lineBreakPos));
                    // If the text before the newline is too wide, the forced break is dropped and
                    // the line is wrapped by width instead.
                    if (stringWidth >= width - 30) {
                        lineBreakPos = -1;
                    }
                }
                
                // Find natural break point if no forced break
                if (lineBreakPos == -1) {
                    // When the previous line was longer than what remains and the rest fits, the
                    // rest becomes the final line.
                    if (lineLength > remainingText.length() && font.stringWidth(remainingText) <= width - 30) {
                        lineBreakPos = remainingText.length();
                    } else {
                        // The search starts from the previous line's length, capped one below the
                        // remaining length.
                        int index = Math.min(lineLength, remainingText.length() - 1);
                        String segment = remainingText.substring(0, index);
                        int direction = 1;

                        // Step downward when the starting guess is already too wide, otherwise
                        // upward.
                        if (font.stringWidth(segment) > width - 30) {
                            direction = -1;
                        }
                        
                        if (index < remainingText.length()) {
                            while (true) {
                                String substr1 = remainingText.substring(0, index);
                                String substr2 = remainingText.substring(0, index + 1);
                                
                                int width1 = font.stringWidth(substr1);
                                int width2 = font.stringWidth(substr2);
                                
                                // Stops at the index where the first index characters fit but one
                                // more would not. For example, with width 130 the limit is 100; if
                                // 12 characters measure 96 and 13 measure 104, index 12 is kept.
                                if (width1 > width - 30 || width2 <= width - 30) {
                                    // Reaching the full length ends the search with the whole rest
                                    // as the line.
                                    if ((index += direction) == remainingText.length()) {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        lineBreakPos = index;
                    }

                    // Check for break at specific characters
                    if (!breakChars.equals("") && lineBreakPos < remainingText.length()) {
                        // Scans back from the width break for any break character; the break lands
                        // just after it, so that character ends the line.
                        int breakIndex = lineBreakPos;
                        boolean foundBreak = false;
                        
                        do {
                            String character = remainingText.substring(breakIndex - 1, breakIndex);
                            if (breakChars.indexOf(character) != -1) {
                                foundBreak = true;
                                break;
                            }
                        } while (--breakIndex != 0);
                        
                        if (foundBreak) {
                            lineBreakPos = breakIndex; // Otherwise keep the original position
                        }
                    }
                }

                // Remembered as the starting guess for the next line's search.
                lineLength = lineBreakPos;
                lines.addElement(remainingText.substring(0, lineLength));
                
                // Move to next segment
                if (lineLength == remainingText.length()) {
                    remainingText = "";
                } else {
                    remainingText = remainingText.substring(lineLength);
                    // The newline that ended this line is dropped so it doesn't open the next one.
                    if (remainingText.substring(0, 1).equals("\n")) {
                        remainingText = remainingText.substring(1);
                    }
                }
            }
            
            // Calculate page layout
            lineCount = lines.size();
            // For example, 23 lines at 10 per page give pageCount 3 and lastPageLines 3, while 20
            // lines give 2 full pages.
            if (lineCount > this.linesPerPage) {
                pageCount = lineCount / this.linesPerPage;
                if (lineCount % this.linesPerPage != 0) {
                    pageCount++;
                    lastPageLines = lineCount % this.linesPerPage;
                } else {
                    lastPageLines = this.linesPerPage;
                }
            } else {
                // One page holds all lines; with zero lines it holds none.
                pageCount = 1;
                lastPageLines = lineCount % this.linesPerPage;
                if (lineCount == this.linesPerPage) {
                    lastPageLines = this.linesPerPage;
                }
            }
            
            // Set initial page
            setPage(1);
            
        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving fields as they were when it was
            // thrown.
            System.out.println("getSubsection:" + e);
        }
    }

    /**
     * Pages are one-based; page p starts at lines index (p - 1) * linesPerPage, so page 3 at 10
     * per page starts at index 20. The last page gets lastPageLines entries, others linesPerPage.
     */
    public final void setPage(int page) {
        pageLines = null;
        if (page == pageCount) {
            pageLines = new String[lastPageLines];
            for (int i = 0; i < pageLines.length; i++) {
                pageLines[i] = (String)lines.elementAt((page - 1) * linesPerPage + i);
            }
        } else {
            pageLines = new String[linesPerPage];
            for (int i = 0; i < pageLines.length; i++) {
                pageLines[i] = (String)lines.elementAt((page - 1) * linesPerPage + i);
            }
        }
    }

    // Paint text on graphics context
    public final void paint(Graphics g) {
        g.setFont(font);
        
        // Paint text lines
        if (pageLines != null) {
            // Row i is drawn at y + 5 + i * lineHeight.
            for (int i = 0; i < pageLines.length; i++) {
                // Each line is centred on x + (width - 12) / 2. Style 0 draws no outline, so only
                // the main text is drawn, in colour 0.
                drawStyledString(g, pageLines[i], x + (width - 12) / 2, 
                    y + 5 + i * lineHeight, Graphics.HCENTER | Graphics.TOP, 
                    0x663B15, 0, 0);
            }
        }

        // Paint page markers
        if (pageCount > 1 && currentPage < pageCount) {
            // Down arrow at the bottom edge
            g.setColor(100, 100, 100);
            // Downward triangle with its tip on the bottom edge, spanning x + width - 12 to x +
            // width - 2.
            g.fillTriangle(x + width - 7, y + height, 
                          x + width - 12, y + height - 5, 
                          x + width - 2, y + height - 5);
        }
        
        if (pageCount > 1 && currentPage > 1) {
            // Up arrow at the top edge
            g.setColor(100, 100, 100);
            // Same triangle flipped, tip on the top edge.
            g.fillTriangle(x + width - 7, y, 
                          x + width - 12, y + 5, 
                          x + width - 2, y + 5);
        }
    }

    /**
     * Outline copies are drawn first in outlineColor so the main text in textColor lands on top.
     * Style 1 adds two diagonal copies, style 2 adds all eight one-pixel neighbours, and any other
     * style draws only the main text.
     */
    public static void drawStyledString(Graphics graphics, String text, int x, int y, int anchor, int outlineColor, int textColor, int style) 
    {
        // Draw text outline
        graphics.setColor(outlineColor);
        
        switch(style) 
        {
            case 1: // Shadow
                graphics.drawString(text, x + 1, y + 1, anchor);
                graphics.drawString(text, x - 1, y - 1, anchor);
                break;
                
            case 2: // Full outline
                // Draw text offset in all directions
                graphics.drawString(text, x - 1, y, anchor);
                graphics.drawString(text, x + 1, y, anchor);
                graphics.drawString(text, x - 1, y - 1, anchor);
                graphics.drawString(text, x, y - 1, anchor);
                graphics.drawString(text, x + 1, y - 1, anchor);
                graphics.drawString(text, x - 1, y + 1, anchor);
                graphics.drawString(text, x, y + 1, anchor);
                graphics.drawString(text, x + 1, y + 1, anchor);
                break;
        }
        
        // Draw main text
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }
}
