/*
 * Turns a Beta texture-pack ZIP into a resource-pack ZIP. It finds the single folder that holds
 * terrain.png, decodes that atlas and the optional gui/items.png, cuts each 16 by 16 grid into
 * per-tile PNGs under the texture root, and re-encodes a fixed set of loose images to new paths.
 * The result is written to a temporary file in the target directory and then moved over a name
 * from chooseOutput. chooseOutput only overwrites an existing file when isGeneratedPack finds this
 * converter's marker entry in it. Every failure reaches the caller as a ConversionException
 * carrying an ErrorKind; the sprite and path tables are built once when the class loads.
 */
package dev.dranorio.theworldbefore.client;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Converts a Beta 1.7.3 texture-pack ZIP, built around its terrain atlas, into a
 * resource pack of individual textures.
 */
public final class LegacyBetaPackConverter {
    /**
     * The archive limit is checked against the file size before the ZIP is opened. The entry limit
     * is checked twice in readLimited: once against the declared size, and again against the bytes
     * actually inflated.
     */
    static final long MAX_ARCHIVE_BYTES = 128L * 1024L * 1024L;
    static final long MAX_ENTRY_BYTES = 64L * 1024L * 1024L;
    /**
     * Caps decoded width and height. Because an atlas must be 16 tiles across, 4096 pixels gives
     * at most 4096 / 16 = 256 pixels per tile, which equals MAX_TILE_SIZE.
     */
    static final int MAX_IMAGE_DIMENSION = 4096;
    static final int MAX_TILE_SIZE = 256;

    private static final String TEXTURE_ROOT = "assets/minecraft/textures/";
    /**
     * writePack writes this entry with the exact text "converter_version=1\n", and isGeneratedPack
     * requires that same text, so the two must change together.
     */
    private static final String GENERATED_MARKER_PATH =
            "the_world_before/generated_beta_pack";
    /**
     * These tables are built once during class initialisation and shared by every conversion.
     * Sprite order sets the order of entries in the output ZIP. Map.copyOf does not keep the
     * LinkedHashMap's insertion order, so direct mappings are written in an unspecified order.
     */
    private static final List<Sprite> TERRAIN = terrainMappings();
    private static final List<Sprite> ITEMS = itemMappings();
    private static final Map<String, List<String>> DIRECT = directMappings();

    /**
     * Returns the written pack path and the number of texture entries written. I/O failures are
     * wrapped as ErrorKind.IO, and the caller sees only ConversionException.
     */
    public Result convert(Path source, Path resourcePackDirectory)
            throws ConversionException {
        // A directory, a missing file, or a name without a .zip ending is rejected before anything
        // is opened. The extension test ignores case, so "Pack.ZIP" passes.
        if (!Files.isRegularFile(source)
                || !source.getFileName().toString().toLowerCase(Locale.ROOT)
                        .endsWith(".zip")) {
            throw error(ErrorKind.NOT_A_ZIP, "Choose a Beta 1.7.3 texture-pack ZIP.");
        }
        try {
            // This bounds only the compressed size. The inflated size of each entry is bounded
            // later in readLimited.
            if (Files.size(source) > MAX_ARCHIVE_BYTES) {
                throw error(ErrorKind.TOO_LARGE,
                        "The texture-pack ZIP is larger than 128 MiB.");
            }
            // Must run before chooseOutput and createTempFile, because both resolve paths inside
            // this directory.
            Files.createDirectories(resourcePackDirectory);
        } catch (IOException exception) {
            throw error(ErrorKind.IO, "The texture pack could not be opened.", exception);
        }

        // Non-null means a partial file exists that the finally block must delete. It is reset to
        // null right after the move so the finished pack is not removed.
        Path temporary = null;
        try (ZipFile input = new ZipFile(source.toFile())) {
            Map<String, ZipEntry> entries = indexEntries(input);
            // The root is either "" or a single folder name ending in "/", so plain concatenation
            // such as root + "terrain.png" yields a key from the entry index.
            String root = findPackRoot(entries);
            BufferedImage terrain = readImage(input,
                    required(entries, root + "terrain.png"), "terrain.png");
            // The tile size in pixels. For example, a 256 by 256 terrain.png gives 16, and every
            // terrain crop uses that size.
            int terrainTile = validateAtlas(terrain, "terrain.png");
            BufferedImage items = null;
            // Keys in the index are lowercased, so the lookup lowercases too. A pack without
            // items.png just skips the item sprites, and its tile size is recomputed in writePack.
            ZipEntry itemEntry = entries.get((root + "gui/items.png")
                    .toLowerCase(Locale.ROOT));
            if (itemEntry != null) {
                items = readImage(input, itemEntry, "gui/items.png");
                validateAtlas(items, "gui/items.png");
            }

            // Picked before writing. It may name an existing generated pack, which the final move
            // will replace.
            Path output = chooseOutput(resourcePackDirectory, source);
            // The temporary file is created in the destination directory so the later move stays
            // on one file system and can be atomic.
            temporary = Files.createTempFile(resourcePackDirectory,
                    ".the-world-before-converter-", ".tmp");
            int converted;
            // Closing the stream writes the ZIP's central directory. That has to finish before
            // replaceAtomically publishes the file, or the output would be truncated.
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(temporary))) {
                converted = writePack(zip, input, entries, root, terrain, terrainTile,
                        items, source);
            }
            replaceAtomically(temporary, output);
            temporary = null;
            return new Result(source, output, converted);
        } catch (ConversionException exception) {
            throw exception;
        } catch (IOException exception) {
            throw error(ErrorKind.IO, "The texture pack could not be converted.", exception);
        } finally {
            if (temporary != null) {
                try {
                    Files.deleteIfExists(temporary);
                } catch (IOException ignored) {
                    // A failed cleanup must not mask the original conversion error.
                }
            }
        }
    }

    /**
     * Writes the three fixed entries first, then terrain tiles, item tiles, direct copies and the
     * optional icon. The returned count is one per texture entry written, so a source with two
     * targets counts twice. pack.mcmeta, README.txt, the marker and pack.png are not counted.
     */
    private static int writePack(ZipOutputStream output, ZipFile input,
            Map<String, ZipEntry> entries, String root, BufferedImage terrain,
            int terrainTile, BufferedImage items, Path source) throws IOException,
            ConversionException {
        String description = "Converted locally from " + source.getFileName()
                + " for The World Before";
        // The source file name becomes part of JSON, so it goes through quoteJson. For example, a
        // name containing a double quote becomes \" inside the description string.
        String metadata = """
                {
                  "pack": {
                    "description": %s,
                    "min_format": [101, 1],
                    "max_format": 107
                  },
                  "the_world_before": {
                    "dimension_pack": true,
                    "priority": 100,
                    "presentation_profile": "beta_1_7_3",
                    "generated_beta_converter": true,
                    "converter_version": 1
                  }
                }
                """.formatted(quoteJson(description));
        put(output, "pack.mcmeta", metadata.getBytes(StandardCharsets.UTF_8));
        put(output, "README.txt",
                ("This pack was converted locally from " + source.getFileName()
                        + ". It may contain copyrighted assets supplied by the player. "
                        + "Do not redistribute it unless you have permission.\n")
                        .getBytes(StandardCharsets.UTF_8));
        put(output, GENERATED_MARKER_PATH,
                "converter_version=1\n".getBytes(StandardCharsets.UTF_8));

        int count = 0;
        // Sprite coordinates are grid cells. Cell (3, 0) with 16-pixel tiles is cropped from pixel
        // (48, 0) as a 16 by 16 square. Each cell is encoded once, and the same bytes are reused
        // for every target name.
        for (Sprite sprite : TERRAIN) {
            byte[] png = encodePng(crop(terrain, sprite.x * terrainTile,
                    sprite.y * terrainTile, terrainTile, terrainTile));
            for (String target : sprite.targets) {
                put(output, TEXTURE_ROOT + "block/" + target + ".png", png);
                count++;
            }
        }
        if (items != null) {
            // validateAtlas has already required a square width divisible by 16, so this division
            // is exact and matches the item crop grid.
            int itemTile = items.getWidth() / 16;
            for (Sprite sprite : ITEMS) {
                byte[] png = encodePng(crop(items, sprite.x * itemTile,
                        sprite.y * itemTile, itemTile, itemTile));
                for (String target : sprite.targets) {
                    put(output, TEXTURE_ROOT + "item/" + target + ".png", png);
                    count++;
                }
            }
        }
        // Sources missing from the pack are skipped without error. Each one found is decoded and
        // re-encoded rather than copied as raw bytes, so it also passes the readImage size limits.
        for (Map.Entry<String, List<String>> mapping : DIRECT.entrySet()) {
            ZipEntry entry = entries.get((root + mapping.getKey()).toLowerCase(Locale.ROOT));
            if (entry == null) {
                continue;
            }
            BufferedImage image = readImage(input, entry, mapping.getKey());
            byte[] png = encodePng(image);
            for (String target : mapping.getValue()) {
                put(output, TEXTURE_ROOT + target, png);
                count++;
            }
        }
        // The pack icon is optional. It is re-encoded like the other images and is not included in
        // the count.
        ZipEntry icon = entries.get((root + "pack.png").toLowerCase(Locale.ROOT));
        if (icon != null) {
            put(output, "pack.png", encodePng(readImage(input, icon, "pack.png")));
        }
        return count;
    }

    /**
     * Builds a lowercase, slash-normalised index of file entries. Directory entries are skipped. A
     * name that starts with "/", contains "../", or equals ".." raises UNSAFE_ARCHIVE. Two names
     * that differ only in case, such as "Terrain.png" and "terrain.png", raise AMBIGUOUS_LAYOUT,
     * because lookups are case-insensitive.
     */
    private static Map<String, ZipEntry> indexEntries(ZipFile input)
            throws ConversionException {
        Map<String, ZipEntry> result = new HashMap<>();
        Enumeration<? extends ZipEntry> iterator = input.entries();
        while (iterator.hasMoreElements()) {
            ZipEntry entry = iterator.nextElement();
            if (entry.isDirectory()) {
                continue;
            }
            // Backslash separators are turned into slashes first, so the path checks and the later
            // lookups treat "a\terrain.png" the same as "a/terrain.png".
            String name = entry.getName().replace('\\', '/');
            if (name.startsWith("/") || name.contains("../") || name.equals("..")) {
                throw error(ErrorKind.UNSAFE_ARCHIVE, "The ZIP contains an unsafe path.");
            }
            String key = name.toLowerCase(Locale.ROOT);
            if (result.putIfAbsent(key, entry) != null) {
                throw error(ErrorKind.AMBIGUOUS_LAYOUT,
                        "The ZIP contains duplicate asset paths.");
            }
        }
        return result;
    }

    /**
     * Accepts terrain.png at the top of the archive or exactly one folder deep:
     * "mypack/terrain.png" gives "mypack/", while "a/b/terrain.png" is ignored because it has two
     * slashes. If both "terrain.png" and "x/terrain.png" exist, two candidates are found and the
     * layout is rejected as ambiguous.
     */
    private static String findPackRoot(Map<String, ZipEntry> entries)
            throws ConversionException {
        List<String> roots = new ArrayList<>();
        for (String path : entries.keySet()) {
            if (path.equals("terrain.png")) {
                roots.add("");
            } else if (path.endsWith("/terrain.png")
                    && path.indexOf('/') == path.lastIndexOf('/')) {
                roots.add(path.substring(0, path.lastIndexOf('/') + 1));
            }
        }
        if (roots.isEmpty()) {
            throw error(ErrorKind.MISSING_TERRAIN,
                    "This ZIP has no Beta terrain.png at its root.");
        }
        if (roots.size() != 1) {
            throw error(ErrorKind.AMBIGUOUS_LAYOUT,
                    "The ZIP contains more than one possible Beta pack root.");
        }
        // Exactly one candidate remains at this point. Its text is lowercase because the index
        // keys are lowercase.
        return roots.getFirst();
    }

    /**
     * Used only for terrain.png, which is why the missing-entry message is fixed. findPackRoot has
     * already proven that this entry exists.
     */
    private static ZipEntry required(Map<String, ZipEntry> entries, String path)
            throws ConversionException {
        ZipEntry entry = entries.get(path.toLowerCase(Locale.ROOT));
        if (entry == null) {
            throw error(ErrorKind.MISSING_TERRAIN,
                    "This ZIP has no Beta terrain.png at its root.");
        }
        return entry;
    }

    /**
     * Reads the entry under the byte limit and decodes it with ImageIO, whose read returns null
     * when no installed reader recognises the data. The pixels are then copied into a new
     * TYPE_INT_ARGB image, so crop and encodePng always work on one pixel layout, whatever the
     * source's colour model.
     */
    private static BufferedImage readImage(ZipFile input, ZipEntry entry, String label)
            throws IOException, ConversionException {
        byte[] bytes = readLimited(input, entry);
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
        if (decoded == null) {
            throw error(ErrorKind.INVALID_IMAGE, label + " is not a readable PNG image.");
        }
        if (decoded.getWidth() > MAX_IMAGE_DIMENSION
                || decoded.getHeight() > MAX_IMAGE_DIMENSION) {
            throw error(ErrorKind.TOO_LARGE,
                    label + " exceeds the " + MAX_IMAGE_DIMENSION + " pixel dimension limit.");
        }
        BufferedImage argb = new BufferedImage(decoded.getWidth(), decoded.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        // Passing null makes getRGB allocate a width times height int array. The scanline stride
        // is the image width in both calls.
        argb.setRGB(0, 0, decoded.getWidth(), decoded.getHeight(),
                decoded.getRGB(0, 0, decoded.getWidth(), decoded.getHeight(), null, 0,
                        decoded.getWidth()), 0, decoded.getWidth());
        return argb;
    }

    /**
     * getSize returns -1 when the size is unknown, and that passes the first check. The read loop
     * therefore counts real inflated bytes and stops as soon as the total passes 64 MiB, before
     * storing that chunk.
     */
    private static byte[] readLimited(ZipFile input, ZipEntry entry) throws IOException,
            ConversionException {
        if (entry.getSize() > MAX_ENTRY_BYTES) {
            throw error(ErrorKind.TOO_LARGE,
                    entry.getName() + " is larger than 64 MiB.");
        }
        try (InputStream stream = input.getInputStream(entry);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            // read returns -1 at end of stream. A zero-byte read adds nothing and the loop
            // continues.
            while ((read = stream.read(buffer)) >= 0) {
                total += read;
                if (total > MAX_ENTRY_BYTES) {
                    throw error(ErrorKind.TOO_LARGE,
                            entry.getName() + " expands beyond 64 MiB.");
                }
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        }
    }

    /**
     * Requires a square image with a width divisible by 16 and returns width / 16. For example,
     * 256 by 256 gives 16, while 250 or 256 by 128 is rejected. A zero-width image passes the
     * modulo test but fails tile < 1.
     */
    private static int validateAtlas(BufferedImage image, String label)
            throws ConversionException {
        if (image.getWidth() != image.getHeight() || image.getWidth() % 16 != 0) {
            throw error(ErrorKind.INVALID_ATLAS,
                    label + " must be a square 16 by 16 tile atlas.");
        }
        int tile = image.getWidth() / 16;
        // Images reach this method only through readImage, which caps them at 4096 pixels, so tile
        // cannot exceed 256 unless that cap is raised.
        if (tile < 1 || tile > MAX_TILE_SIZE) {
            throw error(ErrorKind.INVALID_ATLAS,
                    label + " uses an unsupported tile resolution.");
        }
        return tile;
    }

    /**
     * Copies the region into a new image instead of a view that shares the source pixels. The
     * region must lie inside the source, or getRGB throws. Grid cells 0 to 15 times the validated
     * tile size always fit.
     */
    private static BufferedImage crop(BufferedImage source, int x, int y, int width,
            int height) {
        BufferedImage result = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);
        result.setRGB(0, 0, width, height,
                source.getRGB(x, y, width, height, null, 0, width), 0, width);
        return result;
    }

    /**
     * ImageIO.write returns false when no PNG writer is installed. Turning that into an
     * IOException makes convert report it as ErrorKind.IO.
     */
    private static byte[] encodePng(BufferedImage image) throws IOException {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            if (!ImageIO.write(image, "PNG", bytes)) {
                throw new IOException("No PNG encoder is available");
            }
            return bytes.toByteArray();
        }
    }

    /**
     * Every entry gets the same fixed timestamp, so output does not depend on the clock. Entry
     * names must be unique within one ZIP, because ZipOutputStream throws a ZipException, which is
     * an IOException, on a duplicate.
     */
    private static void put(ZipOutputStream output, String path, byte[] bytes)
            throws IOException {
        ZipEntry entry = new ZipEntry(path);
        entry.setTime(0L);
        output.putNextEntry(entry);
        output.write(bytes);
        output.closeEntry();
    }

    /**
     * Drops the name from its last ".zip" onward, case-insensitively, and replaces every character
     * outside letters, digits, dot, underscore, space and hyphen with "_". For example,
     * "Café!.zip" becomes "Caf__". The name falls back to a default when empty and is cut to 64
     * characters. The plain name is tried first, then " (2)" through " (999)". A candidate is
     * taken if it is absent or carries the generated marker.
     */
    private static Path chooseOutput(Path directory, Path source) throws IOException {
        String filename = source.getFileName().toString();
        int extension = filename.toLowerCase(Locale.ROOT).lastIndexOf(".zip");
        if (extension >= 0) {
            filename = filename.substring(0, extension);
        }
        String safe = filename.replaceAll("[^A-Za-z0-9._ -]", "_").strip();
        if (safe.isEmpty()) {
            safe = "Beta 1.7.3 Pack";
        }
        if (safe.length() > 64) {
            safe = safe.substring(0, 64).strip();
        }
        Path preferred = directory.resolve("The World Before - " + safe + ".zip");
        if (!Files.exists(preferred) || isGeneratedPack(preferred)) {
            return preferred;
        }
        for (int suffix = 2; suffix < 1000; suffix++) {
            Path candidate = directory.resolve(
                    "The World Before - " + safe + " (" + suffix + ").zip");
            if (!Files.exists(candidate) || isGeneratedPack(candidate)) {
                return candidate;
            }
        }
        throw new IOException("No free generated pack filename is available");
    }

    /**
     * Any failure, such as a file that is not a ZIP, makes the result false, so chooseOutput
     * treats that path as taken. The marker must have a known size of at most 64 bytes and must
     * match exactly; -1 or a larger size is rejected before reading.
     */
    static boolean isGeneratedPack(Path path) {
        try (ZipFile zip = new ZipFile(path.toFile())) {
            ZipEntry marker = zip.getEntry(GENERATED_MARKER_PATH);
            if (marker == null || marker.getSize() < 0 || marker.getSize() > 64) {
                return false;
            }
            try (InputStream stream = zip.getInputStream(marker)) {
                return new String(stream.readAllBytes(), StandardCharsets.UTF_8)
                        .equals("converter_version=1\n");
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Tries an atomic move first. If the file system rejects atomic moves, it falls back to an
     * ordinary move that replaces an existing target.
     */
    private static void replaceAtomically(Path temporary, Path output) throws IOException {
        try {
            Files.move(temporary, output, StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(temporary, output, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static String quoteJson(String text) {
        StringBuilder result = new StringBuilder(text.length() + 2).append('"');
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            switch (character) {
                case '"' -> result.append("\\\"");
                case '\\' -> result.append("\\\\");
                case '\b' -> result.append("\\b");
                case '\f' -> result.append("\\f");
                case '\n' -> result.append("\\n");
                case '\r' -> result.append("\\r");
                case '\t' -> result.append("\\t");
                default -> {
                    if (character < 0x20) {
                        result.append("\\u").append(String.format(Locale.ROOT, "%04x",
                                (int) character));
                    } else {
                        result.append(character);
                    }
                }
            }
        }
        return result.append('"').toString();
    }

    /**
     * These helpers only build the exception, and callers throw it. The cause is null when no
     * underlying exception exists.
     */
    private static ConversionException error(ErrorKind kind, String message) {
        return new ConversionException(kind, message, null);
    }

    private static ConversionException error(ErrorKind kind, String message,
            Throwable cause) {
        return new ConversionException(kind, message, cause);
    }

    /**
     * x is the column and y the row of a 16 by 16 atlas cell, not pixel positions. Each target is
     * a file name without extension, written under block/ or item/.
     */
    private record Sprite(int x, int y, List<String> targets) {}

    /**
     * Cells not listed here are not exported. Wheat growth stages fill row 5 from column 8, with
     * stage 0 at (8, 5) and stage 7 at (15, 5). Destroy stages fill row 15 from column 0 through
     * 9.
     */
    private static List<Sprite> terrainMappings() {
        List<Sprite> result = new ArrayList<>();
        add(result, 0, 0, "grass_block_top");
        add(result, 1, 0, "stone");
        add(result, 2, 0, "dirt");
        add(result, 3, 0, "grass_block_side");
        add(result, 4, 0, "oak_planks");
        add(result, 5, 0, "smooth_stone_slab_side");
        add(result, 6, 0, "smooth_stone");
        add(result, 7, 0, "bricks");
        add(result, 8, 0, "tnt_side");
        add(result, 9, 0, "tnt_top");
        add(result, 10, 0, "tnt_bottom");
        add(result, 11, 0, "cobweb");
        add(result, 12, 0, "poppy");
        add(result, 13, 0, "dandelion");
        add(result, 15, 0, "oak_sapling");
        add(result, 0, 1, "cobblestone");
        add(result, 1, 1, "bedrock");
        add(result, 2, 1, "sand");
        add(result, 3, 1, "gravel");
        add(result, 4, 1, "oak_log");
        add(result, 5, 1, "oak_log_top");
        add(result, 6, 1, "iron_block");
        add(result, 7, 1, "gold_block");
        add(result, 8, 1, "diamond_block");
        add(result, 12, 1, "red_mushroom");
        add(result, 13, 1, "brown_mushroom");
        add(result, 0, 2, "gold_ore");
        add(result, 1, 2, "iron_ore");
        add(result, 2, 2, "coal_ore");
        add(result, 3, 2, "bookshelf");
        add(result, 4, 2, "mossy_cobblestone");
        add(result, 5, 2, "obsidian");
        add(result, 6, 2, "grass_block_side_overlay");
        add(result, 7, 2, "short_grass");
        add(result, 11, 2, "crafting_table_top");
        add(result, 12, 2, "furnace_front");
        add(result, 13, 2, "furnace_side");
        add(result, 14, 2, "dispenser_front");
        add(result, 0, 3, "sponge");
        add(result, 1, 3, "glass");
        add(result, 2, 3, "diamond_ore");
        add(result, 3, 3, "redstone_ore");
        add(result, 4, 3, "oak_leaves");
        add(result, 7, 3, "dead_bush");
        add(result, 8, 3, "fern");
        add(result, 11, 3, "crafting_table_side");
        add(result, 12, 3, "crafting_table_front");
        add(result, 13, 3, "furnace_front_on");
        add(result, 14, 3, "furnace_top");
        add(result, 15, 3, "spruce_sapling");
        add(result, 0, 4, "white_wool");
        add(result, 1, 4, "spawner");
        add(result, 2, 4, "snow");
        add(result, 3, 4, "ice");
        add(result, 4, 4, "grass_block_snow");
        add(result, 5, 4, "cactus_top");
        add(result, 6, 4, "cactus_side");
        add(result, 7, 4, "cactus_bottom");
        add(result, 8, 4, "clay");
        add(result, 9, 4, "sugar_cane");
        add(result, 10, 4, "note_block");
        add(result, 11, 4, "jukebox_top");
        add(result, 15, 4, "birch_sapling");
        add(result, 0, 5, "torch");
        add(result, 1, 5, "oak_door_top");
        add(result, 2, 5, "iron_door_top");
        add(result, 3, 5, "ladder");
        add(result, 4, 5, "oak_trapdoor");
        add(result, 5, 5, "iron_bars");
        add(result, 6, 5, "farmland_moist");
        add(result, 7, 5, "farmland");
        for (int stage = 0; stage < 8; stage++) {
            add(result, 8 + stage, 5, "wheat_stage" + stage);
        }
        add(result, 0, 6, "lever");
        add(result, 1, 6, "oak_door_bottom");
        add(result, 2, 6, "iron_door_bottom");
        add(result, 3, 6, "redstone_torch");
        add(result, 6, 6, "pumpkin_top");
        add(result, 7, 6, "netherrack");
        add(result, 8, 6, "soul_sand");
        add(result, 9, 6, "glowstone");
        add(result, 10, 6, "piston_top_sticky");
        add(result, 11, 6, "piston_top");
        add(result, 12, 6, "piston_side");
        add(result, 13, 6, "piston_bottom");
        add(result, 14, 6, "piston_inner");
        add(result, 0, 7, "rail_corner");
        add(result, 1, 7, "black_wool");
        add(result, 2, 7, "gray_wool");
        add(result, 4, 7, "spruce_log");
        add(result, 5, 7, "birch_log");
        add(result, 6, 7, "pumpkin_side");
        add(result, 7, 7, "carved_pumpkin");
        add(result, 8, 7, "jack_o_lantern");
        add(result, 9, 7, "cake_top");
        add(result, 10, 7, "cake_side");
        add(result, 11, 7, "cake_inner");
        add(result, 12, 7, "cake_bottom");
        add(result, 0, 8, "rail");
        add(result, 1, 8, "red_wool");
        add(result, 2, 8, "pink_wool");
        add(result, 3, 8, "repeater");
        add(result, 4, 8, "spruce_leaves");
        add(result, 0, 9, "lapis_block");
        add(result, 1, 9, "green_wool");
        add(result, 2, 9, "lime_wool");
        add(result, 3, 9, "repeater_on");
        add(result, 0, 10, "lapis_ore");
        add(result, 1, 10, "brown_wool");
        add(result, 2, 10, "yellow_wool");
        add(result, 3, 10, "powered_rail");
        add(result, 4, 10, "redstone_dust_dot");
        add(result, 5, 10, "redstone_dust_line0");
        add(result, 0, 11, "sandstone_top");
        add(result, 1, 11, "blue_wool");
        add(result, 2, 11, "light_blue_wool");
        add(result, 3, 11, "powered_rail_on");
        add(result, 0, 12, "sandstone");
        add(result, 1, 12, "purple_wool");
        add(result, 2, 12, "magenta_wool");
        add(result, 3, 12, "detector_rail");
        add(result, 0, 13, "sandstone_bottom");
        add(result, 1, 13, "cyan_wool");
        add(result, 2, 13, "orange_wool");
        add(result, 1, 14, "light_gray_wool");
        for (int stage = 0; stage < 10; stage++) {
            add(result, stage, 15, "destroy_stage_" + stage);
        }
        return List.copyOf(result);
    }

    /**
     * In the armour block, the column picks the material and the row the slot, so (2, 1) gives
     * iron_chestplate. Tools follow the same pattern from row 4: (3, 6) gives diamond_pickaxe,
     * because row 6 is index 2, pickaxe, and column 3 is diamond.
     */
    private static List<Sprite> itemMappings() {
        List<Sprite> result = new ArrayList<>();
        String[] materials = {"leather", "chainmail", "iron", "diamond", "golden"};
        String[] slots = {"helmet", "chestplate", "leggings", "boots"};
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 5; x++) {
                add(result, x, y, materials[x] + "_" + slots[y]);
            }
        }
        add(result, 5, 0, "flint_and_steel");
        add(result, 6, 0, "flint");
        add(result, 7, 0, "coal");
        add(result, 8, 0, "string");
        add(result, 9, 0, "wheat_seeds");
        add(result, 10, 0, "apple");
        add(result, 11, 0, "golden_apple");
        add(result, 12, 0, "egg");
        add(result, 13, 0, "sugar");
        add(result, 14, 0, "snowball");
        add(result, 5, 1, "bow");
        add(result, 6, 1, "brick");
        add(result, 7, 1, "iron_ingot");
        add(result, 8, 1, "feather");
        add(result, 9, 1, "wheat");
        add(result, 10, 1, "painting");
        add(result, 11, 1, "sugar_cane");
        add(result, 12, 1, "bone");
        add(result, 13, 1, "cake");
        add(result, 14, 1, "slime_ball");
        add(result, 5, 2, "arrow");
        add(result, 7, 2, "gold_ingot");
        add(result, 8, 2, "gunpowder");
        add(result, 9, 2, "bread");
        add(result, 10, 2, "oak_sign");
        add(result, 11, 2, "oak_door");
        add(result, 12, 2, "iron_door");
        add(result, 5, 3, "stick");
        add(result, 7, 3, "diamond");
        add(result, 8, 3, "redstone");
        add(result, 9, 3, "clay_ball");
        add(result, 10, 3, "paper");
        add(result, 11, 3, "book");
        add(result, 12, 3, "filled_map");
        add(result, 13, 3, "pumpkin_seeds");
        String[] toolMaterials = {"wooden", "stone", "iron", "diamond", "golden"};
        String[] tools = {"sword", "shovel", "pickaxe", "axe", "hoe"};
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 5; x++) {
                add(result, x, 4 + y, toolMaterials[x] + "_" + tools[y]);
            }
        }
        add(result, 5, 4, "fishing_rod");
        add(result, 7, 4, "bowl");
        add(result, 8, 4, "mushroom_stew");
        add(result, 9, 4, "glowstone_dust");
        add(result, 10, 4, "bucket");
        add(result, 11, 4, "water_bucket");
        add(result, 12, 4, "lava_bucket");
        add(result, 13, 4, "milk_bucket");
        add(result, 5, 5, "fishing_rod_cast");
        add(result, 6, 5, "repeater");
        add(result, 7, 5, "porkchop");
        add(result, 8, 5, "cooked_porkchop");
        add(result, 9, 5, "cod");
        add(result, 10, 5, "cooked_cod");
        add(result, 12, 5, "cookie");
        add(result, 13, 5, "shears");
        add(result, 5, 6, "bow_pulling_0");
        add(result, 7, 6, "leather");
        add(result, 8, 6, "saddle");
        add(result, 5, 7, "bow_pulling_1");
        add(result, 5, 8, "bow_pulling_2");
        add(result, 7, 8, "minecart");
        add(result, 8, 8, "oak_boat");
        String[] dyes = {"black", "gray", "red", "pink", "green", "lime", "brown",
                "yellow", "blue", "light_blue", "purple", "magenta", "cyan", "orange",
                "light_gray", "white"};
        // Each pair is {column, row}, matched by index with dyes, filling columns 14 and 15 two at
        // a time. Black is at (14, 4), gray at (15, 4), and the last entry, white, is at (15, 11).
        int[][] dyeCells = {{14, 4}, {15, 4}, {14, 5}, {15, 5}, {14, 6}, {15, 6},
                {14, 7}, {15, 7}, {14, 8}, {15, 8}, {14, 9}, {15, 9}, {14, 10},
                {15, 10}, {14, 11}, {15, 11}};
        for (int i = 0; i < dyes.length; i++) {
            add(result, dyeCells[i][0], dyeCells[i][1], dyes[i] + "_dye");
        }
        add(result, 0, 15, "music_disc_13");
        add(result, 1, 15, "music_disc_cat");
        return List.copyOf(result);
    }

    /**
     * Keys are paths relative to the pack root, and values are paths under the texture root. Each
     * whole image is re-encoded to every target without slicing, so the one moon image is written
     * to all eight phase paths. The armour loop reads the file named "chain" and writes
     * "chainmail", while "gold" is used unchanged on both sides.
     */
    private static Map<String, List<String>> directMappings() {
        Map<String, List<String>> result = new LinkedHashMap<>();
        direct(result, "mob/chicken.png", variants("entity/chicken/chicken_",
                List.of("temperate", "cold", "warm")));
        direct(result, "mob/cow.png", variants("entity/cow/cow_",
                List.of("temperate", "cold", "warm")));
        direct(result, "mob/pig.png", variants("entity/pig/pig_",
                List.of("temperate", "cold", "warm")));
        direct(result, "mob/creeper.png", "entity/creeper/creeper.png");
        direct(result, "mob/skeleton.png", "entity/skeleton/skeleton.png");
        direct(result, "mob/spider.png", "entity/spider/spider.png");
        direct(result, "mob/spider_eyes.png", "entity/spider/spider_eyes.png");
        direct(result, "mob/zombie.png", "entity/zombie/zombie.png",
                "entity/zombie/zombie_baby.png");
        direct(result, "mob/slime.png", "entity/slime/slime.png");
        direct(result, "mob/squid.png", "entity/squid/squid.png",
                "entity/squid/squid_baby.png");
        direct(result, "mob/sheep.png", "entity/sheep/sheep.png",
                "entity/sheep/sheep_baby.png");
        direct(result, "mob/sheep_fur.png", "entity/sheep/sheep_wool.png",
                "entity/sheep/sheep_wool_baby.png");
        direct(result, "mob/wolf.png", "entity/wolf/wolf.png",
                "entity/wolf/wolf_baby.png");
        direct(result, "mob/wolf_angry.png", "entity/wolf/wolf_angry.png",
                "entity/wolf/wolf_angry_baby.png");
        direct(result, "mob/wolf_tame.png", "entity/wolf/wolf_tame.png",
                "entity/wolf/wolf_tame_baby.png");
        direct(result, "mob/wolf_collar.png", "entity/wolf/wolf_collar.png",
                "entity/wolf/wolf_collar_baby.png");
        direct(result, "armor/cloth_1.png", "entity/equipment/humanoid/leather.png");
        direct(result, "armor/cloth_2.png", "entity/equipment/humanoid_leggings/leather.png");
        direct(result, "armor/cloth_1_b.png", "entity/equipment/humanoid/leather_overlay.png");
        direct(result, "armor/cloth_2_b.png", "entity/equipment/humanoid_leggings/leather_overlay.png");
        for (String material : List.of("chainmail", "iron", "diamond", "gold")) {
            String legacy = material.equals("chainmail") ? "chain" : material;
            direct(result, "armor/" + legacy + "_1.png",
                    "entity/equipment/humanoid/" + material + ".png");
            direct(result, "armor/" + legacy + "_2.png",
                    "entity/equipment/humanoid_leggings/" + material + ".png");
        }
        direct(result, "terrain/sun.png", "environment/celestial/sun.png");
        direct(result, "terrain/moon.png",
                "environment/celestial/moon/full_moon.png",
                "environment/celestial/moon/waning_gibbous.png",
                "environment/celestial/moon/third_quarter.png",
                "environment/celestial/moon/waning_crescent.png",
                "environment/celestial/moon/new_moon.png",
                "environment/celestial/moon/waxing_crescent.png",
                "environment/celestial/moon/first_quarter.png",
                "environment/celestial/moon/waxing_gibbous.png");
        direct(result, "environment/clouds.png", "environment/clouds.png");
        direct(result, "environment/rain.png", "environment/rain.png");
        direct(result, "environment/snow.png", "environment/snow.png");
        direct(result, "misc/grasscolor.png", "colormap/grass.png");
        direct(result, "misc/foliagecolor.png", "colormap/foliage.png");
        return Map.copyOf(result);
    }

    /**
     * Adds a plain and a baby path for each name, in that order. For example, prefix
     * "entity/cow/cow_" with "cold" gives "entity/cow/cow_cold.png" and then
     * "entity/cow/cow_cold_baby.png", so three names yield six targets.
     */
    private static List<String> variants(String prefix, List<String> names) {
        List<String> result = new ArrayList<>();
        for (String name : names) {
            result.add(prefix + name + ".png");
            result.add(prefix + name + "_baby.png");
        }
        return result;
    }

    /**
     * put overwrites any earlier entry for the same source. Each source key therefore has to
     * appear only once, or its earlier targets are lost.
     */
    private static void direct(Map<String, List<String>> mappings, String source,
            String... targets) {
        mappings.put(source, List.of(targets));
    }

    private static void direct(Map<String, List<String>> mappings, String source,
            List<String> targets) {
        mappings.put(source, List.copyOf(targets));
    }

    /**
     * The varargs targets are wrapped with List.of, which rejects null names. One cell can map to
     * several target files.
     */
    private static void add(List<Sprite> mappings, int x, int y, String... targets) {
        mappings.add(new Sprite(x, y, List.of(targets)));
    }

    /**
     * convertedTextures uses writePack's count: texture entries written, with fixed files and the
     * icon excluded.
     */
    public record Result(Path source, Path output, int convertedTextures) {}

    /**
     * Lets callers react by failure category, while the exception message holds the text shown to
     * the user.
     */
    public enum ErrorKind {
        NOT_A_ZIP,
        TOO_LARGE,
        UNSAFE_ARCHIVE,
        MISSING_TERRAIN,
        AMBIGUOUS_LAYOUT,
        INVALID_IMAGE,
        INVALID_ATLAS,
        IO
    }

    /**
     * The constructor is private, so instances come only from this class's error helpers, and
     * every instance carries a non-null kind.
     */
    public static final class ConversionException extends Exception {
        private final ErrorKind kind;

        private ConversionException(ErrorKind kind, String message, Throwable cause) {
            super(message, cause);
            this.kind = kind;
        }

        public ErrorKind kind() {
            return kind;
        }
    }
}
