/*
 * Keeps level progress in a Hashtable keyed by level name and stores it in private app storage.
 * load must be called first, because it creates the table and remembers the file name that save
 * writes to. Each record is one line of the form name:completed:bestTime:bestMoves, with completed
 * written as 1 or 0; for example, "L1:1:65000:42" is a completed level.
 */
package com.ixvoza.puzzlemagic;

import android.content.Context;
import android.text.TextUtils;

import com.ixvoza.puzzlemagic.graphics.Globals;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

public class RecordStore {

	private Dictionary<String, LevelRecord> records;
	private String fileName;

	public LevelRecord getOrCreateRecord(String name) {

		LevelRecord record = records.get(name);

		// New records are registered here, so a later save writes them even if they are never
		// changed.
		if (record == null) {

			record = new LevelRecord();
			record.name = name;
			records.put(name, record);
		}

		return record;
	}

	public void save() {

		try {

			OutputStreamWriter writer = new OutputStreamWriter(Globals.context.openFileOutput(fileName, Context.MODE_PRIVATE));

			for (Enumeration<LevelRecord> e = records.elements(); e.hasMoreElements(); ) {

				LevelRecord record = e.nextElement();

				// The colon-separated fields are the ones load splits apart, in the same order.
				String s = String.format("%s:%d:%d:%d", record.name, (record.completed ? 1 : 0), record.bestTime, record.bestMoves);

				writer.write(s);
				writer.write("\n");
			}

			writer.flush();
			writer.close();

		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public void load(String recordStoreName) {

		this.fileName = recordStoreName;
		this.records = new Hashtable<String, LevelRecord>();

		try (FileInputStream fis = Globals.context.openFileInput(recordStoreName)) {

			InputStreamReader reader = new InputStreamReader(fis);
			BufferedReader buf = new BufferedReader(reader);
			String line;

			// Reading stops at end of file (null) or at the first blank line. A malformed line
			// throws, which ends the load with only the earlier records kept.
			for (line = buf.readLine(); !TextUtils.isEmpty(line); line = buf.readLine()) {

				String[] tokens = line.split(":");
				LevelRecord record = new LevelRecord();
				record.name = tokens[0];
				record.completed = Integer.parseInt(tokens[1]) == 1;
				record.bestTime = Long.parseLong(tokens[2]);
				record.bestMoves = Long.parseLong(tokens[3]);
				records.put(record.name, record);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
