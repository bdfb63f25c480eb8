// Stand-in for Minecraft 1.20.1 (net.minecraft): the integrated client, its open screen and the console's mouse and keys.
package net.minecraft.client;

import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    /** The GUI-scaled window size. */
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    /** The integrated server's player of this client, set by the host when it joins. */
    @Nullable
    public ServerPlayer serverPlayer;
    private final SoundManager soundManager = new SoundManager();
    private double mouseX;
    private double mouseY;
    private boolean buttonHeld;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    /**
     * Unlike Minecraft, a null screen just leaves none open; the real client opens the title
     * screen when no world is loaded.
     */
    public void m_91152_(@Nullable Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        buttonHeld = false;
        if (screen != null) {
            screen.m_274333_();
            // Always 427 by 240 here; Minecraft passes the window's current GUI-scaled size.
            screen.init(this, WIDTH, HEIGHT);
        }
    }

    /**
     * Only ticks the open screen, where Minecraft's tick also advances the world and GUI.
     */
    public void tick() {
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
    }

    /** The open screen: class and title, its widgets, then what one frame at the last mouse position draws. */
    public String describeScreen() {
        Screen screen = f_91080_;
        if (screen == null) {
            return "no screen";
        }
        StringBuilder out = new StringBuilder("screen " + screen.getClass().getSimpleName()
            + " \"" + screen.getTitle().getString() + "\"\n");
        for (GuiEventListener child : screen.children()) {
            out.append("widget ").append(child instanceof AbstractWidget widget
                ? widget.describe() : child.getClass().getSimpleName()).append('\n');
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.renderWithTooltip(graphics, (int) Math.floor(mouseX), (int) Math.floor(mouseY), 0.0F);
        out.append("drawn at mouse ").append(fmt(mouseX)).append(' ').append(fmt(mouseY)).append(':');
        graphics.lines().forEach(line -> out.append('\n').append(line));
        return out.toString();
    }

    private static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** A press and release at one spot; right = button 1, shift held for both. */
    public void click(double x, double y, boolean right, boolean shift) {
        int button = right ? 1 : 0;
        move(x, y);
        Screen.shiftDown = shift;
        try {
            if (f_91080_ != null) {
                f_91080_.m_6375_(x, y, button);
            }
            if (f_91080_ != null) {
                f_91080_.m_6348_(x, y, button);
            }
        } finally {
            Screen.shiftDown = false;
            buttonHeld = false;
        }
    }

    public void release(double x, double y) {
        move(x, y);
        buttonHeld = false;
        if (f_91080_ != null) {
            f_91080_.m_6348_(x, y, 0);
        }
    }

    /** Moves with the left button held, from the last mouse position; presses there first when not already held. */
    public void drag(double x, double y) {
        if (f_91080_ == null) {
            move(x, y);
            return;
        }
        if (!buttonHeld) {
            buttonHeld = true;
            f_91080_.m_6375_(mouseX, mouseY, 0);
        }
        double dx = x - mouseX;
        double dy = y - mouseY;
        move(x, y);
        if (f_91080_ != null) {
            f_91080_.m_7979_(x, y, 0, dx, dy);
        }
    }

    public void scroll(double x, double y, double delta) {
        move(x, y);
        if (f_91080_ != null) {
            f_91080_.m_6050_(x, y, delta);
        }
    }

    public void type(String text) {
        text.chars().forEach(c -> {
            if (f_91080_ != null) {
                f_91080_.charTyped((char) c, 0);
            }
        });
    }

    public void key(int code) {
        if (f_91080_ != null) {
            f_91080_.m_7933_(code, 0, 0);
        }
    }

    public void esc() {
        key(256);
    }

    private void move(double x, double y) {
        mouseX = x;
        mouseY = y;
    }
}
