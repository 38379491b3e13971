/*
 * Parses a binary level script into a list of commands and runs them a step at a time. load()
 * reads either a whole script resource or one entry of a packed resource through readEntry, then
 * decodes type bytes with readCommand until the stream is empty; types 14 and 16 nest child
 * commands inside them. execute() must come after load(): it resumes from pc, passes the shared
 * state and the values table to each command, and reports whether the end was reached.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class ScriptLoader {
	private String	resourcePath;
	private int		entryIndex;
	/**
	 * Created anew by each load(); every command's execute gets this same table, so commands can
	 * share values through it.
	 */
	private Hashtable values = null;
	private Vector commands = null;
	private int pc;								//目前執行到的指令位置
	private GameState state = null;

	/**
	 * Four-byte buffer for readEntry's header reads; it is static, so every loader shares the same
	 * one.
	 */
	private static byte scratch[] = new byte[4];

	public ScriptLoader(String resourcePath, int index, GameState state) {
		this.resourcePath = resourcePath;
		// -1 makes load() read resourcePath as one whole script file; an index of zero or more
		// reads that entry of a packed file through readEntry.
		entryIndex = index;
		this.state = state;
	}

	//關卡指令碼轉譯
	public final boolean load() {
		InputStream is = null;
		DataInputStream dis = null;
		if (entryIndex < 0) {
			is = Engine.getResourceStream(getClass(), resourcePath); //同一JAR內的關卡檔案
			dis = new DataInputStream(is);
		} else {
			byte[] data = readEntry(resourcePath, entryIndex);
			dis = new DataInputStream(new ByteArrayInputStream(data));
		}

		Command cmd = null;
		int type = -1;
		try {
			// The leading short only sizes the Vector; the loop below stops on available(), not on
			// this count.
			int cnt = dis.readShort();
			commands = new Vector(cnt);
			values = new Hashtable();
			while (dis.available() > 0) {
				// readByte is signed, so a stored byte of 200 arrives as -56, matches no case and
				// yields null.
				type = dis.readByte();
				cmd = readCommand(type, dis);
				// A type without a command, such as a closing 17 with no block open, adds nothing
				if (cmd != null) {
					commands.addElement(cmd);
				}
			}
		} catch (Exception e) {
			System.out.println("Build Error: script's type is " + type);
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	// 依指令型別讀取固定欄位，欄位之間以 "/#" 連接；未知型別回傳 null
	private Command readCommand(int type, DataInputStream dis) throws IOException {
		// Fields are joined as text: for type 1 with shorts 3 and 7 the argument becomes "3/#7".
		StringBuffer buf = new StringBuffer();
		Command ret = null;

		switch (type) {
			case 0: {
				buf.append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 1: {
				buf.append(dis.readShort()).append("/#").append(dis.readShort());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 2: {
				buf.append(dis.readByte()).append("/#").append(dis.readShort());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 3: {
				buf.append(dis.readByte()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 4: {
				ret = new SimpleCommand(type, "");
				break;
			}
			case 5: {
				buf.append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 6: {
				buf.append(dis.readShort()).append("/#").append(dis.readUTF()).append("/#").append(dis.readUTF());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 7: {
				buf.append(dis.readShort()).append("/#").append(dis.readByte());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 8: {
				buf.append(dis.readByte()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 9: {
				buf.append(dis.readByte()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 10: {
				// Unlike the other types, this argument ends with a trailing "/#".
				buf.append(dis.readByte()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort()).append("/#");
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 11: {
				buf.append(dis.readByte()).append("/#").append(dis.readShort()).append("/#").append(dis.readUTF());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 12: {
				buf.append(dis.readUTF()).append("/#").append(dis.readShort());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 13: {
				buf.append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 14: { // 讀取子指令，直到遇到未知型別為止
				BlockCommand block = new BlockCommand(type, "");
				ret = block;

				Command child = null;
				// The byte that ends the block, such as 15 or 17, which have no case, is consumed
				// here and reads no fields; a nested 14 or 16 recurses, so each level needs its
				// own ending byte.
				while ((child = readCommand(dis.readByte(), dis)) != null) {
					block.children.addElement(child);
				}
				break;
			}
			case 16: { // 讀取參數後再讀取子指令，直到遇到未知型別為止
				buf.append(dis.readUTF()).append("/#").append(dis.readByte()).append("/#").append(dis.readShort());
				GroupCommand group = new GroupCommand(type, buf.toString());
				ret = group;

				Command child = null;
				while ((child = readCommand(dis.readByte(), dis)) != null) {
					group.children.addElement(child);
				}
				break;
			}
			case 18: {
				buf.append(dis.readByte());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 19: {
				buf.append(dis.readByte());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 20: {
				ret = new SimpleCommand(type, "");
				break;
			}
			case 21: {
				buf.append(dis.readByte());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 22: {
				buf.append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort()).append("/#").append(dis.readShort());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 23: {
				buf.append(dis.readByte());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 24: {
				buf.append(dis.readByte());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 25: {
				buf.append(dis.readShort());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 26: {
				buf.append(dis.readUTF());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 27: {
				buf.append(dis.readUTF());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
			case 28: {
				buf.append(dis.readUTF());
				ret = new SimpleCommand(type, buf.toString());
				break;
			}
		}

		return ret;
	}

	/**
	 * 執行器
	 */
	public final boolean execute() {
		int size = commands.size();
		
		Command cmd = null;
		try {
			int i = pc;
			// A command that returns false stops the loop with pc still on it, so the next call
			// runs that command again; each true moves pc one step on.
			while (i < size && (cmd = (Command)commands.elementAt(i)).execute(state, values)) {
				pc = ++i;
			}
		} catch (Exception e) {
			// On an exception pc is not advanced, so the failing command is tried again on the
			// next call.
			System.out.println("Run Error: script's type is " + cmd.getType());
			e.printStackTrace();

		}

		// True once every command has returned true; an empty script gives true on the first call.
		return pc >= size;
	}
	
	// 以小端序讀取 4 位元組整數
	private static int readInt(byte[] b, int offset, int icount) {
		// Combines b[0] to b[3] with b[3] as the high byte: the bytes 0x10 0 0 0 give 16.
		int value = 0;
		for (int i = 3; i >= 0; i--) {
			value <<= 8;
			value |= (b[i] & 0xFF);
		}
		return value;
	}

	// 讀取打包檔中第 index 個項目：檔頭為項目數與各項目的起始位移
	private static byte[] readEntry(String resPath, int index) {
		int startpos = 0;
		int filelen = 0;
		byte[] data = null;
		InputStream is = null;
		try {
			is = Engine.getResourceStream(ScriptLoader.class, resPath);
			is.read(scratch);
			// Header layout: a four-byte count, then one four-byte offset per entry, all read
			// through the shared scratch buffer.
			int count = readInt(scratch, 0, 4);
			for (int i = 0; i < count; i++) {
				is.read(scratch);
				if (i == index) {//位置
					startpos = readInt(scratch, 0, 4);
				} else if (i == index + 1) {
					// An entry's length is the next entry's offset minus its own: offsets 0 and
					// 120 give entry 0 a length of 120.
					filelen = readInt(scratch, 0, 4) - startpos;//長度
				}
			}
			// skip is relative to the current position, which is already past the count and the
			// offset table, so offsets count from the end of that table.
			is.skip(startpos);
			data = new byte[filelen];
			// A JAR's stream may give a big entry in parts
			new DataInputStream(is).readFully(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

}
