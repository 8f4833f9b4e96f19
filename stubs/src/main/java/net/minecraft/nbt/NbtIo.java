// Stand-in for Minecraft 1.20.1's NbtIo: reads gzipped binary NBT, as structure files are stored.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class NbtIo {
	/** readCompressed */
	public static CompoundTag m_128939_(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(new GZIPInputStream(in));
		if (data.readByte() != Tag.TAG_COMPOUND)
			throw new IOException("Root tag must be a named compound tag");
		data.readUTF();
		return (CompoundTag) read(data, Tag.TAG_COMPOUND);
	}

	/**
	 * Nesting is read to any depth in this stub; Minecraft throws once compounds or lists nest
	 * deeper than 512.
	 */
	private static Tag read(DataInput in, byte type) throws IOException {
		switch (type) {
		case Tag.TAG_COMPOUND -> {
			CompoundTag compound = new CompoundTag();
			for (byte next = in.readByte(); next != 0; next = in.readByte()) {
				String key = in.readUTF();
				compound.m_128365_(key, read(in, next));
			}
			return compound;
		}
		case Tag.TAG_LIST -> {
			byte element = in.readByte();
			int length = in.readInt();
			ListTag list = new ListTag();
			for (int i = 0; i < length; i++)
				list.add(read(in, element));
			return list;
		}
		case Tag.TAG_STRING -> {
			return ValueTag.of(type, in.readUTF());
		}
		case Tag.TAG_BYTE_ARRAY -> {
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			return ValueTag.of(type, bytes);
		}
		case Tag.TAG_INT_ARRAY, Tag.TAG_LONG_ARRAY -> {
			int length = in.readInt();
			if (type == Tag.TAG_INT_ARRAY) {
				int[] values = new int[length];
				for (int i = 0; i < length; i++)
					values[i] = in.readInt();
				return ValueTag.of(type, values);
			}
			long[] values = new long[length];
			for (int i = 0; i < length; i++)
				values[i] = in.readLong();
			return ValueTag.of(type, values);
		}
		default -> {
			Object value = switch (type) {
			case Tag.TAG_BYTE -> in.readByte();
			case Tag.TAG_SHORT -> in.readShort();
			case Tag.TAG_INT -> in.readInt();
			case Tag.TAG_LONG -> in.readLong();
			case Tag.TAG_FLOAT -> in.readFloat();
			case Tag.TAG_DOUBLE -> in.readDouble();
			default -> throw new IOException("Unknown tag type " + type);
			};
			return ValueTag.of(type, value);
		}
		}
	}

	private NbtIo() {}
}
