// The stand-in host's JEI part: runs the @JeiPlugin classes in JEI's order, keeps what they registered and lays out and draws a recipe as JEI shows it.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class HostJei implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IGuiHandlerRegistration, IJeiHelpers, IGuiHelper {
	private final List<IRecipeCategory<?>> categories = new ArrayList<>();
	private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
	private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

	private HostJei() {
	}

	/** Constructs the @JeiPlugin classes among the given ones and calls them as JEI does: categories, recipes, catalysts, then GUI handlers. */
	public static HostJei run(List<Class<?>> classes) {
		List<IModPlugin> plugins = new ArrayList<>();
		for (Class<?> type : classes)
			if (type.isAnnotationPresent(JeiPlugin.class))
				try {
					plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("JEI plugin " + type.getName() + " cannot be constructed", e);
				}
		HostJei jei = new HostJei();
		plugins.forEach(plugin -> plugin.registerCategories(jei));
		plugins.forEach(plugin -> plugin.registerRecipes(jei));
		plugins.forEach(plugin -> plugin.registerRecipeCatalysts(jei));
		plugins.forEach(plugin -> plugin.registerGuiHandlers(jei));
		return jei;
	}

	/** The registered categories, in order. */
	public List<IRecipeCategory<?>> categories() {
		return categories;
	}

	/** The registered recipes by type, in order. */
	public Map<RecipeType<?>, List<Object>> recipes() {
		return recipes;
	}

	/** The catalysts by type, in order. */
	public Map<RecipeType<?>, List<ItemStack>> catalysts() {
		return catalysts;
	}

	@Override
	public IJeiHelpers getJeiHelpers() {
		return this;
	}

	@Override
	public IGuiHelper getGuiHelper() {
		return this;
	}

	@Override
	public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
		categories.addAll(List.of(recipeCategories));
	}

	@Override
	public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
		recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(added);
	}

	@Override
	public void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes) {
		for (RecipeType<?> type : recipeTypes)
			catalysts.computeIfAbsent(type, key -> new ArrayList<>()).add(new ItemStack(ingredient));
	}

	@Override
	public IDrawable createDrawableItemStack(ItemStack stack) {
		ItemStack shown = stack.m_41777_();
		return (graphics, x, y) -> graphics.m_280480_(shown, x, y);
	}

	@Override
	public IDrawable createBlankDrawable(int width, int height) {
		return (graphics, x, y) -> {
		};
	}

	/** Lays out a recipe of the category with no focus, adds its extras and draws it: the background, each slot's first ingredient, then what the category draws over them. */
	public static <T> Layout show(IRecipeCategory<T> category, T recipe) {
		Layout layout = new Layout();
		IFocusGroup none = new IFocusGroup() {
		};
		category.setRecipe(layout, recipe, none);
		category.createRecipeExtras(layout, recipe, none);
		if (category.getBackground() != null)
			category.getBackground().draw(layout.graphics, 0, 0);
		for (Slot slot : layout.slots)
			if (!slot.stacks.isEmpty())
				layout.graphics.m_280480_(slot.stacks.get(0), slot.x, slot.y);
		category.draw(recipe, layout, layout.graphics, 0, 0);
		return layout;
	}

	/** A shown recipe: its slots, its animated arrows and what was drawn. */
	public static final class Layout implements IRecipeLayoutBuilder, IRecipeExtrasBuilder, IRecipeSlotsView {
		public final List<Slot> slots = new ArrayList<>();
		public final List<Arrow> arrows = new ArrayList<>();
		public final GuiGraphics graphics = new GuiGraphics();

		@Override
		public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
			Slot slot = new Slot(role, x, y);
			slots.add(slot);
			return slot;
		}

		@Override
		public IPlaceable<?> addAnimatedRecipeArrow(int ticksPerCycle) {
			Arrow arrow = new Arrow(ticksPerCycle);
			arrows.add(arrow);
			return arrow;
		}
	}

	/** A slot: its role, position, ingredients and tooltip callbacks. */
	public static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
		public final RecipeIngredientRole role;
		public final int x, y;
		public final List<ItemStack> stacks = new ArrayList<>();
		private final List<IRecipeSlotTooltipCallback> callbacks = new ArrayList<>();

		Slot(RecipeIngredientRole role, int x, int y) {
			this.role = role;
			this.x = x;
			this.y = y;
		}

		@Override
		public IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks) {
			stacks.addAll(itemStacks);
			return this;
		}

		@Override
		public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
			stacks.add(itemStack);
			return this;
		}

		@Override
		public IRecipeSlotBuilder addTooltipCallback(IRecipeSlotTooltipCallback tooltipCallback) {
			callbacks.add(tooltipCallback);
			return this;
		}

		/** The tooltip over the slot: the name of its first ingredient, then the lines the callbacks add. */
		public List<String> tooltip() {
			List<Component> lines = new ArrayList<>();
			if (!stacks.isEmpty())
				lines.add(stacks.get(0).m_41786_());
			callbacks.forEach(callback -> callback.onTooltip(this, lines));
			return lines.stream().map(Component::getString).toList();
		}
	}

	/** An animated arrow: its cycle in ticks and its position. */
	public static final class Arrow implements IPlaceable<Arrow> {
		public final int ticks;
		public int x, y;

		Arrow(int ticks) {
			this.ticks = ticks;
		}

		@Override
		public Arrow setPosition(int xPos, int yPos) {
			x = xPos;
			y = yPos;
			return this;
		}
	}
}
