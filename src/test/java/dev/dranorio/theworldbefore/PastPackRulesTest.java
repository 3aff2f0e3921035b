/*
 * Tests the pack rules that need no running client: PastPackSelection.merge ordering, the Beta
 * pack converter's refusals, and how the converter names its output files. The builders at the
 * bottom produce ZIPs from name and byte pairs, and PNGs in which each grid cell has its own
 * colour. PastPackClientTest also uses them to check converted textures pixel by pixel.
 */
package dev.dranorio.theworldbefore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dranorio.theworldbefore.PastPackSelection.Candidate;
import dev.dranorio.theworldbefore.client.LegacyBetaPackConverter;
import dev.dranorio.theworldbefore.client.LegacyBetaPackConverter.ConversionException;
import dev.dranorio.theworldbefore.client.LegacyBetaPackConverter.ErrorKind;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PastPackRulesTest {
    @TempDir
    Path dir;

    @Test
    void mergeKeepsOwnOrderThenPriorityThenIdWithoutDuplicatesOrUnwantedSounds() {
        // "mine" is also an own pack, and "sounds" is the only candidate built with the
        // four-argument constructor, ending in true.
        List<Candidate> past = List.of(new Candidate("c", 1), new Candidate("b", 1), new Candidate("z", 0),
                new Candidate("mine", 0), new Candidate("sounds", -1, "", true));
        // Trace: the own list vanilla, mine is kept as is; mine is not repeated; then priority 0
        // gives z, and priority 1 gives b before c by id. With the flag false, sounds is left out.
        assertEquals(List.of("vanilla", "mine", "z", "b", "c"), PastPackSelection.merge(List.of("vanilla", "mine"), past, false));
        // With the flag true, sounds joins at priority -1, so it sorts ahead of z.
        assertEquals(List.of("vanilla", "mine", "sounds", "z", "b", "c"), PastPackSelection.merge(List.of("vanilla", "mine"), past, true));
    }

    @Test
    void converterRejectsBadPacksWithoutWritingAnything() throws Exception {
        Path out = dir.resolve("out");
        byte[] terrain = png(32, 32);
        Path big = dir.resolve("big.zip");
        try (RandomAccessFile file = new RandomAccessFile(big.toFile(), "rw")) {
            // 129L << 20 is 129 MiB; the file only needs to be larger than the 128 MiB limit in
            // the message, and its content is never read as a ZIP.
            file.setLength(129L << 20);
        }
        assertFails(ErrorKind.NOT_A_ZIP, "Choose a Beta", Files.writeString(dir.resolve("pack.txt"), "x"), out);
        assertFails(ErrorKind.TOO_LARGE, "larger than 128 MiB", big, out);
        // terrain.png two folders deep is not found at a root.
        assertFails(ErrorKind.MISSING_TERRAIN, "no Beta terrain.png",
                zip(dir.resolve("deep.zip"), "a/b/terrain.png", terrain), out);
        assertFails(ErrorKind.AMBIGUOUS_LAYOUT, "more than one possible Beta pack root",
                zip(dir.resolve("roots.zip"), "a/terrain.png", terrain, "b/terrain.png", terrain), out);
        // The two names differ only in case and are reported as duplicate asset paths.
        assertFails(ErrorKind.AMBIGUOUS_LAYOUT, "duplicate asset paths",
                zip(dir.resolve("dup.zip"), "terrain.png", terrain, "Terrain.PNG", terrain), out);
        // The entry name starts with ..\, with a backslash, and is refused as an unsafe path.
        assertFails(ErrorKind.UNSAFE_ARCHIVE, "unsafe path",
                zip(dir.resolve("unsafe.zip"), "terrain.png", terrain, "..\\evil.png", terrain), out);
        // A 32 × 16 terrain atlas is not square, so it fails the 16 by 16 grid check.
        assertFails(ErrorKind.INVALID_ATLAS, "square 16 by 16",
                zip(dir.resolve("wide.zip"), "terrain.png", png(32, 16)), out);
        assertFails(ErrorKind.INVALID_IMAGE, "terrain.png is not a readable PNG",
                zip(dir.resolve("text.zip"), "terrain.png", "not a png".getBytes(StandardCharsets.UTF_8)), out);
        // After every refusal, the output folder must contain no files.
        try (Stream<Path> left = Files.list(out)) {
            assertEquals(List.of(), left.toList());
        }
    }

    @Test
    void outputNamesAreSafeAndReplaceOnlyTheConvertersOwnFiles() throws Exception {
        Path out = dir.resolve("packs");
        LegacyBetaPackConverter converter = new LegacyBetaPackConverter();
        Path first = converter.convert(betaPack(dir.resolve("My Pack!.zip")), out).output();
        // The ! in "My Pack!" becomes _ in the output name.
        assertEquals("The World Before - My Pack_.zip", first.getFileName().toString());
        // Converting the same source again returns the same path.
        assertEquals(first, converter.convert(betaPack(dir.resolve("My Pack!.zip")), out).output());

        // The files named "Other" and "Other (2)" were not written by the converter.
        Path foreign = Files.writeString(out.resolve("The World Before - Other.zip"), "the player's own file");
        Files.writeString(out.resolve("The World Before - Other (2).zip"), "another own file");
        Path other = converter.convert(betaPack(dir.resolve("Other.zip")), out).output();
        // Both existing names are taken, so the output moves on to (3); converting again reuses
        // (3).
        assertEquals("The World Before - Other (3).zip", other.getFileName().toString());
        assertEquals(other, converter.convert(betaPack(dir.resolve("Other.zip")), out).output());
        assertEquals("the player's own file", Files.readString(foreign));
        try (Stream<Path> files = Files.list(out)) {
            // Four files: My Pack_, the two foreign files, and Other (3).
            assertEquals(4, files.count());
        }
    }

    private static void assertFails(ErrorKind kind, String message, Path source, Path out) {
        // A fresh converter for each call, so no state carries over between refusals.
        ConversionException failure = assertThrows(ConversionException.class, () -> new LegacyBetaPackConverter().convert(source, out));
        assertEquals(kind, failure.kind(), source.toString());
        assertTrue(failure.getMessage().contains(message), failure.getMessage());
    }

    /** A small Beta texture pack: 32 x 32 terrain and item atlases (2-pixel tiles), a mob skin and an icon. */
    static Path betaPack(Path file) throws IOException {
        // At 32 pixels wide, each atlas has 2-pixel tiles, while the 8 × 4 pig skin and the 4 × 4
        // icon get 1-pixel tiles.
        return zip(file, "terrain.png", png(32, 32), "gui/items.png", png(32, 32), "mob/pig.png", png(8, 4), "pack.png", png(4, 4));
    }

    /** A ZIP of the given name / content pairs. */
    static Path zip(Path file, Object... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
            // Arguments are read in pairs: a String name, then its byte[] content.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        }
        return file;
    }

    /** An image whose 16 x 16 grid cells each have their own colour, see {@link #cellColour}. */
    static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // width / 16 gives the tile size: 32 → 2; widths under 16 give 0, which is raised to 1.
        int tile = Math.max(1, width / 16);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) image.setRGB(x, y, cellColour(x / tile, y / tile));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "PNG", bytes);
        return bytes.toByteArray();
    }

    static int cellColour(int column, int row) {
        // Packs full alpha, the column from bit 16, the row from bit 8 and a low byte of 0x40; for
        // example, cellColour(1, 0) is 0xFF010040.
        return 0xFF000000 | column << 16 | row << 8 | 0x40;
    }
}
