/*
 * Builds each resource in memory with a DataOutputStream and writes it to the output directory.
 * intro.res and bin.res are written raw, while boot.res, boot2.res and lang.res are wrapped by
 * container in a one-entry index. Sprites are single-colour PNG grids taken from the SPRITES
 * table, and fonts are rendered with AWT into glyph sheets with a width byte per cell. The bot
 * tables come from PokerBot's private key methods called by reflection, after setHand has put
 * cards into BackEnd's statics. One seeded Random drives every shuffle and deal, so the same
 * arguments give the same output, but any change in the order of draws changes the tables.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Writes the five resources the MIDlet loads from /res: intro, boot, boot2, lang and bin. Run it
 * from the checkout (README) and commit what it writes to src/main/resources/res.
 *
 * Sprites are blank placeholders of the grids the drawing code needs; the fonts are glyph sheets
 * drawn from DejaVu Sans; the texts come from src/main/texts/lang.txt; the bot tables are equities
 * computed by Monte Carlo through PokerBot's own hand evaluation and keys.
 */
public class ResourceGenerator
{
    // columns, rows, cell width, cell height and fill colour of sprites 0 to 24
    private static final int[][] SPRITES = {
        {1, 1, 128, 160, 0x103010}, {1, 1, 128, 160, 0x0a3a1a}, {1, 1, 128, 119, 0x0c5020},
        {1, 6, 128, 12, 0x20406a}, {1, 1, 14, 18, 0x3050a0}, {2, 1, 14, 18, 0xe8e8e8},
        {14, 1, 12, 12, 0x805020}, {1, 2, 42, 10, 0x404040}, {1, 1, 42, 16, 0x602020},
        {8, 6, 20, 20, 0x305060}, {1, 1, 8, 8, 0xd0d0d0}, {1, 5, 128, 10, 0x203050},
        {1, 1, 16, 12, 0xc0a020}, {1, 1, 40, 10, 0x502050}, {6, 2, 8, 12, 0x206060},
        {4, 2, 8, 12, 0x304070}, {17, 2, 8, 8, 0x202020}, {2, 2, 10, 10, 0x607080},
        {1, 1, 96, 48, 0x5a2a2a}, {1, 1, 96, 48, 0x2a5a2a}, {1, 1, 96, 48, 0x2a2a5a},
        {1, 1, 96, 48, 0x5a5a2a}, {1, 1, 96, 48, 0x2a5a5a}, {1, 1, 96, 48, 0x5a2a5a},
        {1, 1, 96, 48, 0x4a4a4a}};

    // suits 0 to 3 as BackEnd.getCardLabel writes them, 0x81 to 0x84
    private static final String SUITS = "\u2660\u2663\u2665\u2666";
    /**
     * Height in pixels of every glyph row; writeFont draws each glyph's baseline 8 pixels below
     * the top of its row.
     */
    private static final int CELL_HEIGHT = 10;
    /**
     * Seed 1 makes runs repeatable; shuffled and equity both draw from this one generator.
     */
    private static final Random random = new Random(1);

    public static void main(String[] args) throws Exception
    {
        // Optional arguments, in order: the output directory, the text file, and the number of
        // trials for the bot tables, which is 20000 when absent.
        File dir = new File(args.length > 0 ? args[0] : "src/main/resources/res");
        String texts = args.length > 1 ? args[1] : "src/main/texts/lang.txt";
        dir.mkdirs();

        // intro.res holds sprites 0 and 1, with no container around them.
        ByteArrayOutputStream intro = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(intro);
        writeSprite(out, 0);
        writeSprite(out, 1);
        write(new File(dir, "intro.res"), intro.toByteArray());

        ByteArrayOutputStream boot = new ByteArrayOutputStream();
        out = new DataOutputStream(boot);
        // A 9-point face derived from a 1-point font; the plain set is white and the bold set pale
        // yellow.
        writeFontSet(out, new Font("DejaVu Sans", Font.PLAIN, 1).deriveFont(9f), Color.WHITE);
        writeFontSet(out, new Font("DejaVu Sans", Font.BOLD, 1).deriveFont(9f), new Color(0xffe080));
        for (int i = 2; i < 18; i++)
        {
            writeSprite(out, i);
        }
        out.writeByte(0);
        out.writeByte(1);
        byte[] midi = midi();
        out.writeInt(midi.length);
        out.write(midi);
        write(new File(dir, "boot.res"), container("boot", boot.toByteArray()));

        ByteArrayOutputStream boot2 = new ByteArrayOutputStream();
        out = new DataOutputStream(boot2);
        // boot2.res holds sprites 18 to 24.
        for (int i = 18; i < 25; i++)
        {
            writeSprite(out, i);
        }
        write(new File(dir, "boot2.res"), container("boot2", boot2.toByteArray()));

        write(new File(dir, "lang.res"), container("en", language(texts)));
        write(new File(dir, "bin.res"), botTables(args.length > 2 ? Integer.parseInt(args[2]) : 20000));
    }

    private static void write(File file, byte[] data) throws IOException
    {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        System.out.println(file + ": " + data.length + " bytes");
    }

    private static byte[] png(BufferedImage image) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * A sprite record: byte columns, byte rows, int length, PNG.
     */
    private static void writeSprite(DataOutputStream out, int id) throws IOException
    {
        // The image is columns times cell width by rows times cell height, so sprite 3, {1, 6,
        // 128, 12}, is a 128 by 72 block of one colour; columns and rows are written as bytes, so
        // each must stay below 256.
        int[] s = SPRITES[id];
        BufferedImage image = new BufferedImage(s[0] * s[2], s[1] * s[3], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(s[4]));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        byte[] data = png(image);
        out.writeByte(s[0]);
        out.writeByte(s[1]);
        out.writeInt(data.length);
        out.write(data);
    }

    /**
     * A font set of two fonts: ASCII 0x20 to 0x7E, and the suits 0x81 to 0x84. Each is short first
     * char, short last char, short glyph rows, short glyph columns, a width byte per cell, int
     * length, PNG; ImageFont takes the rows before the columns.
     */
    private static void writeFontSet(DataOutputStream out, Font font, Color color) throws IOException
    {
        // The count 2 matches the two writeFont calls below.
        out.writeByte(2);
        StringBuffer ascii = new StringBuffer();
        for (char c = 0x20; c <= 0x7e; c++)
        {
            ascii.append(c);
        }
        // The 95 ASCII glyphs fill 6 rows of 16 columns, since (95 + 15) / 16 = 6; the four suits
        // fill one row of 4.
        writeFont(out, font, color, 0x20, ascii.toString(), 16);
        writeFont(out, font, color, 0x81, SUITS, 4);
    }

    private static void writeFont(DataOutputStream out, Font font, Color color, int first, String glyphs, int columns) throws IOException
    {
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics metrics = probe.createGraphics().getFontMetrics(font);
        // Every cell is as wide as the widest glyph, so each glyph fits in its cell, while the
        // width bytes keep each glyph's own width.
        int cellWidth = 0;
        for (int i = 0; i < glyphs.length(); i++)
        {
            cellWidth = Math.max(cellWidth, metrics.charWidth(glyphs.charAt(i)));
        }
        int rows = (glyphs.length() + columns - 1) / columns;
        BufferedImage image = new BufferedImage(columns * cellWidth, rows * CELL_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        g.setColor(color);
        // There is one width byte per cell, not per glyph: the ASCII sheet has 96 cells for 95
        // glyphs, so its last byte stays 0.
        byte[] widths = new byte[rows * columns];
        for (int i = 0; i < glyphs.length(); i++)
        {
            char c = glyphs.charAt(i);
            widths[i] = (byte) metrics.charWidth(c);
            // Glyph i goes in column i % columns and row i / columns, drawn on a baseline 8 pixels
            // below the row's top.
            g.drawString(String.valueOf(c), (i % columns) * cellWidth, (i / columns) * CELL_HEIGHT + 8);
        }
        g.dispose();
        byte[] data = png(image);
        // The first and last character codes: 0x20 to 0x7E for ASCII, 0x81 to 0x84 for the suits.
        out.writeShort(first);
        out.writeShort(first + glyphs.length() - 1);
        out.writeShort(rows);
        out.writeShort(columns);
        out.write(widths);
        out.writeInt(data.length);
        out.write(data);
    }

    /**
     * A short tune: a standard MIDI file of one track.
     */
    private static byte[] midi() throws IOException
    {
        // The track opens with a program change to program 0 on the first channel. Each note is a
        // note-on at velocity 100 followed 48 ticks later by a note-off, and the end-of-track meta
        // event closes the track.
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        int[] notes = {72, 76, 79};
        track.write(new byte[] {0, (byte) 0xc0, 0});
        for (int i = 0; i < notes.length; i++)
        {
            track.write(new byte[] {0, (byte) 0x90, (byte) notes[i], 100, 48, (byte) 0x80, (byte) notes[i], 64});
        }
        track.write(new byte[] {0, (byte) 0xff, 0x2f, 0});
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        // The header declares format 0, one track and 96 ticks per quarter note, so each 48-tick
        // note lasts an eighth.
        out.writeBytes("MThd");
        out.writeInt(6);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        out.writeBytes("MTrk");
        out.writeInt(track.size());
        out.write(track.toByteArray());
        return file.toByteArray();
    }

    /**
     * The ResourceFile container with one entry: "MIRF", the index size, a 32-byte index entry
     * (24 bytes of name XOR 0xFF, absolute offset, size) and the data.
     */
    private static byte[] container(String name, byte[] data) throws IOException
    {
        // The offset 40 is 4 bytes for "MIRF", 4 for the index size and 32 for the single entry,
        // so the data starts right after the index.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("MIRF");
        out.writeInt(32);
        for (int i = 0; i < 24; i++)
        {
            // Names are padded to 24 bytes with 0xFF, which is 0 XOR 0xFF; any characters past the
            // 24th are dropped.
            out.writeByte(i < name.length() ? name.charAt(i) ^ 0xff : 0xff);
        }
        out.writeInt(4 + 4 + 32);
        out.writeInt(data.length);
        out.write(data);
        return bytes.toByteArray();
    }

    /**
     * The texts as writeUTF pairs: "lang" and its code, then "_" + key and text, then "#".
     */
    private static byte[] language(String path) throws IOException
    {
        // Lines that start with # or have no = are skipped; the key is everything before the first
        // = and the text everything after it, so a text may itself contain =.
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        String line;
        while ((line = in.readLine()) != null)
        {
            if (line.startsWith("#") || line.indexOf('=') < 0)
            {
                continue;
            }
            String key = line.substring(0, line.indexOf('='));
            // Only the key "lang" is written without the "_" prefix.
            out.writeUTF(key.equals("lang") ? key : "_" + key);
            out.writeUTF(line.substring(line.indexOf('=') + 1));
        }
        in.close();
        // The "#" key with an empty text marks the end of the list.
        out.writeUTF("#");
        out.writeUTF("");
        return bytes.toByteArray();
    }

    /**
     * PokerBot's tables: int n and n*5 ints for the pre-flop, the same for the flop. A record is
     * the key and the chance, 1 << 20 for certain, that the hand beats or ties every one of 1, 2,
     * 3 and 4 opponents at the showdown; keys come from PokerBot.preflopKey and handKey.
     */
    private static byte[] botTables(int trials) throws Exception
    {
        // Creates a BackEnd without running any of its constructors, through the JDK-internal
        // ReflectionFactory; the instance is only needed to create the inner Player.
        Constructor objectInit = Object.class.getDeclaredConstructor();
        Constructor bare = sun.reflect.ReflectionFactory.getReflectionFactory().newConstructorForSerialization(BackEnd.class, objectInit);
        BackEnd table = (BackEnd) bare.newInstance();
        // One player at index 0 and an empty board: setHand puts each hand into these statics
        // before the static key methods are invoked with a null target.
        BackEnd.players = new BackEnd.Player[] {table.new Player(0)};
        BackEnd.currentIndex = 0;
        BackEnd.communityCards = new Vector();
        Method preflopKey = PokerBot.class.getDeclaredMethod("preflopKey");
        Method handKey = PokerBot.class.getDeclaredMethod("handKey");
        preflopKey.setAccessible(true);
        handKey.setAccessible(true);

        Vector preflop = new Vector();
        // Enumerates each starting hand once: 13 pairs, and a suited and an offsuit hand for each
        // of the 78 pairs of unequal ranks, 169 in all. Suited hands use suit 0 for both cards;
        // the others use suits 0 and 1.
        for (int high = 2; high <= 14; high++)
        {
            for (int low = 2; low <= high; low++)
            {
                for (int suited = 0; suited < (low == high ? 1 : 2); suited++)
                {
                    int[] hole = {code(0, high), code(suited == 1 ? 0 : 1, low)};
                    setHand(hole, new int[0]);
                    int key = ((Integer) preflopKey.invoke(null)).intValue();
                    long[] row = new long[5];
                    row[0] = key;
                    for (int opponents = 1; opponents <= 4; opponents++)
                    {
                        row[opponents] = equity(hole, new int[0], opponents, trials);
                    }
                    preflop.addElement(row);
                }
            }
        }

        Hashtable sums = new Hashtable();
        Vector keys = new Vector();
        // Flop rows are sampled rather than enumerated: trials * 10 random deals (200000 by
        // default) are grouped by handKey, and each deal adds an equity estimated from only 20
        // trials per opponent count.
        for (int sample = 0; sample < trials * 10; sample++)
        {
            int[] deck = shuffled();
            int[] hole = {deck[0], deck[1]};
            int[] flop = {deck[2], deck[3], deck[4]};
            setHand(hole, flop);
            Integer key = (Integer) handKey.invoke(null);
            long[] sum = (long[]) sums.get(key);
            if (sum == null)
            {
                sum = new long[5];
                sums.put(key, sum);
                // keys records the order in which keys were first seen, because a Hashtable's
                // order is not fixed, so the written table follows the sampling order.
                keys.addElement(key);
            }
            // sum[0] counts the deals that had this key and becomes the divisor for the average
            // below.
            sum[0]++;
            for (int opponents = 1; opponents <= 4; opponents++)
            {
                sum[opponents] += equity(hole, flop, opponents, 20);
            }
        }
        Vector flopRows = new Vector();
        for (int i = 0; i < keys.size(); i++)
        {
            long[] sum = (long[]) sums.get(keys.elementAt(i));
            long[] row = new long[5];
            row[0] = ((Integer) keys.elementAt(i)).intValue();
            for (int opponents = 1; opponents <= 4; opponents++)
            {
                // Integer division: a key seen 3 times whose sums total 1500000 gets 500000.
                row[opponents] = sum[opponents] / sum[0];
            }
            flopRows.addElement(row);
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        writeTable(out, preflop);
        writeTable(out, flopRows);
        System.out.println("pre-flop keys: " + preflop.size() + ", flop keys: " + flopRows.size());
        return bytes.toByteArray();
    }

    private static void writeTable(DataOutputStream out, Vector rows) throws IOException
    {
        // Written column by column: the n keys, then the n values for one opponent, and so on up
        // to four. The cast to int loses nothing, since no value exceeds 1 << 20.
        out.writeInt(rows.size());
        for (int column = 0; column < 5; column++)
        {
            for (int i = 0; i < rows.size(); i++)
            {
                out.writeInt((int) ((long[]) rows.elementAt(i))[column]);
            }
        }
    }

    /**
     * The card code PokerBot.evaluateHand takes for a suit and a rank from 2 to 14.
     */
    private static int code(int suit, int rank)
    {
        return PokerBot.cardValue(IntPair.create(suit, rank));
    }

    private static void setHand(int[] hole, int[] board)
    {
        BackEnd.players[0].cards.removeAllElements();
        for (int i = 0; i < hole.length; i++)
        {
            // A card code c becomes suit c / 13 and rank c % 13 + 2, so 27 is suit 2, rank 3.
            BackEnd.players[0].cards.addElement(IntPair.create(hole[i] / 13, hole[i] % 13 + 2));
        }
        BackEnd.communityCards.removeAllElements();
        for (int i = 0; i < board.length; i++)
        {
            BackEnd.communityCards.addElement(IntPair.create(board[i] / 13, board[i] % 13 + 2));
        }
    }

    private static int[] shuffled()
    {
        // A Fisher–Yates shuffle of all 52 codes, using the shared generator.
        int[] deck = new int[52];
        for (int i = 0; i < 52; i++)
        {
            deck[i] = i;
        }
        for (int i = 51; i > 0; i--)
        {
            int j = random.nextInt(i + 1);
            int t = deck[i];
            deck[i] = deck[j];
            deck[j] = t;
        }
        return deck;
    }

    /**
     * The share of random deals, 1 << 20 for all, in which the hand with the board completed beats
     * or ties every opponent.
     */
    private static long equity(int[] hole, int[] board, int opponents, int trials)
    {
        // Marks the hole and board cards as used, leaving in rest the 50 minus board-length cards
        // that can still be dealt.
        boolean[] used = new boolean[52];
        used[hole[0]] = used[hole[1]] = true;
        for (int i = 0; i < board.length; i++)
        {
            used[board[i]] = true;
        }
        int[] rest = new int[52 - 2 - board.length];
        for (int i = 0, n = 0; i < 52; i++)
        {
            if (!used[i]) rest[n++] = i;
        }
        int wins = 0;
        int[] mine = new int[7];
        int[] theirs = new int[7];
        for (int t = 0; t < trials; t++)
        {
            // Only the first need cards of rest are shuffled into place: the missing board cards
            // plus two per opponent, for example 2 + 8 = 10 on the flop against four opponents.
            int need = 5 - board.length + 2 * opponents;
            for (int i = 0; i < need; i++)
            {
                int j = i + random.nextInt(rest.length - i);
                int x = rest[i];
                rest[i] = rest[j];
                rest[j] = x;
            }
            int n = 0;
            for (int i = 0; i < 5; i++)
            {
                // Both hands share the five board cards: the given ones first, then cards from the
                // shuffled front of rest.
                mine[2 + i] = theirs[2 + i] = i < board.length ? board[i] : rest[n++];
            }
            mine[0] = hole[0];
            mine[1] = hole[1];
            int score = PokerBot.evaluateHand(mine);
            boolean won = true;
            // The loop stops at the first opponent whose hand scores higher; an equal score counts
            // as a win.
            for (int o = 0; o < opponents && won; o++)
            {
                theirs[0] = rest[n++];
                theirs[1] = rest[n++];
                won = score >= PokerBot.evaluateHand(theirs);
            }
            if (won) wins++;
        }
        // Casting to long before the shift keeps wins << 20 from overflowing; 15000 wins in 20000
        // trials gives 786432.
        return ((long) wins << 20) / trials;
    }
}
