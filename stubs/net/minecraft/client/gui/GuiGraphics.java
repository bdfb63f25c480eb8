// Stand-in for Minecraft 1.20.1 (net.minecraft): records what a screen asks to draw, one text line per call.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> lines = new ArrayList<>();

    public List<String> lines() {
        return lines;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    private int px(int x) {
        return x + (int) pose.x();
    }

    private int py(int y) {
        return y + (int) pose.y();
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        lines.add("texture " + texture + " " + px(x) + " " + py(y) + " " + width + " " + height + " uv " + u + " " + v);
    }

    public void m_280260_(ResourceLocation texture, int x, int y, int width, int height, int slice,
                          int uWidth, int vHeight, int u, int v) {
        // Ignores slice, uWidth and vHeight and records a plain texture line, where Minecraft uses
        // them to draw the texture as stretched border and centre parts.
        m_280218_(texture, x, y, u, v, width, height);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        lines.add("fill " + px(Math.min(x1, x2)) + " " + py(Math.min(y1, y2)) + " " + px(Math.max(x1, x2)) + " "
            + py(Math.max(y1, y2)) + " " + String.format("#%08X", color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (!text.isEmpty()) {
            lines.add("text " + px(x) + " " + py(y) + " " + String.format("#%06X", color & 0xFFFFFF) + " \"" + text + "\"");
        }
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, colorOf(text, color), true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, colorOf(text, color), shadow);
    }

    /** A colour in the text's own style wins over the colour asked for. */
    private static int colorOf(Component text, int color) {
        ChatFormatting format = text.getStyle().getColor();
        return format != null && format.getColor() != null ? format.getColor() : color;
    }

    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, Font.text(text), x, y, color, true);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, Font.text(text), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        drawString(font, s, centerX - font.width(s) / 2, y, colorOf(text, color), true);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            lines.add("item " + px(x) + " " + py(y) + " " + itemId(stack));
        }
    }

    public void m_280302_(Font font, ItemStack stack, int x, int y, @Nullable String text) {
        // Records nothing when text is null, where Minecraft still shows a stack count above one
        // and the durability bar.
        if (!stack.m_41619_() && text != null) {
            lines.add("decorations " + px(x) + " " + py(y) + " " + itemId(stack) + " \"" + text + "\"");
        }
    }

    private static ResourceLocation itemId(ItemStack stack) {
        return BuiltInRegistries.ITEM.m_7981_(stack.m_41720_());
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        renderTooltip(List.of(text.getString()), x, y);
    }

    public void m_280666_(Font font, List<Component> texts, int x, int y) {
        renderTooltip(texts.stream().map(Component::getString).toList(), x, y);
    }

    public void renderTooltip(List<String> texts, int x, int y) {
        // Records the point as given; Minecraft draws the box 12 px right of and above it and
        // keeps it on screen.
        lines.add("tooltip " + px(x) + " " + py(y));
        texts.forEach(text -> lines.add("  " + text));
    }
}
