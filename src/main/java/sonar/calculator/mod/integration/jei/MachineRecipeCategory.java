/*
 * Shows one machine family's MachineRecipes in JEI, using a JeiLayout for slot positions and size.
 * setRecipe places the input and output slots with tooltip notes, draw writes the value notes as
 * text lines below the slot area, and createRecipeExtras adds the progress arrow. setRecipe and
 * draw each rebuild RecipeInfo from the recipe on every call. The category is 32 pixels taller
 * than the layout to hold the drawn lines.
 */
package sonar.calculator.mod.integration.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import sonar.calculator.mod.recipe.MachineRecipe;

public final class MachineRecipeCategory extends AbstractRecipeCategory<MachineRecipe> {


    private final JeiLayout layout;
    private final String machineType;
    private final IDrawable background;

    public MachineRecipeCategory(RecipeType<MachineRecipe> type, Component title, IDrawable icon, IGuiHelper guiHelper, JeiLayout layout, String machineType) {
        // The extra 32 pixels below layout.height() are where draw writes its lines, starting at
        // height+2 and stepping 10 pixels per line.
        super(type, title, icon, layout.width(), layout.height() + 32);
        this.layout = layout;
        this.machineType = machineType;
        this.background = guiHelper.createBlankDrawable(layout.width(), layout.height() + 32);
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, MachineRecipe recipe, IFocusGroup focuses) {
        RecipeInfo info = RecipeInfo.of(recipe);
        List<Component> valueNotes = valueNotes(recipe, info);

        List<MachineRecipe.Input> inputs = recipe.getInputs();
        // Only layouts without output slots, such as value(), put the value notes in the first
        // input's tooltip. outputOnly layouts put them on the first output instead, and for other
        // layouts they appear only as drawn text.
        boolean valueOnInput = layout.outputX().length == 0;
        // The loop stops at whichever is shorter, the recipe's inputs or the layout's slots. For
        // example, a three-input recipe in the two-slot calculator layout shows only its first two
        // inputs.
        for (int i = 0; i < inputs.size() && i < layout.inputX().length; i++) {
            MachineRecipe.Input input = inputs.get(i);
            IRecipeSlotBuilder slot = builder.addSlot(RecipeIngredientRole.INPUT, layout.inputX()[i], layout.inputY()[i]);
            List<ItemStack> displayInputs = new ArrayList<>();
            // Each choice from m_43908_ becomes a display stack via m_41777_, gets the input's
            // count and, if set, its exact NBT, and all of them go into the one slot as
            // alternatives.
            for (ItemStack choice : input.ingredient().m_43908_()) {
                ItemStack display = choice.m_41777_();
                display.m_41764_(input.count());
                if (input.exactNbt() != null) {
                    display.m_41751_(input.exactNbt());
                }
                displayInputs.add(display);
            }
            slot.addItemStacks(displayInputs);
            List<Component> notes = inputNotes(input);
            if (i == 0 && valueOnInput) {
                notes.addAll(valueNotes);
            }
            if (!notes.isEmpty()) {
                // The notes list is built once here, and the callback adds that same list every
                // time the tooltip is shown.
                slot.addTooltipCallback((view, tooltip) -> tooltip.addAll(notes));
            }
        }

        List<ItemStack> outputs = recipe.getOutputs();
        boolean valueOnOutput = layout.inputX().length == 0;
        // Outputs are cut to the layout's output slots in the same way as inputs.
        for (int i = 0; i < outputs.size() && i < layout.outputX().length; i++) {
            IRecipeSlotBuilder slot = builder.addSlot(RecipeIngredientRole.OUTPUT, layout.outputX()[i], layout.outputY()[i]);
            slot.addItemStack(outputs.get(i));
            // The output index is used to look up that output's chance and variant count in
            // RecipeInfo.
            List<Component> notes = outputNotes(info, i, outputs.get(i));
            if (i == 0 && valueOnOutput) {
                notes.addAll(valueNotes);
            }
            if (!notes.isEmpty()) {
                slot.addTooltipCallback((view, tooltip) -> tooltip.addAll(notes));
            }
        }
    }

    @Override
    public void draw(MachineRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        List<Component> notes = valueNotes(recipe, RecipeInfo.of(recipe));
        for (int i = 0; i < notes.size(); i++) {
            // Each note is trimmed to the layout width with m_92834_ and drawn at y = height + 2 +
            // i*10; for example, a height of 18 gives lines at 20, 30 and 40.
            graphics.m_280056_(font, font.m_92834_(notes.get(i).getString(), layout.width()), 0, layout.height() + 2 + i * 10, 0x404040, false);
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, MachineRecipe recipe, IFocusGroup focuses) {
        // The fabrication, value and outputOnly layouts all use arrowX -1, and the arrow is also
        // left out when a layout lacks either inputs or outputs.
        boolean arrow = layout.arrowX() >= 0 && layout.inputX().length > 0 && layout.outputX().length > 0;
        if (arrow) {
            builder.addAnimatedRecipeArrow(200).setPosition(layout.arrowX(), layout.arrowY());
        }
    }

    // ---- note builders ----

    private List<Component> inputNotes(MachineRecipe.Input input) {
        List<Component> notes = new ArrayList<>();
        // A count of 1 gets no note.
        if (input.count() > 1) {
            notes.add(JeiText.inputCount(input.count()));
        }
        // A null or empty exact NBT emits no note.
        CompoundTag nbt = input.exactNbt();
        if (nbt != null && !nbt.m_128456_()) {
            notes.add(JeiText.exactNbt(nbt.toString()));
        }
        return notes;
    }

    private List<Component> outputNotes(RecipeInfo info, int index, ItemStack output) {
        List<Component> notes = new ArrayList<>();
        // A positive bound b means a chance of 1/b, e.g. 4 gives "1/4" and "25.00%". A
        // circuit-value note is added only alongside a chance, and only when chanceEquals is
        // non-zero.
        int bound = info.chanceBound(index);
        if (bound > 0) {
            notes.add(JeiText.chance("1/" + bound, percent(1.0 / bound)));
            int equals = info.chanceEquals(index);
            if (equals != 0) {
                notes.add(JeiText.circuitValue(equals));
            }
        }
        int choices = info.choiceCount(index);
        if (choices > 1) {
            notes.add(JeiText.variants(choices));
        }
        // m_41782_ is checked first, and an empty tag gives no note.
        if (output.m_41782_() && !output.m_41783_().m_128456_()) {
            notes.add(JeiText.nbt(output.m_41783_().toString()));
        }
        return notes;
    }

    private List<Component> valueNotes(MachineRecipe recipe, RecipeInfo info) {
        List<Component> notes = new ArrayList<>();
        String unit = layout.amountUnit();
        // The amount needs both a unit in the layout and a positive value. The energy note does
        // not depend on the unit, and the circuit notes need at least two input values, taking the
        // first as position and the second as value and ignoring the rest.
        if (unit != null && recipe.getValue() > 0) {
            notes.add(JeiText.amount(unit, recipe.getValue()));
        }
        if (recipe.getEnergy() > 0) {
            notes.add(JeiText.energyCost(recipe.getEnergy()));
        }
        int[] values = info.inputValues();
        if (values.length >= 2) {
            notes.add(JeiText.circuitPosition(values[0]));
            notes.add(JeiText.circuitValue(values[1]));
        }
        return notes;
    }

    private static String percent(double fraction) {
        // Locale.ROOT keeps '.' as the decimal separator whatever the client locale; for example,
        // 1.0/3 gives "33.33%".
        return String.format(Locale.ROOT, "%.2f%%", fraction * 100.0);
    }

    /**
     * The machine family id this category represents (e.g. "processing", "calculator").
     */
    public String machineType() {
        return machineType;
    }
}
