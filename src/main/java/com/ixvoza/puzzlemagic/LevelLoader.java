/*
 * Reads level definitions from an app asset into a list of LevelData, each with a 12-by-10 grid of
 * tile codes that Board.fromLevel reads. loadLevels parses "Level:" blocks with a character grid,
 * and loadLevelsIni parses "[Level]" sections whose rows are run-length encoded. Both pad short
 * grids with empty rows, fill the empty cells connected to pieces or platforms with code 1, and
 * keep only levels not flagged disabled. A parse error is printed and ends loading, keeping the
 * levels read so far; each call replaces the previous list.
 */
package com.ixvoza.puzzlemagic;

import android.text.TextUtils;
import android.util.Log;

import com.ixvoza.puzzlemagic.graphics.Globals;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LevelLoader {

    private List<LevelData> levels;

    /**
     * Each cell holding neither 1, 2 nor -1 seeds a fill into its four neighbours. Empty cells
     * joined to a piece or platform through other empty cells become 1, while isolated ones stay
     * -1.
     */
    private void markOutsideCells(LevelData level) {
        for (int i = 0; i < 12; i++)
            for (int j = 0; j < 10; j++) {
                int v = level.grid[i][j];
                 if (v != 1 && v != 2 && v != -1) {
                     fillOutside(level, j + 1, i);
                     fillOutside(level, j - 1, i);
                     fillOutside(level, j, i - 1);
                     fillOutside(level, j, i + 1);
                 }
            }
    }

    /**
     * Only -1 cells inside the board change, and the change to 1 happens before recursing, so each
     * cell is filled once. Blank tiles (2) bound the region.
     */
    private void fillOutside(LevelData level, int x, int y) {
        if (x >= 0 && x < 10 && y >= 0 && y < 12 && level.grid[y][x] == -1) {
            level.grid[y][x] = 1;
            fillOutside(level, x - 1, y);
            fillOutside(level, x + 1, y);
            fillOutside(level, x, y - 1);
            fillOutside(level, x, y + 1);
        }
    }

    private int[] newEmptyRow(int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++)
            result[i] = -1;
        return result;
    }

    // Public

    public LevelLoader() { }

    /**
     * Returns -1 for an empty list. A load call must come first, since only a load call creates
     * the list.
     */
    public int getLastIndex() {
        return (levels.size() - 1);
    }

    public LevelData getLevel(int index) {
        if (index < 0 || index >= levels.size()) return null;
        return levels.get(index);
    }

    /**
     * Expects Level:, then optional Disabled: and Background:, then Password: and Time:, each
     * value read as the text after the first colon. A missing required header ends loading. Grid
     * lines follow until a blank line.
     */
    public void loadLevels(String fileName) {
        levels = new ArrayList<LevelData>();
        try (InputStream stream = Globals.context.getAssets().open(fileName)) {
            InputStreamReader streamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(streamReader);
            String text = reader.readLine();
            int count = 0;
            while (true) {
                LevelData level = new LevelData();
                // The index counts every block read, including disabled ones, so it can differ
                // from the block's position in the list.
                level.index = (count++);
                if (TextUtils.isEmpty(text) || !text.startsWith("Level")) break;
                level.name = text.split(":")[1].trim();
                text = reader.readLine();
                if (text.startsWith("Disabled")) {
                    level.disabled = (text.split(":")[1].trim().equals("1"));
                    text = reader.readLine();
                }
                if (text.startsWith("Background")) {
                    level.background = text.split(":")[1].trim();
                    text = reader.readLine();
                }
                if (TextUtils.isEmpty(text) || !text.startsWith("Password")) break;
                level.password = text.split(":")[1].trim();
                text = reader.readLine();
                if (TextUtils.isEmpty(text) || !text.startsWith("Time")) break;
                level.time = text.split(":")[1].trim();
                ArrayList<int[]> data = new ArrayList<int[]>();
                while (true) {
                    text = reader.readLine();
                    if (TextUtils.isEmpty(text)) break;
                    int[] row = newEmptyRow(10);
                    data.add(row);
                    // Only even character positions are read, so "E G" fills columns 0 and 1. A
                    // short line leaves the later columns at -1, and an unknown character is
                    // logged and left at -1.
                    for (int i = 0; i < 10; i++) {
                        row[i] = -1;
                        if (text.length() <= (i*2)) break;
                        char c = text.charAt(i*2);
                        switch (c) {
                            case ' ': row[i] = -1; break;
                            case '-': row[i] = 2; break;
                            case 'E': row[i] = 3; break;
                            case 'G': row[i] = 4; break;
                            case 'X': row[i] = 5; break;
                            case 'B': row[i] = 6; break;
                            case 'P': row[i] = 7; break;
                            case 'C': row[i] = 8; break;
                            case 'D': row[i] = 9; break;
                            case 'T': row[i] = 10; break;
                            // Any platform character marks the level disabled, so levels with
                            // platforms are never added by this loader.
                            case '~': row[i] = 11; level.disabled = true; break;
                            case '|': row[i] = 12; level.disabled = true; break;
                            default:
                                Log.e("GRID", "Unknown char: "+c+" at '"+text+"'");
                        }
                    }
                }
                // Adds empty rows alternately at the bottom and the top, centring the grid with
                // the odd row at the bottom: 9 rows gain one row on top and two below.
                while (data.size() < 12) {
                    data.add(newEmptyRow(10));
                    if (data.size() < 12)
                        data.add(0, newEmptyRow(10));
                }
                level.grid = new int[12][];
                for (int i = 0; i < 12; i++)
                    level.grid[i] = data.get(i);
                if (!level.disabled) {
                    markOutsideCells(level);
                    // Numbered by enabled levels only, so the first level kept is "PROBLEM 1".
                    level.title = String.format("PROBLEM %d", (levels.size() + 1));
                    levels.add(level);
                }
                text = reader.readLine();
                // Skips blank separator lines before the next header.
                while (TextUtils.isEmpty(text.trim())) {
                    text = reader.readLine();
                    if (text == null)
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After a "[Level]" line, takes the rows value after "=" on the next line and skips one line.
     * It then takes the title after "=" on the following line, upper-cased. The name is the
     * 1-based count of the block in the file.
     */
    public void loadLevelsIni(String fileName) {
        levels = new ArrayList<LevelData>();
        try (InputStream stream = Globals.context.getAssets().open(fileName)) {
            InputStreamReader streamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(streamReader);
            int count = 0;
            String text = reader.readLine();
            while (text != null) {
                if (!TextUtils.isEmpty(text) && text.startsWith("[Level]")) {
                    LevelData level = new LevelData();
                    level.index = (count++);
                    level.name = Integer.toString(count);
                    text = reader.readLine();
                    String[] data = text.split("=")[1].split("/");
                    text = reader.readLine();
                    text = reader.readLine();
                    level.title = text.split("=")[1].toUpperCase();
                    List<int[]> rows = new ArrayList<int[]>();
                    for (String line : data) {
                        int[] row = newEmptyRow(10);
                        rows.add(row);
                        int column = 0;
                        text = "";
                        // Each row is a run of tokens. A decimal number writes that many blank
                        // tiles (2), each '~' writes an empty cell (-1), and the letters a to i
                        // write the codes 3 to 11. So "3a~~b" gives 2, 2, 2, 3, -1, -1, 4, and the
                        // last three columns stay -1.
                        for (int i = 0; i < line.length();) {
                            while (i < line.length() && line.charAt(i) >= '0' && line.charAt(i) <= '9')
                                text += line.charAt(i++);
                            if (text.length() != 0) {
                                for (int j = 0, k = Integer.parseInt(text); j < k; j++, column++)
                                    row[column] = 2;
                                text = "";
                            }
                            while (i < line.length() && line.charAt(i) == '~') {
                                row[column++] = -1;
                                i++;
                            }
                            if (i < line.length() && !(line.charAt(i) >= '0' && line.charAt(i) <= '9')) {
                                switch (line.charAt(i)) {
                                    case 'a': row[column++] = 3; break;
                                    case 'b': row[column++] = 4; break;
                                    case 'c': row[column++] = 5; break;
                                    case 'd': row[column++] = 6; break;
                                    case 'e': row[column++] = 7; break;
                                    case 'f': row[column++] = 8; break;
                                    case 'g': row[column++] = 9; break;
                                    case 'h': row[column++] = 10; break;
                                    case 'i': row[column++] = 11; break;
                                    default:
                                        // An unknown character is skipped by the increment below.
                                        break;
                                }
                                i++;
                            }
                        }
                    }
                    while (rows.size() < 12) {
                        rows.add(newEmptyRow(10));
                        if (rows.size() < 12)
                            rows.add(0, newEmptyRow(10));
                    }
                    level.grid = new int[12][];
                    for (int i = 0; i < 12; i++)
                        level.grid[i] = rows.get(i);
                    if (!level.disabled) {
                        markOutsideCells(level);
                        levels.add(level);
                    }
                    text = reader.readLine();
                    while (TextUtils.isEmpty(text.trim())) {
                        text = reader.readLine();
                        if (text == null)
                            break;
                    }
                } else text = reader.readLine();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
