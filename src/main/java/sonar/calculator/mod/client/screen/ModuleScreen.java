/*
 * Draws a 136×166 container screen that works in two modes, chosen by the menu's isInfo flag. In
 * module mode it lists FlawlessCalculatorItem.MODULE_CAPACITY slots, highlights the current one
 * and sends a clicked, non-empty slot to f_91072_. In info mode it shows a searchable,
 * category-filtered list of InfoCatalog entries; clicking one opens a paged detail view with
 * previous/next buttons and related-entry links. filter, show and nextEntry share the filtered
 * list, detail, page and history fields, and Escape walks history back before leaving detail or
 * clearing the category.
 */
package sonar.calculator.mod.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import sonar.calculator.mod.item.modules.FlawlessCalculatorItem;
import sonar.calculator.mod.item.modules.ModuleMenu;

public final class ModuleScreen extends AbstractContainerScreen<ModuleMenu> {

	private static final ResourceLocation MODULE = texture("module_selection");
	private static final ResourceLocation LIST = texture("info_calculator");
	private static final ResourceLocation DETAIL = texture("info_calculator_item");
	private static final String[] CATEGORY_ICONS = { "", "calculator", "energymodule", "circuitboard", "hungerprocessor", "handcrankedgenerator", "powercube", "wrench",
			"soil", "purifiedobsidian"
	};
	/**
	 * Empty outside info mode, so filtered and count() stay consistent with the module list.
	 */
	private final List<InfoCatalog.Entry> catalog;
	private List<InfoCatalog.Entry> filtered;
	private InfoCatalog.Category category = InfoCatalog.Category.All;
	private InfoCatalog.Entry detail;
	/**
	 * Entries left through related links, popped by Escape to return to them.
	 */
	private final List<InfoCatalog.Entry> history = new ArrayList<>();
	private final List<List<FormattedCharSequence>> pages = new ArrayList<>();
	private EditBox search;
	private String query = "";
	/**
	 * Index of the entry in the top visible row; kept between 0 and maxFirst().
	 */
	private int first;
	private int page;
	private boolean dragging;

	public ModuleScreen(ModuleMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		f_97726_ = 136;
		f_97727_ = 166;
		catalog = menu.isInfo() ? InfoCatalog.entries() : List.of();
		filtered = catalog;
	}

	private static ResourceLocation texture(String name) {
		return new ResourceLocation("calculator", "textures/gui/" + name + ".png");
	}

	private static ItemStack icon(String id) {
		// Ids without a namespace are looked up under "calculator", so "wrench" becomes
		// "calculator:wrench"; unknown ids fall back to ItemStack.f_41583_.
		Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id.contains(":") ? id : "calculator:" + id));
		return item == null ? ItemStack.f_41583_ : new ItemStack(item);
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();
		// Module mode adds no widgets of its own; it only uses the list and mouse handling below.
		if (!f_97732_.isInfo()) {
			return;
		}
		if (detail == null) {
			search = new EditBox(f_96547_, f_97735_+5, f_97736_+16, 125, 12, Component.m_237115_("gui.calculator.search"));
			search.m_94199_(64);
			search.m_94144_(query);
			search.m_94151_(value -> {
				query = value;
				filter();
			});
			m_142416_(search);
			// Index 0 of Category.values() gets no button; button i sits at (i-1)*18, which
			// matches the icon row i-1 drawn from CATEGORY_ICONS[i] in m_88315_.
			for (int i = 1; i < InfoCatalog.Category.values().length; i++) {
				final var choice = InfoCatalog.Category.values()[i];
				m_142416_(Button.m_253074_(Component.m_237113_(""), b -> {
					category = choice;
					filter();
				}).m_252987_(f_97735_+136, f_97736_+2+(i-1)*18, 18, 18).m_253136_());
			}
		} else {
			m_142416_(Button.m_253074_(Component.m_237113_("<<"), b -> nextEntry(-1)).m_252987_(f_97735_+6, f_97736_+140, 20, 20).m_253136_());
			// Paging past the first or last page moves on to the neighbouring entry instead of
			// stopping.
			m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
				if (page > 0) {
					page--;
				} else {
					nextEntry(-1);
				}
			}).m_252987_(f_97735_+26, f_97736_+140, 20, 20).m_253136_());
			m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
				if (page + 1 < pages.size()) {
					page++;
				} else {
					nextEntry(1);
				}
			}).m_252987_(f_97735_+90, f_97736_+140, 20, 20).m_253136_());
			m_142416_(Button.m_253074_(Component.m_237113_(">>"), b -> nextEntry(1)).m_252987_(f_97735_+110, f_97736_+140, 20, 20).m_253136_());
			for (int i = 0; i < detail.related().size(); i++) {
				final String id = detail.related().get(i);
				// Links whose id has no catalog entry do nothing. Otherwise the current entry is
				// pushed to history and the filter is reset, so that nextEntry then steps through
				// the full catalog.
				m_142416_(Button.m_253074_(Component.m_237119_(), b -> catalog.stream().filter(e -> e.id().equals(id)).findFirst().ifPresent(e -> {
					history.add(detail);
					category = InfoCatalog.Category.All;
					query = "";
					filter();
					show(e);
				})).m_252987_(f_97735_+136, f_97736_+2+i*18, 18, 18).m_253136_());
			}
		}
	}

	private void filter() {
		filtered = catalog.stream().filter(e -> category == InfoCatalog.Category.All || e.category() == category)
				.filter(e -> e.stack().m_41786_().getString().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))).toList();
		// Scrolling is reset because the old offset may lie beyond the new, shorter list.
		first = 0;
	}

	private void show(final InfoCatalog.Entry entry) {
		detail = entry;
		page = 0;
		pages.clear();
		// Each "-" separated paragraph becomes a bullet; wrapped lines are grouped into pages of 12
		var page = new ArrayList<FormattedCharSequence>();
		// The -1 limit keeps empty pieces, so "a--b" gives three paragraphs, the middle one drawn
		// as a blank line. Each wrapped line is at most 158 wide; with 30 lines the pages hold 12,
		// 12 and 6.
		for (var paragraph : entry.text().getString().split("-", -1)) {
			for (var line : f_96547_.m_92923_(Component.m_237113_(paragraph.isBlank() ? " " : "• " + paragraph), 158)) {
				if (page.size() == 12) {
					pages.add(List.copyOf(page));
					page.clear();
				}
				page.add(line);
			}
		}
		// A text whose lines exactly fill the pages leaves this empty, so no blank last page is
		// added.
		if (!page.isEmpty()) {
			pages.add(List.copyOf(page));
		}
		m_232761_();
	}

	private void nextEntry(final int delta) {
		if (filtered.isEmpty()) {
			return;
		}
		history.clear();
		// floorMod wraps around: with 5 entries, index 0 and delta -1 gives 4. If detail is not in
		// filtered, indexOf returns -1, so delta 1 gives 0.
		show(filtered.get(Math.floorMod(filtered.indexOf(detail) + delta, filtered.size())));
	}

	private int count() {
		return f_97732_.isInfo() ? filtered.size() : FlawlessCalculatorItem.MODULE_CAPACITY;
	}

	private int maxFirst() {
		// Seven rows are visible, so with 20 entries the top row can go to index 13.
		return Math.max(0, count() - 7);
	}

	private void scrollTo(final double y) {
		// The pointer is mapped over the 113-pixel track offset by 37.5, then clamped to 0..1.
		// With maxFirst 13, y = top+94 gives 0.5 × 13 = 6.5, which rounds to 7.
		first = (int) Math.round(Math.max(0, Math.min(1, (y - f_97736_ - 37.5) / 113)) * maxFirst());
	}

	@Override
	protected void m_7286_(GuiGraphics g, float tick, int x, int y) {
		var tex = f_97732_.isInfo() ? detail == null ? LIST : DETAIL : MODULE;
		g.m_280218_(tex, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
		if (detail == null) {
			for (int row = 0; row < 7; row++) {
				// Texture row 184 marks the menu's current slot in module mode; every other row
				// uses 166.
				g.m_280218_(tex, f_97735_ + 4, f_97736_ + 30 + row * 18, 0, !f_97732_.isInfo() && first + row == f_97732_.currentSlot() ? 184 : 166, 119, 18);
			}
			// The thumb offset scales first into the track: first 7 of maxFirst 13 gives 7*113/13
			// = 60 pixels.
			g.m_280218_(tex, f_97735_ + 124, f_97736_ + 30 + (maxFirst() == 0 ? 0 : first * 113 / maxFirst()), f_97732_.isInfo() ? 119 : 136, f_97732_.isInfo() ? 166 : 0, 8, 15);
		}
	}

	@Override
	protected void m_280003_(GuiGraphics g, int x, int y) {
		if (detail == null) {
			g.m_280056_(f_96547_, f_96547_.m_92834_(f_96539_.getString(), 126), 5, 5, 0x404040, false);
			for (int row = 0; row < 7 && first + row < count(); row++) {
				final ItemStack item;
				final String name;
				if (f_97732_.isInfo()) {
					item = filtered.get(first + row).stack();
					name = item.m_41786_().getString();
				} else {
					name = f_97732_.moduleName(first + row);
					final var id = FlawlessCalculatorItem.MODULE_ITEMS.get(name);
					item = id == null ? ItemStack.f_41583_ : icon(id);
				}
				g.m_280480_(item, 5, 31 + row * 18);
				// Slots named "Empty" show the translated label instead of the raw name.
				g.m_280056_(f_96547_, f_96547_.m_92834_(name.equals("Empty") ? Component.m_237115_("gui.calculator.empty").getString() : name, 92), 26, 35 + row * 18, 0xFFFFFF, false);
			}
		} else {
			g.m_280480_(detail.stack(), 5, 5);
			g.m_280168_().m_85836_();
			// Title and body are drawn at 0.8 scale, so their coordinates are in scaled units
			// until the pose is popped.
			g.m_280168_().m_85841_(0.8F, 0.8F, 1);
			g.m_280056_(f_96547_, f_96547_.m_92834_(detail.stack().m_41786_().getString(), 125), 35, 12, 0x404040, false);
			if (!pages.isEmpty()) {
				for (int i = 0; i < pages.get(page).size(); i++) {
					g.m_280649_(f_96547_, pages.get(page).get(i), 6, 28 + i * 11, 0x404040, false);
				}
			}
			g.m_280168_().m_85849_();
			// Shows the page as one-based, e.g. "1 / 3".
			g.m_280137_(f_96547_, page + 1 + " / " + pages.size(), 68, 130, 0x404040);
		}
	}

	@Override
	public void m_88315_(GuiGraphics g, int x, int y, float tick) {
		m_280273_(g);
		super.m_88315_(g, x, y, tick);
		if (f_97732_.isInfo()) {
			// The side column shows category icons in the list view and related-entry icons in the
			// detail view, with the same 18-pixel pitch as the buttons added in m_7856_.
			final int size = detail == null ? CATEGORY_ICONS.length - 1 : detail.related().size();
			for (int i = 0; i < size; i++) {
				final var item = icon(detail == null ? CATEGORY_ICONS[i + 1] : detail.related().get(i));
				g.m_280480_(item, f_97735_ + 137, f_97736_ + 3 + i * 18);
				if (x >= f_97735_ + 136 && x < f_97735_ + 154 && y >= f_97736_ + 2 + i * 18 && y < f_97736_ + 20 + i * 18) {
					if (detail == null) {
						g.m_280557_(f_96547_, Component.m_237115_(InfoCatalog.Category.values()[i + 1].translationKey()), x, y);
					} else if (!item.m_41619_()) {
						g.m_280153_(f_96547_, item, x, y);
					} else {
						// Related ids whose item is missing get a tooltip naming the raw id.
						g.m_280557_(f_96547_, Component.m_237115_("gui.calculator.unavailable").m_130946_(": ").m_130946_(detail.related().get(i)), x, y);
					}
				}
			}
		}
		m_280072_(g, x, y);
	}

	@Override
	public boolean m_6375_(final double x, final double y, final int button) {
		if (button == 0 && detail == null) {
			if (x >= f_97735_ + 124 && x < f_97735_ + 134 && y >= f_97736_ + 30 && y < f_97736_ + 158) {
				dragging = true;
				scrollTo(y);
				return true;
			}
			if (x >= f_97735_ + 4 && x < f_97735_ + 124 && y >= f_97736_ + 30 && y < f_97736_ + 156) {
				// The integer division picks the row: y = top+66 gives 36/18 = 2, so slot first+2.
				final int slot = first + (int) (y - f_97736_ - 30) / 18;
				if (slot < count()) {
					if (f_97732_.isInfo()) {
						show(filtered.get(slot));
					} else if (!f_97732_.moduleName(slot).equals("Empty") && f_96541_.f_91072_ != null) {
						f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, slot);
					}
					return true;
				}
			}
		}
		return super.m_6375_(x, y, button);
	}

	@Override
	public boolean m_7979_(final double x, final double y, final int button, final double dx, final double dy) {
		if (dragging) {
			scrollTo(y);
			return true;
		}
		return super.m_7979_(x, y, button, dx, dy);
	}

	@Override
	public boolean m_6348_(final double x, final double y, final int button) {
		dragging = false;
		return super.m_6348_(x, y, button);
	}

	@Override
	public boolean m_6050_(final double x, final double y, final double delta) {
		if (detail == null) {
			// Each wheel event moves one row, whatever the size of delta.
			first = Math.max(0, Math.min(maxFirst(), first - (int) Math.signum(delta)));
			return true;
		}
		return super.m_6050_(x, y, delta);
	}

	@Override
	public boolean m_7933_(final int key, final int scan, final int modifiers) {
		// In info mode Escape steps back one level: to the previous linked entry, then to the
		// list, then to the All category. Only when nothing is left does it reach the default
		// handling.
		if (f_97732_.isInfo() && key == GLFW.GLFW_KEY_ESCAPE) {
			if (detail != null) {
				if (!history.isEmpty()) {
					show(history.remove(history.size() - 1));
				} else {
					detail = null;
					m_232761_();
				}
				return true;
			}
			if (category != InfoCatalog.Category.All) {
				category = InfoCatalog.Category.All;
				filter();
				return true;
			}
		}
		// While the search box has focus it takes every key except Escape.
		if (search != null && detail == null && search.m_93696_() && key != GLFW.GLFW_KEY_ESCAPE) {
			return search.m_7933_(key, scan, modifiers);
		}
		return super.m_7933_(key, scan, modifiers);
	}
}
