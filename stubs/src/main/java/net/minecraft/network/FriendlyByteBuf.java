// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: a netty buffer with Minecraft's encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import net.minecraft.core.BlockPos;

/**
 * This wraps a ByteBuf, unlike Minecraft's FriendlyByteBuf, which itself extends ByteBuf.
 */
public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	/** writeVarInt */
	public FriendlyByteBuf m_130130_(int value) {
		while ((value & -128) != 0) {
			source.writeByte(value & 127 | 128);
			value >>>= 7;
		}
		source.writeByte(value);
		return this;
	}

	/** readVarInt */
	public int m_130242_() {
		int value = 0, shift = 0;
		byte next;
		do {
			next = source.readByte();
			value |= (next & 127) << shift;
			shift += 7;
			if (shift > 35)
				throw new RuntimeException("VarInt too big");
		} while ((next & 128) == 128);
		return value;
	}

	/** writeUtf */
	public FriendlyByteBuf m_130072_(String text, int maxLength) {
		if (text.length() > maxLength)
			throw new EncoderException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
		// Only the character count is checked. Minecraft also throws when the UTF-8 bytes exceed
		// three times maxLength.
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		m_130130_(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	/** readUtf */
	public String m_130136_(int maxLength) {
		int bytes = m_130242_();
		// A negative length is not rejected here, where Minecraft throws a DecoderException for
		// it.
		if (bytes > maxLength * 3)
			throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 3 + ")");
		String text = source.toString(source.readerIndex(), bytes, StandardCharsets.UTF_8);
		source.readerIndex(source.readerIndex() + bytes);
		if (text.length() > maxLength)
			throw new DecoderException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
		return text;
	}

	/** writeEnum */
	public FriendlyByteBuf m_130068_(Enum<?> value) {
		return m_130130_(value.ordinal());
	}

	/** readEnum */
	public <T extends Enum<T>> T m_130066_(Class<T> type) {
		return type.getEnumConstants()[m_130242_()];
	}

	/** writeUUID */
	public FriendlyByteBuf m_130077_(UUID id) {
		source.writeLong(id.getMostSignificantBits());
		source.writeLong(id.getLeastSignificantBits());
		return this;
	}

	/** readUUID */
	public UUID m_130259_() {
		return new UUID(source.readLong(), source.readLong());
	}

	/** writeBlockPos */
	public FriendlyByteBuf m_130064_(BlockPos pos) {
		source.writeLong(pos.m_121878_());
		return this;
	}

	/** readBlockPos */
	public BlockPos m_130135_() {
		return BlockPos.m_122022_(source.readLong());
	}

	public FriendlyByteBuf writeBoolean(boolean value) {
		source.writeBoolean(value);
		return this;
	}

	public boolean readBoolean() {
		return source.readBoolean();
	}

	public int readerIndex() {
		return source.readerIndex();
	}

	public FriendlyByteBuf readerIndex(int index) {
		source.readerIndex(index);
		return this;
	}

	public boolean release() {
		return source.release();
	}
}
