// Stand-in for Minecraft 1.20.1's LootItemFunctionType: the serializer of a registered loot function.
package net.minecraft.world.level.storage.loot.functions;

public class LootItemFunctionType {
	private final LootItemConditionalFunction.Serializer<? extends LootItemConditionalFunction> serializer;

	public LootItemFunctionType(LootItemConditionalFunction.Serializer<? extends LootItemConditionalFunction> serializer) {
		this.serializer = serializer;
	}

	/** getSerializer */
	public LootItemConditionalFunction.Serializer<? extends LootItemConditionalFunction> m_79331_() {
		return serializer;
	}
}
