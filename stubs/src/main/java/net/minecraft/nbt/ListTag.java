// Stand-in for Minecraft 1.20.1's ListTag: only what the mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
	private final List<Tag> list = new ArrayList<>();
	private byte type;

	@Override
	public byte m_7060_() {
		return TAG_LIST;
	}

	/** getElementType */
	public byte m_7264_() {
		return type;
	}

	@Override
	public ListTag m_6426_() {
		ListTag copy = new ListTag();
		copy.type = type;
		list.forEach(tag -> copy.list.add(tag.m_6426_()));
		return copy;
	}

	private void check(Tag tag) {
		if (tag.m_7060_() == 0)
			throw new UnsupportedOperationException("Can't add end tag to list");
		if (type == 0)
			type = tag.m_7060_();
		else if (type != tag.m_7060_())
			throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
	}

	@Override
	public Tag get(int index) {
		return list.get(index);
	}

	@Override
	public Tag set(int index, Tag tag) {
		check(tag);
		return list.set(index, tag);
	}

	@Override
	public void add(int index, Tag tag) {
		check(tag);
		list.add(index, tag);
	}

	@Override
	public Tag remove(int index) {
		Tag removed = list.remove(index);
		if (list.isEmpty())
			type = 0;
		return removed;
	}

	@Override
	public int size() {
		return list.size();
	}

	/** getCompound: an empty compound when the element is not one */
	public CompoundTag m_128728_(int index) {
		return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
	}

	/** getInt */
	public int m_128763_(int index) {
		// Any numeric element gives its int value in this stub; Minecraft's getInt gives 0 for
		// elements that are not int tags.
		return index >= 0 && index < list.size() && list.get(index) instanceof ValueTag value && value.numeric() ? value.number().intValue() : 0;
	}

	@Override
	public boolean equals(Object other) {
		return this == other || other instanceof ListTag tag && list.equals(tag.list);
	}

	@Override
	public int hashCode() {
		return list.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("[");
		for (Tag tag : list) {
			if (out.length() > 1)
				out.append(',');
			out.append(tag);
		}
		return out.append(']').toString();
	}
}
