/*
 * Draws one container screen shared by many machine kinds and handles its input, choosing layout,
 * artwork, buttons and bars from the machine id string read from the menu. The constructor maps
 * that id to a background artwork or to none. m_7856_ adds the id-specific buttons, whose presses
 * all send a numeric code through action. m_7286_ paints the background, slot tiles, fabrication
 * list and scaled bars, and m_280003_ adds the panel-relative text. m_88315_ refreshes button
 * icons, labels and tooltips from menu state every frame before painting, and ends with an energy
 * tooltip. The fabrication scroll offset is shared by the list drawing, the click handler and the
 * wheel handler.
 */
package sonar.calculator.mod.client.screen;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.machine.MachineMenu;
import sonar.calculator.mod.recipe.MachineRecipe;

/**
 * Holds no game logic of its own: every value it shows comes from the menu, and every button only
 * forwards a code to action.
 */
public final class MachineScreen extends AbstractContainerScreen<MachineMenu> {

    /**
     * Used only as a source of one 18x18 slot tile at u 7, v 17, stamped wherever a slot or
     * inventory cell needs a frame.
     */
    private static final ResourceLocation VANILLA_INVENTORY = new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");

    /**
     * Every switch and equals test below keys off this string, so an id missing from them gets no
     * artwork, no buttons and no bars.
     */
    private final String id;
    // null when the machine has no artwork and is drawn from vanilla slot tiles
    private final ResourceLocation texture;
    /**
     * Index of the recipe shown in the first of the four fabrication rows; the wheel handler keeps
     * it between 0 and max(0, recipeCount - 4).
     */
    private int fabricationScroll;

    /**
     * Filled only for advancedpowercube, indexed by side in SIDE_KEYS order; entries stay null
     * otherwise, which m_88315_ checks.
     */
    private final SideModeButton[] sideButtons = new SideModeButton[6];
    /**
     * Created only for ids in DUAL_OUTPUT or SMELTING; m_88315_ updates the icon only when it is
     * non-null.
     */
    private LegacyImageButton pauseButton;
    private LegacyImageButton ejectButton;
    /**
     * Created together with exactButton for magneticflux only, so m_88315_ tests this one before
     * touching both.
     */
    private Button whitelistButton;
    private Button exactButton;

    /**
     * Sets f_97727_ from the menu and places f_97731_ 10 pixels above the player inventory row.
     * Then it picks the artwork: for example "basicgreenhouse" becomes
     * calculator:textures/gui/basicgreenhouse.png, while "reinforcedchest" or any unlisted id
     * gives an empty name.
     */
    public MachineScreen(MachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.id = menu.getMachineId();
        this.f_97727_ = menu.getImageHeight();
        this.f_97731_ = menu.playerInventoryY() - 10;
        String artwork = switch (id) {
            case "powercube", "creativepowercube" -> "guipowercube.png";
            case "advancedpowercube" -> "guiadvancedcube.png";
            case "handcrankedgenerator" -> "guicrank.png";
            case "stoneseparator", "algorithmseparator" -> "stoneseperator.png";
            case "precisionchamber", "extractionchamber" -> "extractionchamber.png";
            case "restorationchamber", "processingchamber", "reassemblychamber" -> "restorationchamber.png";
            case "analysingchamber" -> "analysischamber.png";
            case "storagechamber" -> "storage_chamber.png";
            case "fabricationchamber" -> "fabrication_chamber.png";
            case "moduleworkstation" -> "module_workstation.png";
            case "magneticflux" -> "magnetic_flux.png";
            case "hungerprocessor", "healthprocessor" -> "hungerprocessor.png";
            case "stoneassimilator", "algorithmassimilator" -> "assimilator.png";
            case "starchextractor" -> "starchgenerator.png";
            case "redstoneextractor" -> "redstonegenerator.png";
            case "glowstoneextractor" -> "glowstonegenerator.png";
            case "conductormast" -> "conductormast.png";
            case "calculatorlocator" -> "guicalculatorlocator.png";
            case "calculatorplug" -> "guicalculatorplug.png";
            case "co2generator" -> "guico2generator.png";
            case "weathercontroller" -> "guiweathercontroller.png";
            case "gaslanternon", "gaslanternoff" -> "guicalculatorplug.png";
            case "atomiccalculator", "dynamiccalculator",
                    "atomicmultiplier", "reinforcedfurnace", "dockingstation",
                    "basicgreenhouse", "advancedgreenhouse", "flawlessgreenhouse" -> id + ".png";
            case "reinforcedchest" -> "";
            default -> "";
        };
        // An empty name leaves texture null, which makes m_7286_ frame every slot and the whole
        // player inventory with vanilla tiles instead of artwork.
        this.texture = artwork.isEmpty() ? null : new ResourceLocation("calculator", "textures/gui/" + artwork);
    }

    /**
     * Passes the code, together with the menu's f_38840_, to f_96541_.f_91072_.m_105208_; the
     * code's meaning is decided by whatever receives it, and nothing is sent while f_91072_ is
     * null.
     */
    private void action(int id) {
        if (f_96541_.f_91072_ != null) {
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
        }
    }

    /**
     * Offsets are relative to f_97735_/f_97736_ and may be negative: the greenhouse buttons at x
     * -70 sit left of the panel, and the weather buttons at y -20 sit above it.
     */
    private void control(Component title, int id, int x, int y, int width) {
        m_142416_(Button.m_253074_(title, b -> action(id)).m_252987_(f_97735_ + x, f_97736_ + y, width, 18).m_253136_());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        if (id.equals("weathercontroller")) {
            // Keeps at least 20 pixels above the panel for the y -20 weather row. For example,
            // f_96544_ 240 and f_97727_ 166 give (240 - 166 - 20) / 2 + 20 = 47.
            f_97736_ = Math.max(20, (f_96544_ - f_97727_ - 20) / 2 + 20);
            // Clamps f_97735_ into 0 .. f_96543_ - f_97726_, so the panel does not run off either
            // side.
            f_97735_ = Math.max(0, Math.min(f_97735_, Math.max(0, f_96543_ - f_97726_)));
        }
        if (id.endsWith("greenhouse")) {
            control(Component.m_237115_("greenhouse.build"), 1, -70, 4, 64);
            control(Component.m_237115_("greenhouse.demolish"), 2, -70, 24, 64);
        } else if (id.equals("weathercontroller")) {
            control(Component.m_237115_("weather.time"), 100, 4, -20, 38);
            control(Component.m_237115_("weather.rain"), 101, 44, -20, 38);
            control(Component.m_237115_("weather.thunder"), 102, 84, -20, 38);
            control(Component.m_237115_("gui.calculator.toggle"), 11, 124, -20, 48);
        } else if (id.equals("magneticflux")) {
            whitelistButton = m_142416_(Button.m_253074_(
                    Component.m_237115_("gui.calculator.whitelist"), b -> action(10)).m_252987_(f_97735_ + 8, f_97736_ + 28, 76, 18).m_253136_());
            exactButton = m_142416_(Button.m_253074_(
                    Component.m_237115_("gui.calculator.exact"), b -> action(11)).m_252987_(f_97735_ + 86, f_97736_ + 28, 82, 18).m_253136_());
        } else if (id.equals("fabricationchamber")) {
            control(Component.m_237115_("gui.calculator.fabricate"), 10, 26, 87, 60);
        }

        // Dual-output machines put pause and eject at x 8 and 149, smelting ones at x 22 and 136;
        // they send codes 0 and 12.
        if (DUAL_OUTPUT.contains(id) || SMELTING.contains(id)) {
            boolean dual = DUAL_OUTPUT.contains(id);
            pauseButton = m_142416_(new LegacyImageButton(f_97735_ + (dual ? 8 : 22), f_97736_ + 23,
                    b -> action(0), Component.m_237115_("buttons.pause")).icon(34, 0));
            ejectButton = m_142416_(new LegacyImageButton(f_97735_ + (dual ? 149 : 136), f_97736_ + 23,
                    b -> action(12), Component.m_237115_("buttons.circuits")).icon(0, 0));
        }

        // Lays the six side buttons out in two columns by three rows on a 17 pixel pitch, sending
        // codes 300 to 305. For example, i = 3 is column 1, row 1, at (21, 23).
        if (id.equals("advancedpowercube")) {
            for (int i = 0; i < 6; i++) {
                // Effectively final copy of the loop index for the lambda.
                int side = i;
                sideButtons[i] = m_142416_(new SideModeButton(f_97735_ + 4 + (i % 2) * 17, f_97736_ + 6 + (i / 2) * 17,
                        Component.m_237115_("gui.calculator.side." + SIDE_KEYS[i]), b -> action(300 + side)));
            }
        }
    }

    /**
     * Multiplies in long so large stored values cannot overflow int, then clamps to 0..measure; a
     * capacity of zero or below gives 0. For example, 500 of 1000 at measure 78 gives 39, and any
     * stored value above capacity gives 78.
     */
    private static int scaled(int stored, int capacity, int measure) {
        if (capacity <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(measure, (long) stored * measure / capacity));
    }

    /**
     * Picks the unit from the raw value, so 999_950 gives 999.95, which rounds to "1000.0 KRF"
     * rather than switching to MRF; 1_234_567 gives "1.2 MRF".
     */
    private static String formatStorage(long power) {
        if (power < 1_000L) return power + " RF";
        if (power < 1_000_000L) return round(1, power / 1_000.0F) + " KRF";
        if (power < 1_000_000_000L) return round(1, power / 1_000_000.0F) + " MRF";
        return round(2, power / 1_000_000_000.0F) + " BRF";
    }

    /**
     * Same thresholds and rounding as formatStorage with a per-tick suffix; the locator uses it
     * for its generation rate.
     */
    private static String formatOutput(long power) {
        if (power < 1_000L) return power + " RF/t";
        if (power < 1_000_000L) return round(1, power / 1_000.0F) + " KRF/t";
        if (power < 1_000_000_000L) return round(1, power / 1_000_000.0F) + " MRF/t";
        return round(2, power / 1_000_000_000.0F) + " BRF/t";
    }

    /**
     * Going through Float.toString rounds the float's short decimal form instead of its exact
     * binary value. So 2.35F becomes "2.4", whereas the exact value 2.34999990… would round to
     * 2.3.
     */
    private static String round(int places, float value) {
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Re-reads the docking station's display slot on every call, so the background follows the
     * mounted calculator live; an empty slot or unknown item falls back to the station's own
     * artwork.
     */
    private ResourceLocation backgroundTexture() {
        if (!id.equals("dockingstation")) {
            return texture;
        }
        ItemStack mounted = f_97732_.getMachine().getInventory().getStackInSlot(MachineBlockEntity.RENDER_CALCULATOR_SLOT);
        String artwork = switch (MachineBlockEntity.itemId(mounted)) {
            case "calculator" -> "calculator";
            case "scientificcalculator" -> "scientific";
            case "atomiccalculator" -> "atomic";
            case "flawlesscalculator" -> "flawless";
            default -> "";
        };
        return artwork.isEmpty() ? texture
                : new ResourceLocation("calculator", "textures/gui/dockingstation/" + artwork + ".png");
    }

    /**
     * Skipping non-positive sizes lets callers pass a scaled value of 0 for an empty bar without
     * drawing anything; x and y are relative to the panel corner.
     */
    private void blit(GuiGraphics g, int x, int y, int u, int v, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        g.m_280218_(backgroundTexture(), f_97735_ + x, f_97736_ + y, u, v, width, height);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float tick, int mouseX, int mouseY) {
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
        if (texture != null) {
            g.m_280218_(backgroundTexture(), f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        }
        int playerY = f_97732_.playerInventoryY();
        // Below getPlayerSlotStart, a tile is stamped for every slot when there is no artwork, and
        // otherwise only for slots at or past getMachineSlotCount, which the artwork does not
        // draw.
        for (int i = 0; i < f_97732_.getPlayerSlotStart(); i++) {
            if (texture == null || i >= f_97732_.getMachineSlotCount()) {
                Slot slot = f_97732_.f_38839_.get(i);
                g.m_280218_(VANILLA_INVENTORY, f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1, 7, 17, 18, 18);
            }
        }
        // The fabrication chamber also frames its last slot, which sits past the player slots.
        if (id.equals("fabricationchamber")) {
            Slot slot = f_97732_.f_38839_.get(f_97732_.f_38839_.size() - 1);
            g.m_280218_(VANILLA_INVENTORY, f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1, 7, 17, 18, 18);
        }
        if (texture == null) {
            // Draws the 3x9 inventory grid starting one pixel above playerY; the hotbar at playerY
            // + 57 leaves a 4 pixel gap below the grid's 54 pixels.
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    g.m_280218_(VANILLA_INVENTORY, f_97735_ + 7 + col * 18, f_97736_ + playerY - 1 + row * 18, 7, 17, 18, 18);
                }
            }
            for (int col = 0; col < 9; col++) {
                g.m_280218_(VANILLA_INVENTORY, f_97735_ + 7 + col * 18, f_97736_ + playerY + 57, 7, 17, 18, 18);
            }
        }
        if (id.equals("fabricationchamber")) {
            List<MachineRecipe> recipes = f_97732_.getFabricationRecipes();
            // Shows up to four rows starting at fabricationScroll, stopping early when the list
            // runs out. A row is tinted green when its output matches the current target, and
            // names are trimmed to 64 pixels.
            for (int row = 0; row < 4 && fabricationScroll + row < recipes.size(); row++) {
                ItemStack output = recipes.get(fabricationScroll + row).m_8043_(f_97732_.machine.m_58904_().m_9598_());
                boolean selected = ItemStack.m_150942_(output, f_97732_.getFabricationTarget());
                int y = f_97736_ + 7 + row * 18;
                g.m_280509_(f_97735_ + 5, y - 1, f_97735_ + 92, y + 17, selected ? 0xFF78A878 : 0xFF888888);
                g.m_280480_(output, f_97735_ + 7, y);
                g.m_280056_(f_96547_, f_96547_.m_92834_(output.m_41786_().getString(), 64), f_97735_ + 25, y + 4, 0xFFFFFF, false);
            }
            g.m_280614_(f_96547_, Component.m_237115_("gui.calculator.required"), f_97735_ + 105, f_97736_ + 7, 0x404040, false);
            ItemStack target = f_97732_.getFabricationTarget();
            // Finds the first recipe whose output matches the target, then lays its inputs four to
            // a row from (100, 22). The fifth drawn input lands at (100, 40), and inputs with no
            // choices are skipped without leaving a gap.
            Optional<MachineRecipe> recipe = recipes.stream().filter(r -> ItemStack.m_150942_(
                    target, r.m_8043_(f_97732_.machine.m_58904_().m_9598_()))).findFirst();
            if (recipe.isPresent()) {
                int at = 0;
                for (MachineRecipe.Input input : recipe.get().getInputs()) {
                    ItemStack[] choices = input.ingredient().m_43908_();
                    if (choices.length == 0) continue;
                    ItemStack stack = choices[0].m_41777_();
                    stack.m_41764_(input.count());
                    stack.m_41751_(input.exactNbt());
                    int x = f_97735_ + 100 + (at % 4) * 18;
                    int y = f_97736_ + 22 + (at / 4) * 18;
                    g.m_280480_(stack, x, y);
                    g.m_280370_(f_96547_, stack, x, y);
                    at++;
                }
            } else {
                // An empty target shows the no-recipe text; a target that matches no recipe shows
                // the invalid text.
                g.m_280614_(f_96547_, Component.m_237115_(target.m_41619_() ? "gui.calculator.noRecipe" : "gui.calculator.invalid"),
                        f_97735_ + 101, f_97736_ + 24, 0x404040, false);
            }
            // Progress counts only from 50 up to 250. For example, 150 becomes 100 of 200, so 10
            // of 20 pixels are drawn, and anything at or below 50 draws nothing.
            blit(g, 5, 89, 176, 16, scaled(Math.max(0, Math.min(200, f_97732_.getProgress() - 50)), 200, 20), 16);
        }
        // These generic sizes suit the 78 pixel energy bar and 24 pixel arrow layouts; machines
        // with other sizes compute their own below.
        int energy = scaled(f_97732_.getEnergyStored(), f_97732_.getEnergyCapacity(), 78);
        int progress = scaled(f_97732_.getProgress(), f_97732_.getProcessTime(), 24);
        switch (id) {
            case "reinforcedfurnace", "restorationchamber", "processingchamber", "reassemblychamber" -> {
                blit(g, 49, 63, 176, 0, energy, 10);
                blit(g, 76, 24, 176, 10, progress, 16);
            }
            case "stoneseparator", "algorithmseparator", "precisionchamber", "extractionchamber" -> {
                blit(g, 49, 63, 176, 0, energy, 10);
                blit(g, 62, 24, 176, 10, progress, 16);
            }
            case "powercube", "advancedpowercube", "creativepowercube", "handcrankedgenerator", "analysingchamber",
                    "calculatorlocator", "co2generator", "weathercontroller", "dockingstation" -> blit(g, 49, 63, 176, 0, energy, 10);
            case "starchextractor", "redstoneextractor", "glowstoneextractor" -> {
                blit(g, 8, 63, 0, 186, scaled(f_97732_.getEnergyStored(), f_97732_.getEnergyCapacity(), 160), 10);
                blit(g, 30, 17, 0, 166, scaled(f_97732_.getStateValue("burnTime"), f_97732_.getStateValue("maxBurnTime"), 116), 10);
                // The item level is measured against a fixed 5000, not against a capacity from the
                // menu.
                blit(g, 30, 41, 0, 176, scaled(f_97732_.getStateValue("itemLevel"), 5000, 116), 10);
            }
            case "atomicmultiplier" -> {
                blit(g, 41, 65, 0, 166, scaled(f_97732_.getEnergyStored(), f_97732_.getEnergyCapacity(), 94), 10);
                blit(g, 79, 20, 176, 0, scaled(f_97732_.getProgress(), f_97732_.getProcessTime(), 16), 9);
            }
            case "conductormast" -> {
                blit(g, 22, 59, 0, 166, scaled(f_97732_.getEnergyStored(), f_97732_.getEnergyCapacity(), 132), 20);
                blit(g, 79, 26, 176, 0, scaled(f_97732_.getStateValue("lightningTimer"), f_97732_.getStateValue("lightningDelay"), 16), 9);
            }
            case "basicgreenhouse", "advancedgreenhouse", "flawlessgreenhouse" -> {
                // Greenhouse bars fill upward: the bottom stays at 57 or 77 while y and v move up
                // by the filled height, so e = 23 draws from y 34 with v 23.
                int offset = id.equals("flawlessgreenhouse") ? 27 : 81;
                int e = scaled(f_97732_.getEnergyStored(), f_97732_.getEnergyCapacity(), 46);
                blit(g, offset, 57 - e, 176, 46 - e, 14, e);
                int carbon = scaled(f_97732_.getStateValue("carbon"), 100_000, 66);
                blit(g, offset + 20, 77 - carbon, 190, 66 - carbon, 28, carbon);
                // Oxygen is the complement of carbon out of 100_000. For example, carbon 25_000
                // gives a carbon bar of 16 pixels and an oxygen bar of 49 pixels.
                int oxygen = scaled(100_000 - f_97732_.getStateValue("carbon"), 100_000, 66);
                blit(g, offset + 56, 77 - oxygen, 218, 66 - oxygen, 28, oxygen);
            }
            default -> {
            }
        }
    }

    /**
     * Centres 8-pixel-high text in the bar: the default bar gives 63 + (10 - 8) / 2 = 64, the
     * conductor mast 59 + 6 = 65, and no bar gives 64.
     */
    private int energyLabelY() {
        int[] bar = energyBar();
        return bar == null ? 64 : bar[1] + (bar[3] - 8) / 2;
    }

    // x, y, width, height of the energy bar, or null if the machine shows none
    private int[] energyBar() {
        return switch (id) {
            case "starchextractor", "redstoneextractor", "glowstoneextractor" -> new int[]{8, 63, 160, 10};
            case "atomicmultiplier" -> new int[]{41, 65, 94, 10};
            case "conductormast" -> new int[]{22, 59, 132, 20};
            case "reinforcedfurnace", "restorationchamber", "processingchamber", "reassemblychamber",
                    "stoneseparator", "algorithmseparator", "precisionchamber", "extractionchamber",
                    "powercube", "advancedpowercube", "creativepowercube", "handcrankedgenerator", "analysingchamber",
                    "calculatorlocator", "co2generator", "weathercontroller", "dockingstation" -> new int[]{49, 63, 78, 10};
            default -> null;
        };
    }

    /**
     * Coordinates here are relative to the panel, so centring uses f_97726_ alone.
     */
    private void centredLabel(GuiGraphics g, Component text, int y, int colour) {
        g.m_280614_(f_96547_, text, (f_97726_ - f_96547_.m_92852_(text)) / 2, y, colour, false);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        if (!id.equals("fabricationchamber")) {
            Component title = Component.m_237113_(f_96547_.m_92834_(this.f_96539_.getString(), 162));
            centredLabel(g, title, id.equals("calculatorlocator") || id.equals("dynamiccalculator") ? -12 : 6, 0x404040);
        }
        g.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0x404040, false);
        int[] energyRect = energyBar();
        // Energy text is drawn only when the machine has a capacity and a bar to centre it in.
        if (f_97732_.getEnergyCapacity() > 0 && energyRect != null) {
            String value = formatStorage(f_97732_.getEnergyStored());
            g.m_280056_(f_96547_, value, energyRect[0] + (energyRect[2] - f_96547_.m_92895_(value)) / 2, energyLabelY(), 0xFFFFFF, false);
        }
        if (id.equals("calculatorlocator")) {
            locatorStatus(g);
        }
        if (id.equals("hungerprocessor") || id.equals("healthprocessor")) {
            centredLabel(g, Component.m_237115_("gui.calculator.points").m_130946_(": " + f_97732_.getStateValue("points")), 60, 0x404040);
        }
    }

    /**
     * Writes four status lines; each is dark when its condition holds and white when it does not.
     * Stability reads unknown without a multiblock and "0%" when stability is zero.
     */
    private void locatorStatus(GuiGraphics g) {
        int size = f_97732_.getStateValue("size");
        int stability = f_97732_.getStateValue("stability");
        boolean active = f_97732_.isMachineActive();
        String owner = f_97732_.getMachineOwner();
        line(g, 0, Component.m_237115_("locator.active").m_130946_(": ")
                .m_7220_(active ? Component.m_237113_(formatOutput(f_97732_.getStateValue("currentGen")))
                        : Component.m_237115_("locator.false")), active);
        line(g, 1, Component.m_237115_("locator.multiblock").m_130946_(": ")
                .m_7220_(size != 0 ? Component.m_237115_("locator.true") : Component.m_237115_("locator.false")), size != 0);
        line(g, 2, Component.m_237115_("locator.owner").m_130946_(": ")
                .m_7220_(!owner.isEmpty() ? Component.m_237113_(owner) : Component.m_237115_("locator.none")), !owner.isEmpty());
        line(g, 3, Component.m_237115_("circuit.stability").m_130946_(": ")
                .m_7220_(size != 0 ? Component.m_237113_(stability == 0 ? "0%" : f_97732_.getStabilityPercent() + "%")
                        : Component.m_237115_("locator.unknown")), stability != 0 && size != 0);
    }

    /**
     * Rows are 11 pixels apart from y 10, so the fourth line sits at y 43.
     */
    private void line(GuiGraphics g, int index, Component text, boolean ok) {
        g.m_280614_(f_96547_, text, 25, 10 + index * 11, ok ? 0x404040 : 0xFFFFFF, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (id.equals("fabricationchamber") && button == 0 && mouseX >= f_97735_ + 5 && mouseX < f_97735_ + 92
                && mouseY >= f_97736_ + 6 && mouseY < f_97736_ + 78) {
            int index = fabricationScroll + (int) (mouseY - f_97736_ - 6) / 18;
            if (index < f_97732_.getFabricationRecipes().size()) {
                action(MachineMenu.FABRICATION_BUTTON_BASE + index);
            }
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (id.equals("fabricationchamber") && mouseX >= f_97735_ && mouseX < f_97735_ + f_97726_
                && mouseY >= f_97736_ && mouseY < f_97736_ + 80) {
            fabricationScroll = Math.max(0, Math.min(
                    Math.max(0, f_97732_.getFabricationRecipes().size() - 4), fabricationScroll - (int) Math.signum(delta)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float tick) {
        if (id.equals("advancedpowercube")) {
            for (int i = 0; i < 6; i++) {
                if (sideButtons[i] != null) {
                    int mode = f_97732_.getEnergySideMode(i);
                    sideButtons[i].setMode(mode);
                    sideButtons[i].m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.calculator.side."
                            + SIDE_KEYS[i]).m_130946_(": ").m_7220_(Component.m_237115_(switch (mode) {
                                // Any mode other than input or output is shown as disabled.
                                case MachineBlockEntity.SIDE_INPUT -> "gui.calculator.side.input";
                                case MachineBlockEntity.SIDE_OUTPUT -> "gui.calculator.side.output";
                                default -> "gui.calculator.side.disabled";
                            }))));
                }
            }
        }
        if (pauseButton != null) {
            boolean paused = f_97732_.getStateValue("paused") != 0;
            pauseButton.icon(paused ? 51 : 34, 0);
            pauseButton.m_257544_(Tooltip.m_257550_(Component.m_237115_(paused ? "buttons.resume" : "buttons.pause")));
        }
        if (whitelistButton != null) {
            boolean whitelist = f_97732_.getStateValue("whitelist") != 0;
            whitelistButton.m_93666_(Component.m_237115_(whitelist ? "gui.calculator.whitelist" : "gui.calculator.blacklist"));
            boolean exact = f_97732_.getStateValue("exact") != 0;
            exactButton.m_93666_(Component.m_237115_(exact ? "gui.calculator.exact" : "gui.calculator.fuzzy"));
        }
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, tick);
        this.m_280072_(g, mouseX, mouseY);
        // Machines without a bar still use the default rectangle, so the tooltip shows there
        // whenever capacity is above zero.
        int[] bar = energyBar() != null ? energyBar() : new int[]{49, 63, 78, 10};
        if (f_97732_.getEnergyCapacity() > 0 && mouseX >= f_97735_ + bar[0] && mouseX < f_97735_ + bar[0] + bar[2]
                && mouseY >= f_97736_ + bar[1] && mouseY < f_97736_ + bar[1] + bar[3]) {
            g.m_280557_(f_96547_, Component.m_237113_(f_97732_.getEnergyStored() + " / " + f_97732_.getEnergyCapacity() + " FE"), mouseX, mouseY);
        }
    }

    /**
     * Membership decides whether pause and eject buttons exist and where they sit; static
     * initialisation completes before any screen is built.
     */
    private static final Set<String> DUAL_OUTPUT = Set.of("stoneseparator", "algorithmseparator",
            "extractionchamber", "precisionchamber");
    private static final Set<String> SMELTING = Set.of("reinforcedfurnace", "restorationchamber",
            "reassemblychamber", "processingchamber");
    /**
     * Order matches the sideButtons indexes, the index given to getEnergySideMode and the 300 + i
     * action codes.
     */
    private static final String[] SIDE_KEYS = {"down", "up", "north", "south", "west", "east"};

}
