// Stand-in for Minecraft 1.20.1 (net.minecraft): a one-line text field with cursor, selection, filter and responder.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private boolean shiftPressed;
    private int displayPos;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 0xE0E0E0;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable
    private Consumer<String> responder;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94144_(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            m_94201_();
            m_94208_(cursorPos);
            onValueChange(text);
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public void m_94202_(int color) {
        this.textColor = color;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94201_() {
        moveCursorTo(value.length());
    }

    public void m_94208_(int pos) {
        highlightPos = clamp(pos, 0, value.length());
        // Scrolling takes every character as Font.CHAR_WIDTH wide, so fit is a character count,
        // while Minecraft measures the text with the font.
        int fit = innerWidth() / Font.CHAR_WIDTH;
        if (highlightPos > displayPos + fit) {
            displayPos = highlightPos - fit;
        } else if (highlightPos < displayPos) {
            displayPos = highlightPos;
        }
        displayPos = clamp(displayPos, 0, value.length());
    }

    private void onValueChange(String text) {
        if (responder != null) {
            responder.accept(text);
        }
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private int innerWidth() {
        return width - 8;
    }

    private void moveCursorTo(int pos) {
        cursorPos = clamp(pos, 0, value.length());
        if (!shiftPressed) {
            m_94208_(cursorPos);
        }
        onValueChange(value);
    }

    private void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        StringBuilder filtered = new StringBuilder();
        text.chars().filter(c -> isAllowed((char) c)).forEach(c -> filtered.append((char) c));
        String s = filtered.length() > room ? filtered.substring(0, Math.max(0, room)) : filtered.toString();
        String result = new StringBuilder(value).replace(start, end, s).toString();
        if (filter.test(result)) {
            value = result;
            cursorPos = clamp(start + s.length(), 0, value.length());
            m_94208_(cursorPos);
            onValueChange(value);
        }
    }

    private void deleteChars(int n) {
        if (value.isEmpty()) {
            return;
        }
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        int other = clamp(cursorPos + n, 0, value.length());
        int start = Math.min(other, cursorPos);
        int end = Math.max(other, cursorPos);
        if (start != end) {
            String result = new StringBuilder(value).delete(start, end).toString();
            if (filter.test(result)) {
                value = result;
                moveCursorTo(start);
            }
        }
    }

    private static boolean isAllowed(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && editable;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        shiftPressed = Screen.m_96638_();
        // Modifiers are ignored and only these keys act, while Minecraft also handles Ctrl+A,
        // Ctrl+C, Ctrl+V and Ctrl+X and moves or deletes whole words while Ctrl is held.
        switch (keyCode) {
            case 259, 261 -> {
                shiftPressed = false;
                deleteChars(keyCode == 259 ? -1 : 1);
                shiftPressed = Screen.m_96638_();
            }
            case 262 -> moveCursorTo(cursorPos + 1);
            case 263 -> moveCursorTo(cursorPos - 1);
            case 268 -> moveCursorTo(0);
            case 269 -> m_94201_();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || !isAllowed(c)) {
            return false;
        }
        insertText(Character.toString(c));
        return true;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The clicked column is the pixel offset divided by one fixed Font.CHAR_WIDTH, while
        // Minecraft finds it by measuring the shown text with the font.
        int offset = (int) Math.floor(mouseX) - m_252754_() - 4;
        int shown = visibleText().length();
        moveCursorTo(displayPos + clamp(offset / Font.CHAR_WIDTH, 0, shown));
    }

    @Override
    public void playDownSound(SoundManager sounds) {}

    private String visibleText() {
        return font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = getY();
        // Only the border, background, text and hint are drawn, while Minecraft also draws the
        // blinking cursor and the selection highlight and can leave the border out.
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        int color = editable ? textColor : 0x707070;
        int textY = y + (height - 8) / 2;
        String shown = visibleText();
        if (!shown.isEmpty()) {
            graphics.drawString(font, shown, x + 4, textY, color, true);
        }
        if (hint != null && shown.isEmpty() && !m_93696_()) {
            graphics.m_280430_(font, hint, x + 4, textY, color);
        }
    }

    @Override
    public String describe() {
        return super.describe() + " value=\"" + value + "\"" + (m_93696_() ? " cursor=" + cursorPos
            + (highlightPos != cursorPos ? " highlight=" + highlightPos : "") : " unfocused")
            + (editable ? "" : " not-editable");
    }
}
