// Stand-in for Minecraft 1.20.1's BlockPlaceContext: the clicked block if it can be replaced, else the one in front of the face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
	private final BlockPos relativePos;
	private final boolean replaceClicked;

	public BlockPlaceContext(UseOnContext context) {
		super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.hit());
		relativePos = context.m_8083_().m_121945_(context.m_43719_());
		replaceClicked = context.m_43725_().m_8055_(context.m_8083_()).m_247087_();
	}

	@Override
	public BlockPos m_8083_() {
		return replaceClicked ? super.m_8083_() : relativePos;
	}

	/** canPlace */
	public boolean m_7059_() {
		return replaceClicked || m_43725_().m_8055_(m_8083_()).m_247087_();
	}
}
