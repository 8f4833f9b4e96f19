// Stand-in for Minecraft 1.20.1's CompoundTag: only what the mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
	private final Map<String, Tag> tags = new HashMap<>();

	@Override
	public byte m_7060_() {
		return TAG_COMPOUND;
	}

	/** copy: a deep copy */
	@Override
	public CompoundTag m_6426_() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
		return copy;
	}

	/** isEmpty */
	public boolean m_128456_() {
		return tags.isEmpty();
	}

	/** put */
	public Tag m_128365_(String key, Tag tag) {
		if (tag == null)
			throw new NullPointerException("Invalid null NBT value with key " + key);
		return tags.put(key, tag);
	}

	/** putByte */
	public void m_128344_(String key, byte value) {
		tags.put(key, ValueTag.of(TAG_BYTE, value));
	}

	/** putShort */
	public void m_128376_(String key, short value) {
		tags.put(key, ValueTag.of(TAG_SHORT, value));
	}

	/** putInt */
	public void m_128405_(String key, int value) {
		tags.put(key, ValueTag.of(TAG_INT, value));
	}

	/** putLong */
	public void m_128356_(String key, long value) {
		tags.put(key, ValueTag.of(TAG_LONG, value));
	}

	/** putString */
	public void m_128359_(String key, String value) {
		tags.put(key, ValueTag.of(TAG_STRING, value));
	}

	/** putBoolean */
	public void m_128379_(String key, boolean value) {
		m_128344_(key, (byte) (value ? 1 : 0));
	}

	/** putUUID: four ints, most significant first */
	public void m_128362_(String key, UUID id) {
		long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
		tags.put(key, ValueTag.of(TAG_INT_ARRAY, new int[] { (int) (most >> 32), (int) most, (int) (least >> 32), (int) least }));
	}

	/** get */
	public Tag m_128423_(String key) {
		return tags.get(key);
	}

	/** getTagType: 0 when absent */
	public byte m_128435_(String key) {
		Tag tag = tags.get(key);
		return tag == null ? 0 : tag.m_7060_();
	}

	/** contains */
	public boolean m_128441_(String key) {
		return tags.containsKey(key);
	}

	/** contains with a type; 99 means any number */
	public boolean m_128425_(String key, int type) {
		int actual = m_128435_(key);
		return actual == type || type == 99 && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
	}

	/** hasUUID */
	public boolean m_128403_(String key) {
		Tag tag = tags.get(key);
		return tag instanceof ValueTag value && value.type == TAG_INT_ARRAY && ((int[]) value.value).length == 4;
	}

	/** remove */
	public void m_128473_(String key) {
		tags.remove(key);
	}

	private Number number(String key) {
		return tags.get(key) instanceof ValueTag value && value.numeric() ? value.number() : 0;
	}

	/** getByte */
	public byte m_128445_(String key) {
		return number(key).byteValue();
	}

	/** getInt */
	public int m_128451_(String key) {
		return number(key).intValue();
	}

	/** getLong */
	public long m_128454_(String key) {
		return number(key).longValue();
	}

	/** getBoolean */
	public boolean m_128471_(String key) {
		return m_128445_(key) != 0;
	}

	/** getString: "" when absent or not a string */
	public String m_128461_(String key) {
		return tags.get(key) instanceof ValueTag value && value.type == TAG_STRING ? (String) value.value : "";
	}

	/** getIntArray */
	public int[] m_128465_(String key) {
		return tags.get(key) instanceof ValueTag value && value.type == TAG_INT_ARRAY ? (int[]) value.value : new int[0];
	}

	/** getUUID */
	public UUID m_128342_(String key) {
		int[] parts = m_128465_(key);
		if (parts.length != 4)
			throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + parts.length + ".");
		return new UUID((long) parts[0] << 32 | parts[1] & 0xFFFFFFFFL, (long) parts[2] << 32 | parts[3] & 0xFFFFFFFFL);
	}

	/** getCompound: a detached empty compound when absent */
	public CompoundTag m_128469_(String key) {
		return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
	}

	/** getList: an empty list when absent or of another element type */
	public ListTag m_128437_(String key, int type) {
		if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type))
			return list;
		return new ListTag();
	}

	/** merge: copies the other compound in, merging nested compounds */
	public CompoundTag m_128391_(CompoundTag other) {
		other.tags.forEach((key, tag) -> {
			if (tag instanceof CompoundTag nested && tags.get(key) instanceof CompoundTag mine)
				mine.m_128391_(nested);
			else
				tags.put(key, tag.m_6426_());
		});
		return this;
	}

	@Override
	public boolean equals(Object other) {
		return this == other || other instanceof CompoundTag tag && tags.equals(tag.tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		List<String> keys = new ArrayList<>(tags.keySet());
		Collections.sort(keys);
		StringBuilder out = new StringBuilder("{");
		for (String key : keys) {
			if (out.length() > 1)
				out.append(',');
			out.append(ValueTag.key(key)).append(':').append(tags.get(key));
		}
		return out.append('}').toString();
	}
}
