// Stand-in for Minecraft 1.20.1's LootContext: the parameters and the random of one loot roll.
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
	private final LootParams params;
	private final RandomSource random;

	public LootContext(LootParams params, RandomSource random) {
		this.params = params;
		this.random = random;
	}

	/** getParamOrNull */
	@Nullable
	public <T> T m_78953_(LootContextParam<T> param) {
		return params.get(param);
	}

	/** getRandom */
	public RandomSource m_230907_() {
		return random;
	}
}
