/*
 * Each record moves one way: every show lowers repeatTimes through NotifyFinish, and GetNextTime
 * reports 0 once none is left. UnSerial writes and Serial reads the same fields in the same order,
 * so records can follow one another in one stream and be read until Serial returns false.
 */
package com.solletor.cloud.xianyuan;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A scheduled local notification. Times are in ms; repeatTimes is how many times it shows in all.
 */
public class Notify {
	private int id;
	private String title;
	private String desc;
	private String soundPathString;
	private long startTimes;
	private long interval;
	private int repeatTimes;
	private long notifyTime;

	/** Counts one show and returns true when none is left. */
	public boolean NotifyFinish() {
		// Pre-decrement: from 2, the first call leaves 1 and gives false, and the second leaves 0
		// and gives true; from 0 it goes to -1 and gives true.
		return --repeatTimes <= 0;
	}

	public boolean IsNotify(long now) {
		return startTimes <= now;
	}

	/** 0 when no show is left; else the start time, or now when that has passed. */
	public long GetNextTime(long now) {
		if (repeatTimes <= 0) return 0;
		// E.g. with startTimes 5000, now 3000 gives 5000 and now 9000 gives 9000.
		return Math.max(startTimes, now);
	}

	/** Writes one record: every field but notifyTime. */
	public void UnSerial(FileOutputStream fos) throws IOException {
		DataOutputStream out = new DataOutputStream(fos);
		out.writeInt(id);
		// writeUTF throws NullPointerException on null, so the three Strings must be set before
		// writing.
		out.writeUTF(title);
		out.writeUTF(desc);
		out.writeUTF(soundPathString);
		out.writeLong(startTimes);
		out.writeLong(interval);
		out.writeInt(repeatTimes);
		out.flush();
	}

	/** Reads one record back; returns whether a whole one was read. */
	public boolean Serial(FileInputStream fis) {
		DataInputStream in = new DataInputStream(fis);
		// An empty or cut-off stream throws EOFException, an IOException, so false ends the
		// reading; fields read before it keep their new values.
		try {
			id = in.readInt();
			title = in.readUTF();
			desc = in.readUTF();
			soundPathString = in.readUTF();
			startTimes = in.readLong();
			interval = in.readLong();
			repeatTimes = in.readInt();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSoundPathString() {
		return soundPathString;
	}

	public void setSoundPathString(String soundPathString) {
		this.soundPathString = soundPathString;
	}

	public void setStartTimes(long startTimes) {
		this.startTimes = startTimes;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setRepeatTimes(int repeatTimes) {
		this.repeatTimes = repeatTimes;
	}

	public void setNotifyTime(long notifyTime) {
		this.notifyTime = notifyTime;
	}
}
