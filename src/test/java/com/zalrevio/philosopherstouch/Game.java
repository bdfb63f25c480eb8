package com.zalrevio.philosopherstouch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.server.ConsoleHost;

/** A game started through the console host in a fresh run dir; each line's output comes back as text. */
public final class Game implements AutoCloseable {
    public static final String CONFIG = "world/serverconfig/philosopherstouch-server.toml";
    public static final String POOLS = "world/serverconfig/philosopherstouch/pools/";
    private static final Pattern WIDGET = Pattern.compile("widget \\S+ (\\d+) (\\d+) (\\d+) (\\d+) \"([^\"]*)\"");

    public final Path dir;
    public final ConsoleHost host;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public Game(String... files) {
        try {
            dir = Files.createTempDirectory("pt-game");
            // files come in pairs: path under the run dir, content; written before the game starts
            for (int i = 0; i < files.length; i += 2) {
                write(files[i], files[i + 1]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        host = new ConsoleHost(dir, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        buffer.reset();
    }

    /** Runs console lines; returns what they printed. */
    public String run(String... lines) {
        buffer.reset();
        for (String line : lines) {
            host.run(line);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Clicks the centre of the first widget whose label starts with {@code label}. */
    public String click(String label, String... extra) {
        Matcher m = WIDGET.matcher(run("screen"));
        while (m.find()) {
            if (m.group(5).startsWith(label)) {
                int x = Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2;
                int y = Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2;
                return run("click " + x + " " + y + " " + String.join(" ", extra));
            }
        }
        throw new AssertionError("no widget " + label);
    }

    public String read(String file) {
        try {
            return Files.readString(dir.resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(String file, String content) {
        try {
            Path path = dir.resolve(file);
            Files.createDirectories(path.getParent());
            Files.writeString(path, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sets {@code key = value} in the world's config file, as a user editing it would. */
    public void config(String key, String value) {
        try {
            Path file = dir.resolve(CONFIG);
            long before = Files.getLastModifiedTime(file).toMillis();
            write(CONFIG, read(CONFIG).replaceAll("(?m)^(\\s*" + key + " = ).*$", "$1" + Matcher.quoteReplacement(value)));
            // a later time than any seen so far, so an edit within the file system's time grain is noticed too
            Files.setLastModifiedTime(file, FileTime.fromMillis(Math.max(before, System.currentTimeMillis()) + 1000));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() {
        host.quit();
        Minecraft.m_91087_().m_91152_(null);
        try (Stream<Path> paths = Files.walk(dir)) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a temp dir left behind is harmless
        }
    }
}
